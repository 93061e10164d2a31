/*
 * Base for the search result row holders: it finds the category title, avatar, name and
 * extra-description views in the row layout once, and each subclass fills them in onBind for its
 * own content type R.
 */
package com.alrerix.yyim.logic.search.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

/**
 * yim搜索界面中搜索结果行view展示类的抽象实现基类，整个搜索结果列表中的所有行view渲染类都需要继承本类。
 */
public abstract class AbstractViewHolder<R> extends RecyclerView.ViewHolder {

	protected Fragment fragment  = null;
	protected TextView tvCatlog = null;
	protected ImageView ivAvatar = null;
	protected TextView tvName = null;
	protected TextView tvMoreDesc = null;

	public AbstractViewHolder(Fragment fragment, View itemView) {
		super(itemView);
		this.fragment =fragment;

		// 类型参数R遮蔽了资源类R，所以此处使用全限定名
		tvCatlog = (TextView)itemView.findViewById(com.alrerix.yyim.R.id.search_result_item_categoryView);
		ivAvatar = (ImageView)itemView.findViewById(com.alrerix.yyim.R.id.search_result_item_avatarView);
		tvName = (TextView)itemView.findViewById(com.alrerix.yyim.R.id.search_result_item_nameView);
		tvMoreDesc = (TextView)itemView.findViewById(com.alrerix.yyim.R.id.search_result_item_moreInfoView);
	}

	/**
	 * Called for each row to fill it; searchString is the term to highlight and showCatalog
	 * decides whether the category header is shown.
	 */
	public abstract void onBind(String searchString, R searchableContent, boolean showCatalog);
}
