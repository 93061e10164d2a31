/*
 * Draws a friend row in the search results. It shows the remark name or the nickname depending on
 * which exists and which contains the search term, highlights the match, then resets and loads the
 * avatar.
 */
package com.alrerix.yyim.logic.search.viewholder;

import android.text.SpannableStringBuilder;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.eva.epc.common.util.CommonUtils;
import com.alrerix.yyim.R;
import com.alrerix.yyim.bean.RosterElementEntity2;
import com.alrerix.yyim.cache.ImageCacheLoader;
import com.alrerix.yyim.eva.widget.WidgetUtils;
import com.alrerix.yyim.manager.YYIMManager;

/**
 * 专门展示“好友”搜索结果的viewholder类。
 */
public class FriendViewHolder extends AbstractViewHolder<RosterElementEntity2> {

	public FriendViewHolder(Fragment fragment, View itemView) {
		super(fragment, itemView);
	}

	@Override
	public void onBind(String searchString, RosterElementEntity2 reo, boolean showCatalog)
	{
		//添加分类标题栏
		itemView.findViewById(R.id.search_result_item_categoryLL).setVisibility(showCatalog?View.VISIBLE:View.GONE);
		tvCatlog.setText(showCatalog?"好友":null);
		// Hidden by default; only the branch with a remark name that lacks the term turns it back
		// on.
		tvMoreDesc.setVisibility(View.GONE);

		//好友昵称
		String sNickname = reo.getNickname();
		//好友备注名
		String sRemarkname = reo.getFriendRemark();
		boolean hasRemarkname = !CommonUtils.isStringEmpty(sRemarkname, true);
		//对好友备注名进行匹配搜索词处理
		boolean isMatchedRName = false;
		if(hasRemarkname && searchString != null)
		{
			// Case-insensitive substring test: a remark of "Bob" matches the search "bo".
			isMatchedRName = sRemarkname.toLowerCase().contains(searchString.toLowerCase());
		}

		//若修改了备注名
		if(hasRemarkname)
		{
			//匹配搜索词的情况
			if(isMatchedRName)
			{
				//执行和搜索词匹配的文字高亮处理
				SpannableStringBuilder ssb = WidgetUtils.coloredStringForSearch(fragment.getContext()
						, sRemarkname
						, searchString
						, R.color.common_list_light_red_for_text);

				tvName.setText(ssb != null?ssb:sRemarkname);
			}
			//不匹配搜索词的情况
			else
			{
				//第一行显示修改后的备注名
				tvName.setText(sRemarkname);
				// With a remark name that lacks the term, the nickname is shown below it so its
				// highlighted part stays visible.
				tvMoreDesc.setVisibility(View.VISIBLE);
				//第二行显示原nickname的内容
				SpannableStringBuilder ssb = WidgetUtils.coloredStringForSearch(fragment.getContext()
						, sNickname
						, searchString
						, R.color.common_list_light_red_for_text);
				// The "昵称: " prefix is added only when highlighting returned a result; otherwise
				// the bare nickname is shown.
				tvMoreDesc.setText(ssb != null?new SpannableStringBuilder("昵称: ").append(ssb):sNickname);
			}
		}
		//未修改备注名
		else
		{
			//处理和搜索词匹配情况的文字高亮
			SpannableStringBuilder ssb = WidgetUtils.coloredStringForSearch(fragment.getContext()
					, sNickname
					, searchString
					, R.color.common_list_light_red_for_text);

			tvName.setText(ssb != null?ssb:sNickname);
		}

		// Clears any pending Glide load on this recycled view before setting the placeholder, so
		// an earlier row's avatar cannot land here.
		Glide.with(fragment).clear(ivAvatar);
		ivAvatar.setImageResource(R.drawable.default_avatar_for_contact_40dp_21pxround);

		String userAvatarFileName = reo.getUserAvatarFileName();
		String userID = reo.getUser_uid();

		String headUrl = reo.getHeadUrl();

		ImageCacheLoader.loadAvatarImgWithGlideNew(YYIMManager.contextSDK, userID, headUrl, ivAvatar
			, 20, R.drawable.default_avatar_for_contact_40dp_21pxround, false, false, reo.getNickname());

	}
}
