/*
 * Binds one cell per day of MatchsNumber data; setSelectPosition marks one cell and redraws all of
 * them, so the old mark is cleared.
 */
package com.live.shuoqiudi.ui.adapter;

import android.content.Context;

import com.live.shuoqiudi.R;
import com.live.shuoqiudi.entity.MatchsNumber;

/** The date strip over a category's match list: each day with its number of matches; the chosen day is marked. */
public class HomeMatchNumAdapter extends BaseRecyclerAdapter<MatchsNumber.DataBean> {
    private final int catId;
    /**
     * -1 marks no day, since no position equals it.
     */
    private int selectPosition = -1;

    public HomeMatchNumAdapter(Context context, int catId) {
        super(R.layout.item_match_num);
        this.context = context;
        this.catId = catId;
    }

    public void setSelectPosition(int position) {
        selectPosition = position;
        notifyDataSetChanged();
    }

    @Override
    protected void onBindViewHolder(SmartViewHolder holder, MatchsNumber.DataBean model, int position) {
        String day = model.getMatchdate();
        // Strings longer than five characters drop their first five, so a "yyyy-MM-dd" form shows
        // as "MM-dd"; shorter ones show whole.
        holder.text(R.id.tv_match_date, day.length() > 5 ? day.substring(5) : day);
        holder.text(R.id.tv_match_count, model.getTotalmatch() + "场");
        holder.itemView.setSelected(position == selectPosition);
        // Both branches set the colour, so a recycled cell never keeps the mark of another day.
        holder.textColorId(R.id.tv_match_date, position == selectPosition ? R.color.main_color : R.color.g555555);
    }
}
