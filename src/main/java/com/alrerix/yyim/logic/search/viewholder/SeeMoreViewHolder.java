/*
 * Draws the "see more" row shown under a category whose results were cut short; onBind puts "查看更多"
 * before the given category hint.
 */
package com.alrerix.yyim.logic.search.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alrerix.yyim.R;

/**
 * 当某种语义类型下的搜索结果太多时，只给用户展示一部分，并提供“查看更多结果”长文本按钮。
 * 本类就是专门用于展示此长文本按钮的。
 */
public class SeeMoreViewHolder extends RecyclerView.ViewHolder {

	private TextView tvSeeMore = null;

	public SeeMoreViewHolder(View itemView) {
		super(itemView);

		tvSeeMore = (TextView) itemView.findViewById(R.id.search_result_item_see_more_descView);
	}

	public void onBind(
			String searchGloablHint//搜索提示（大类别）
	)
	{
		// The hint "好友" shows "查看更多好友".
		tvSeeMore.setText("查看更多" + searchGloablHint);
	}
}
