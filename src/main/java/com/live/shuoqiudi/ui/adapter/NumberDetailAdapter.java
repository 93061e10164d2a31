package com.live.shuoqiudi.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.live.shuoqiudi.entity.TabNumberDetailBean;

import java.util.ArrayList;
import java.util.List;

/** A company's odds history, one change a row: its figures, in the screen's columns for the odds' kind (etype) and sport, and time. */
public class NumberDetailAdapter extends BaseAdapter {
    private final Context context;
    private final int etype;
    private final int type;
    private List<TabNumberDetailBean.DataBean.HistoryListBean> list = new ArrayList<>();

    public NumberDetailAdapter(Context context, int etype, int type) {
        this.context = context;
        this.etype = etype;
        this.type = type;
    }

    public void setData(List<TabNumberDetailBean.DataBean.HistoryListBean> list) {
        this.list = list == null ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TabNumberDetailBean.DataBean.HistoryListBean item = list.get(position);
        LinearLayout row = NumberAdapter.row(context, convertView, item.getTime());
        row.removeViewAt(0);
        for (String figure : item.getOdds() == null ? new ArrayList<String>() : item.getOdds()) NumberAdapter.cell(context, row, figure, 1);
        NumberAdapter.cell(context, row, item.getTime(), 1.4f);
        return row;
    }
}
