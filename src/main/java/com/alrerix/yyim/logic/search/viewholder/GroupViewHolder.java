/*
 * Draws a group row in the search results: the group name with the search term highlighted, an
 * avatar taken from an in-memory bitmap when one exists or loaded by group ID otherwise, and an
 * extra line describing where the term matched, chosen by getDesc from the result's match code.
 */
package com.alrerix.yyim.logic.search.viewholder;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.renvovan.rainbowchat.http.logic.dto.GroupEntity;
import com.alrerix.yyim.R;
import com.alrerix.yyim.cache.ImageCacheLoader;
import com.alrerix.yyim.eva.widget.WidgetUtils;
import com.alrerix.yyim.logic.search.model.GroupSearchResult;
import com.alrerix.yyim.manager.YYIMManager;

/**
 * 专门展示“群”搜索结果的viewholder类。
 */
public class GroupViewHolder extends AbstractViewHolder<GroupSearchResult> {

	public GroupViewHolder(Fragment fragment, View itemView) {
		super(fragment, itemView);
	}

	@Override
	public void onBind(String searchString, GroupSearchResult searchableContent, boolean showCaologue)
	{
		Context ctx = fragment.getContext();

		GroupEntity g = ((GroupSearchResult)searchableContent).getGroupInfo();
		// Returns before any view is set when the result carries no group entity.
		if(g == null)
		{
			Log.w("GroupViewHolder", "GroupViewHolder中无效的GroupEntity，g=null!");
			return;
		}

		//添加分类标题栏
		itemView.findViewById(R.id.search_result_item_categoryLL).setVisibility(showCaologue?View.VISIBLE:View.GONE);
		tvCatlog.setText(showCaologue?"群组":null);

		Glide.with(ctx).clear(ivAvatar);
		ivAvatar.setImageResource(R.drawable.groupchat_groups_icon_default_r21px);

		String gid = g.getG_id();
		// With a null group ID no avatar is loaded and the default icon set above stays.
		if (gid != null) {
			// A bitmap already held for this group ID is used first; only when none exists is the
			// avatar loaded from the group's "<gid>_pic.jpg" image.
			Bitmap src = YYIMManager.getBitmap(gid);
			if (src!=null) {
				ivAvatar.setImageBitmap(src);
				// Center-crops and rounds the corners by 20dp, converted to pixels for the device
				// density.
				RequestOptions options = new RequestOptions()
						.optionalTransform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(WidgetUtils.dip2px(
								YYIMManager.contextSDK, 20.0F))));
				Glide.with(YYIMManager.contextSDK)
						.asBitmap()
						.load(src)
						.apply(options)
						.into(ivAvatar);
			}else {
				ImageCacheLoader.loadAvatarImgWithGlide2(ctx
						, g.getG_id(), g.getG_id() + "_pic.jpg", ivAvatar
						, 20, R.drawable.groupchat_groups_icon_default, false, false, g.getG_name());
			}
		}

		String sGroupName = g.getG_name();
		SpannableStringBuilder ssb = WidgetUtils.coloredStringForSearch(ctx
				, sGroupName
				, searchString
				, R.color.common_list_light_red_for_text);//关键词匹配处理

		tvName.setText(ssb != null?ssb:sGroupName);

		// Hidden first, then getDesc turns it on only for member-name or combined matches, so a
		// group-name match shows no second line even on a recycled row.
		tvMoreDesc.setVisibility(View.GONE);
		String moreDesc = this.getDesc(((GroupSearchResult)searchableContent).getMachedType(), searchString);
		tvMoreDesc.setText(moreDesc != null?moreDesc:"");
	}

	private String getDesc(int machedType, String searchString)
	{
		String res = null;

		// Code 2 gives "群名称和群成员都包含: " plus the term, code 1 gives "包含: " plus the term, and code 0
		// or any other code returns null, which the caller shows as an empty string.
		switch(machedType)
		{
			case GroupSearchResult.MACHED_TYPE_ALL:
				tvMoreDesc.setVisibility(View.VISIBLE);//展示
				res = "群名称和群成员都包含: " + searchString;
				break;
			case GroupSearchResult.MACHED_TYPE_GNAME:
				//不处理，因为群名本已经有字面量匹配了
				break;
			case GroupSearchResult.MACHED_TYPE_MNAME:
				// TODO 考虑要展示给用户匹配到哪个群成员了
				tvMoreDesc.setVisibility(View.VISIBLE);//展示
				res = "包含: " + searchString;
				break;
		}
		return res;
	}
}
