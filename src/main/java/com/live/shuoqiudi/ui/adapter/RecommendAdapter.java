/*
 * Binds each RecommendBean into an item_recommend cell through BaseQuickAdapter's convert.
 */
package com.live.shuoqiudi.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.live.shuoqiudi.R;
import com.live.shuoqiudi.entity.RecommendListBean;

/** The recommend tab's rows: a forecast's title and author. */
public class RecommendAdapter extends BaseQuickAdapter<RecommendListBean.RecommendBean, BaseViewHolder> {

    public RecommendAdapter() {
        super(R.layout.item_recommend);
    }

    @Override
    protected void convert(BaseViewHolder holder, RecommendListBean.RecommendBean item) {
        // Both texts are set on every bind, so recycled cells never keep an old title or author.
        holder.setText(R.id.tv_title, item.title);
        holder.setText(R.id.tv_author, item.author);
    }
}
