/*
 * Fills the goal banner's rows: BaseQuickAdapter inflates item_ball_notify for each MatchEntry and
 * calls convert to bind it.
 */
package com.live.shuoqiudi.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.live.shuoqiudi.R;
import com.live.shuoqiudi.entity.MatchEntry;

/** The goal banner over the match centre: the match whose score just changed. */
public class BallNotifyAdapter extends BaseQuickAdapter<MatchEntry, BaseViewHolder> {

    public BallNotifyAdapter() {
        super(R.layout.item_ball_notify);
    }

    @Override
    protected void convert(BaseViewHolder holder, MatchEntry item) {
        // Chained setText calls fill the league name, home team, score and away team; the score is
        // shown as the entry holds it, with no formatting.
        holder.setText(R.id.tv_notify_league, item.name)
                .setText(R.id.tv_notify_home, item.hteam_name)
                .setText(R.id.tv_notify_score, item.score)
                .setText(R.id.tv_notify_away, item.ateam_name);
    }
}
