package com.live.shuoqiudi.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;

import com.live.shuoqiudi.R;
import com.live.shuoqiudi.entity.SearchResListBean;

/** A search tab's hits (matches, leagues, teams, players): logo and name, or the title where there is one. */
public class SearchResCommonAdapter extends BaseRecyclerAdapter<SearchResListBean.SearchDataBean> {

    public SearchResCommonAdapter(Activity activity) {
        super(R.layout.item_search_res);
        this.context = activity;
    }

    @Override
    protected void onBindViewHolder(SmartViewHolder holder, SearchResListBean.SearchDataBean model, int position) {
        holder.text(R.id.tv_search_name, TextUtils.isEmpty(model.title) ? model.name : model.title);
        holder.imageUrl(R.id.iv_search_logo, model.logo);
    }
}
