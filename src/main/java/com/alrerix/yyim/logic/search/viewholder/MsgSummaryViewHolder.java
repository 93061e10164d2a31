/*
 * Draws one conversation that contains matches for the search term. With a single match it shows
 * that message's date and highlighted text; with more it shows only the count. The avatar and name
 * then come from the friend list or a stranger lookup for one-to-one chats (chat type 0), or from
 * the group list and an in-memory bitmap for any other chat type. tryGetGustNickname is shared
 * with MsgDetailViewHolder for senders not in the friend list.
 */
package com.alrerix.yyim.logic.search.viewholder;

import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.eva.epc.common.util.CommonUtils;
import com.renvovan.rainbowchat.http.logic.dto.GroupEntity;
import com.alrerix.yyim.utils.TimeToolKit2;
import com.alrerix.yyim.R;
import com.alrerix.yyim.bean.RosterElementEntity2;
import com.alrerix.yyim.cache.ImageCacheLoader;
import com.alrerix.yyim.eva.widget.WidgetUtils;
import com.alrerix.yyim.logic.alarm.model.AlarmDto;
import com.alrerix.yyim.logic.search.model.MsgSummarySearchResult;
import com.alrerix.yyim.manager.YYIMManager;

/**
 * 本类用于展示“聊天记录类”类型的搜索结果。
 */
public class MsgSummaryViewHolder extends AbstractViewHolder<MsgSummarySearchResult> {

	//当“聊天记录”类型不是搜索语义类时：表示这是具体的每条聊天记录的时间小字
	protected TextView tvDateDesc = null;

	public MsgSummaryViewHolder(Fragment fragment, View itemView) {
		super(fragment, itemView);

		tvDateDesc = ((TextView)itemView.findViewById(R.id.search_result_item_dateView));
	}

	@Override
	public void onBind(String searchString,
						  MsgSummarySearchResult searchableContent
			, boolean showCaologue)
	{
		//添加分类标题栏
		itemView.findViewById(R.id.search_result_item_categoryLL).setVisibility(showCaologue?View.VISIBLE:View.GONE);
		tvCatlog.setText(showCaologue?"聊天记录":null);

		//===搜索搜索结果的处理：不同的搜索结果采用不同的概要展示形式
		if(((MsgSummarySearchResult)searchableContent).getResultCount() == 1)
		{
			// Visibility is set in both branches because holders are recycled; a row that earlier
			// showed a count would otherwise keep the date hidden.
			tvDateDesc.setVisibility(View.VISIBLE);
			tvDateDesc.setText(TimeToolKit2.getTimeStringAutoShort2(TimeToolKit2.getDateTime(((MsgSummarySearchResult)searchableContent).getDate()), false, false));
			//==聊天内容匹配词处理
			String msgContent = ((MsgSummarySearchResult)searchableContent).getText();
			SpannableStringBuilder ssb = WidgetUtils.coloredStringForSearch(fragment.getContext()
					, msgContent
					, searchString
					, R.color.common_list_light_red_for_text);//关键词匹配处理
			tvMoreDesc.setText(ssb != null?ssb:msgContent);
		}
		else
		{
			//有多条相关聊天记录时，日期小字不显示
			tvDateDesc.setVisibility(View.GONE);
			tvDateDesc.setText(null);

			// A result count of 3 gives "3条相关的聊天记录"; a count of 0 also lands here, since only
			// exactly 1 takes the branch above.
			tvMoreDesc.setText(((MsgSummarySearchResult)searchableContent).getResultCount() + "条相关的聊天记录");
		}

		//===搜索搜索结果的处理：加载头像、昵称等
		//若是好友类型
		Glide.with(fragment).clear(ivAvatar);
		// The clear comes before either branch so a load started for an earlier row cannot replace
		// the placeholder set next.
		if(((MsgSummarySearchResult)searchableContent).getChatType() == 0)
		{
			ivAvatar.setImageResource(R.drawable.default_avatar_for_contact_40dp_21pxround);

			String userID = ((MsgSummarySearchResult)searchableContent).getDataId();
			if(userID != null)
			{
				String userAvatarFileName = null;
				// The raw user ID is the starting display name before the friend list is checked.
				String userDispName = ((MsgSummarySearchResult)searchableContent).getDataId();

				boolean isGustUser = false;

				RosterElementEntity2 friendInfo = YYIMManager.getIMClientManager().getFriendsListProvider()
						.getFriendInfoByUid2(userID);
				if(friendInfo != null)
				{
					userAvatarFileName = friendInfo.getUserAvatarFileName();
					userDispName = friendInfo.getNickNameWithRemark();
					
					// A friend with no avatar file name is treated as a guest by the avatar
					// loader.
					isGustUser = CommonUtils.isStringEmpty(userAvatarFileName, true);
				}
				else
				{
					AlarmDto aDto = YYIMManager.getIMClientManager().getAlarmsProvider().getAlarmDto(8, userID);
					if(aDto != null)
					{
						userDispName = aDto.getTitle();
						userAvatarFileName = aDto.getExtraString1();
					}
					// 本地没有此好友的信息，按陌生人处理
					{
						userDispName = MsgSummaryViewHolder.tryGetGustNickname(userID);
						isGustUser = true;
					}
				}

				// The avatar image name is built from the ID, so user "u1" loads "u1_pic.jpg".
				ImageCacheLoader.loadAvatarImgWithGlide2(fragment
						, userID, userID + "_pic.jpg", ivAvatar
						, 20, R.drawable.default_avatar_for_contact_40dp_21pxround, isGustUser, false, userDispName);
				tvName.setText(userDispName);
			}
			else
			{
				// Clears the name so a recycled row does not keep the previous conversation's
				// title.
				tvName.setText(null);
			}
		}
		//若是群消息类型
		else
		{
			ivAvatar.setImageResource(R.drawable.groupchat_groups_icon_default_r21px);

			String gid = ((MsgSummarySearchResult)searchableContent).getDataId();
			if(gid != null)
			{
				// Falls back to the group ID as the name when the group list has no entry for it.
				String groupName = ((MsgSummarySearchResult)searchableContent).getDataId();

				GroupEntity groupInfo = YYIMManager.getIMClientManager().getGroupsProvider().getGroupInfoByGid(gid);

				if (groupInfo!=null)
					groupName = groupInfo.getG_name();

				// Same avatar order as GroupViewHolder: an in-memory bitmap for the group ID,
				// rounded by 20dp, else the "<gid>_pic.jpg" image.
				Bitmap src = YYIMManager.getBitmap(gid);
				if (src!=null) {
					ivAvatar.setImageBitmap(src);
					RequestOptions options = new RequestOptions()
							.optionalTransform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(WidgetUtils.dip2px(
									YYIMManager.contextSDK, 20.0F))));
					Glide.with(YYIMManager.contextSDK)
							.asBitmap()
							.load(src)
							.apply(options)
							.into(ivAvatar);
				}else {
					ImageCacheLoader.loadAvatarImgWithGlide2(fragment.getContext()
							, gid, gid + "_pic.jpg", ivAvatar
							, 20, R.drawable.groupchat_groups_icon_default, false, false, groupName);
				}

				tvName.setText(groupName);
			}
			else
			{
				tvName.setText(null);
			}
		}
	}

	public static String tryGetGustNickname(String userID)
	{
		AlarmDto aDto = YYIMManager.getIMClientManager().getAlarmsProvider().getAlarmDto(8, userID);

		// Uses the alarm title when an alarm record exists for this user, otherwise a label with
		// the raw ID, such as "陌生人（UID: 42）".
		return aDto != null?aDto.getTitle():"陌生人（UID: "+userID+"）";
	}
}
