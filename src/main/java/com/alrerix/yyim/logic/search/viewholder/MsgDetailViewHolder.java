/*
 * Draws one matching chat message: its date, its text with the search term highlighted, and the
 * sender's avatar and name. The name starts as the result's display name and is replaced from the
 * local user's profile, the friend list, or a stranger lookup, checked in that order, before it is
 * written to the name view.
 */
package com.alrerix.yyim.logic.search.viewholder;

import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.eva.epc.common.util.CommonUtils;
import com.alrerix.yyim.utils.TimeToolKit2;
import com.alrerix.yyim.IMClientManager;
import com.alrerix.yyim.R;
import com.alrerix.yyim.bean.RosterElementEntity2;
import com.alrerix.yyim.cache.ImageCacheLoader;
import com.alrerix.yyim.eva.widget.WidgetUtils;
import com.alrerix.yyim.logic.alarm.model.AlarmDto;
import com.alrerix.yyim.logic.search.model.MsgDetailSearchResult;
import com.alrerix.yyim.manager.YYIMManager;

/**
 * 本类用于展示“聊天记录详情LC”类型的搜索结果。
 */
public class MsgDetailViewHolder extends AbstractViewHolder<MsgDetailSearchResult> {

	//当“聊天记录”类型不是搜索语义类时：表示这是具体的每条聊天记录的时间小字
	protected TextView tvDateDesc = null;

	public MsgDetailViewHolder(Fragment fragment, View itemView) {
		super(fragment, itemView);

		// Only message rows have this date view, so it is looked up here rather than in the base
		// class.
		tvDateDesc = ((TextView)itemView.findViewById(R.id.search_result_item_dateView));
	}

	@Override
	public void onBind(String searchString,
						  MsgDetailSearchResult searchableContent
			, boolean showCaologue)
	{
		//添加分类标题栏
		itemView.findViewById(R.id.search_result_item_categoryLL).setVisibility(showCaologue?View.VISIBLE:View.GONE);
		tvCatlog.setText(showCaologue?"聊天记录":null);

		// 将date设置到组件中
		tvDateDesc.setText(TimeToolKit2.getTimeStringAutoShort2(TimeToolKit2.getDateTime(searchableContent.getDate()), false, false));

		String sText = searchableContent.getText();
		SpannableStringBuilder ssb = WidgetUtils.coloredStringForSearch(fragment.getContext()
				, sText
				, searchString
				, R.color.common_list_light_red_for_text);//关键词匹配处理
		// Unlike the friend and group rows, the highlighted text goes on the second line, since
		// the name line holds the sender.
		tvMoreDesc.setText(ssb != null?ssb:sText);

		String userID = null;
		String userDispName = null;
		boolean isGuestUser = false;

		Glide.with(fragment).clear(ivAvatar);
		ivAvatar.setImageResource(R.drawable.default_avatar_for_contact_40dp_21pxround);

		userID = searchableContent.getSenderId();

		// 显示用户的nickname
		userDispName = searchableContent.getSenderDisplayName();

		IMClientManager imClientManager = YYIMManager.getIMClientManager();
		RosterElementEntity2 localUserInfo = imClientManager.getLocalUserInfo();

		boolean isLocalUser = imClientManager.isLocalUser(userID);
		// Keeps the result's display name as the fallback when no profile or friend entry
		// overrides it.
		String finalUserDispName = userDispName;

		String headUrl = null;
		// With a null sender ID no avatar is loaded, so the placeholder stays and the name is the
		// result's display name.
		if(userID != null)
		{
			if(isLocalUser)
			{
				// If the local profile is missing, the avatar is still loaded with a null headUrl
				// and the original display name.
				if(localUserInfo != null) {
					imClientManager.getLocalUserInfo().getUserAvatarFileName();
					finalUserDispName = imClientManager.getLocalUserInfo().getNickname();
					headUrl = imClientManager.getLocalUserInfo().getHeadUrl();
				}

				ImageCacheLoader.loadAvatarImgWithGlideNew(itemView.getContext()
						, userID, headUrl, ivAvatar, 20
						, R.drawable.default_avatar_for_contact_40dp_21pxround, false, false, finalUserDispName);
			}
			else
			{
				String userAvatarFileName = null;
				RosterElementEntity2 friendInfo = YYIMManager.getIMClientManager().getFriendsListProvider()
						.getFriendInfoByUid2(userID);
				if(friendInfo != null)
				{
					userAvatarFileName = friendInfo.getUserAvatarFileName();
					finalUserDispName = (friendInfo.getNickNameWithRemark());
					headUrl = friendInfo.getHeadUrl();

					// A friend without an avatar file name is passed to the loader as a guest
					// user.
					isGuestUser = CommonUtils.isStringEmpty(userAvatarFileName, true);
				}
				else
				{
					AlarmDto aDto = YYIMManager.getIMClientManager().getAlarmsProvider().getAlarmDto(8, userID);
					if(aDto != null)
					{
						userAvatarFileName = aDto.getExtraString1();
					}
					// 本地没有此好友的信息，按陌生人处理
					{
						// For a sender not in the friend list the name comes from
						// tryGetGustNickname, which gives the alarm title or a "陌生人（UID: ...）"
						// label.
						finalUserDispName = (MsgSummaryViewHolder.tryGetGustNickname(userID));
						isGuestUser = true;
					}
				}

				ImageCacheLoader.loadAvatarImgWithGlideNew(itemView.getContext()
						, userID, headUrl, ivAvatar, 20
						, R.drawable.default_avatar_for_contact_40dp_21pxround, isGuestUser, false, finalUserDispName);
			}
		}

		// 显示用户名（备注名）
		{
			tvName.setText((finalUserDispName));
		}
	}
}
