/*
 * Lists adverts by title and highlights at most one row, the one whose position equals the chosen
 * index; every other row gets a white background.
 */
package com.live.shuoqiudi.ui.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.live.shuoqiudi.R;
import com.live.shuoqiudi.entity.AdvListBean;

/** The chat's list of adverts to send: one row each, the chosen one marked. */
public class SelectAdvAdapter extends BaseQuickAdapter<AdvListBean.DataBean, BaseViewHolder> {
    /**
     * -1 equals no row's position, so nothing is marked until a choice is set.
     */
    private int selectPos = -1;

    public SelectAdvAdapter() {
        super(R.layout.item_select_adv);
    }

    /**
     * Redraws every row so the previous choice loses its highlight as the new one gains it.
     */
    public void setSelectPos(int selectPos) {
        this.selectPos = selectPos;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder holder, AdvListBean.DataBean item) {
        holder.setText(R.id.tv_title, item.title);
        holder.itemView.setBackgroundColor(getItemPosition(item) == selectPos ? Color.parseColor("#FFE3F2FD") : Color.WHITE);
    }
}
