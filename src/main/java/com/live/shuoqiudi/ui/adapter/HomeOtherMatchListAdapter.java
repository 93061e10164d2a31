/*
 * Binds each MatchEntry into an item_other_match cell; the needTag flag decides whether the
 * competition tag is shown.
 */
package com.live.shuoqiudi.ui.adapter;

import android.content.Context;

import com.live.shuoqiudi.R;
import com.live.shuoqiudi.entity.MatchEntry;

/** The grid of another sport's matches: time, teams and score; with tags on, the competition too. */
public class HomeOtherMatchListAdapter extends BaseRecyclerAdapter<MatchEntry> {
    private boolean needTag;

    public HomeOtherMatchListAdapter(Context context) {
        super(R.layout.item_other_match);
        this.context = context;
    }

    /**
     * No redraw happens here, so the flag applies from the next bind; set it before refresh.
     */
    public void isNeedTag(boolean needTag) {
        this.needTag = needTag;
    }

    @Override
    protected void onBindViewHolder(SmartViewHolder holder, MatchEntry model, int position) {
        // Setting both visible and gone keeps recycled cells from showing a tag left by an earlier
        // bind.
        if (needTag) holder.visible(R.id.tv_other_tag).text(R.id.tv_other_tag, model.name);
        else holder.gone(R.id.tv_other_tag);
        holder.text(R.id.tv_other_time, model.matchtime)
                .text(R.id.tv_other_home, model.hteam_name)
                .text(R.id.tv_other_score, model.score)
                .text(R.id.tv_other_away, model.ateam_name);
    }
}
