package com.live.shuoqiudi.ui.adapter;

import com.live.shuoqiudi.R;

/** Suggested words under the search box (nothing feeds it yet: the list stays empty). */
public class SearchAssociationAdapter extends BaseRecyclerAdapter<String> {

    public SearchAssociationAdapter() {
        super(R.layout.common_search_history);
    }

    @Override
    protected void onBindViewHolder(SmartViewHolder holder, String model, int position) {
        holder.text(R.id.tv_content, model);
    }
}
