/*
 * Shows news hits as headline-only rows in the same row layout the logo-and-name search adapter
 * uses, so the logo is hidden here.
 */
package com.live.shuoqiudi.ui.adapter;

import com.live.shuoqiudi.R;
import com.live.shuoqiudi.entity.SearchResListBean;

/** News hits of a search (and the news tab): each headline. */
public class SearchResInfoAdapter extends BaseRecyclerAdapter<SearchResListBean.SearchDataBean> {

    public SearchResInfoAdapter() {
        super(R.layout.item_search_res);
    }

    /**
     * Typed access for click handlers; the news page reads the tapped headline's id through it.
     */
    public SearchResListBean.SearchDataBean get(int position) {
        return getItem(position);
    }

    @Override
    protected void onBindViewHolder(SmartViewHolder holder, SearchResListBean.SearchDataBean model, int position) {
        holder.gone(R.id.iv_search_logo);
        holder.text(R.id.tv_search_name, model.title);
    }
}
