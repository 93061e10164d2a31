/*
 * Binds each MatchEntry into an item_other_top_match cell.
 */
package com.live.shuoqiudi.ui.adapter;

import android.content.Context;

import com.live.shuoqiudi.R;
import com.live.shuoqiudi.entity.MatchEntry;

/** The row of another sport's coming matches over its grid: competition, teams and time. */
public class HomeOtherTopMatchListAdapter extends BaseRecyclerAdapter<MatchEntry> {

    public HomeOtherTopMatchListAdapter(Context context) {
        super(R.layout.item_other_top_match);
        this.context = context;
    }

    @Override
    protected void onBindViewHolder(SmartViewHolder holder, MatchEntry model, int position) {
        // The two team names are joined with " VS " into one text, so home A and away B read "A VS
        // B"; a null name prints as "null".
        holder.text(R.id.tv_other_name, model.name)
                .text(R.id.tv_other_teams, model.hteam_name + " VS " + model.ateam_name)
                .text(R.id.tv_other_time, model.matchtime);
    }
}
