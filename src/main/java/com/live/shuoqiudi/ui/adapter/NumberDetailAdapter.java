/*
 * Draws each history entry as a row of its odds figures followed by its time, using
 * NumberAdapter's row and cell helpers.
 */
package com.live.shuoqiudi.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.live.shuoqiudi.entity.TabNumberDetailBean;

import java.util.ArrayList;
import java.util.List;

/** A company's odds history, one change a row: its figures, in the screen's columns for the odds' kind (etype) and sport, and time. */
public class NumberDetailAdapter extends RowsAdapter<TabNumberDetailBean.DataBean.HistoryListBean> {
    private final int etype;
    private final int type;

    public NumberDetailAdapter(Context context, int etype, int type) {
        super(context);
        this.etype = etype;
        this.type = type;
    }

    @Override
    public void setData(List<TabNumberDetailBean.DataBean.HistoryListBean> list) {
        // Null is stored as an empty list.
        super.setData(list == null ? new ArrayList<>() : list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TabNumberDetailBean.DataBean.HistoryListBean item = list.get(position);
        // With no figure groups, row yields a reused or new row holding only the time cell at
        // weight 1.4.
        LinearLayout row = NumberAdapter.row(context, convertView, item.getTime());
        // That first cell is removed so the time can be added last, after the figures.
        row.removeViewAt(0);
        // Null odds add no figure cells, leaving the time alone in the row.
        for (String figure : item.getOdds() == null ? new ArrayList<String>() : item.getOdds()) NumberAdapter.cell(context, row, figure, 1);
        NumberAdapter.cell(context, row, item.getTime(), 1.4f);
        return row;
    }
}
