package com.live.shuoqiudi.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.live.shuoqiudi.entity.WinBasketballBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The data tabs' half/full-time table: per outcome pair, the left team's home, away and total counts, then the right team's. */
public class DataWinAdapter extends BaseAdapter {
    private final Context context;
    private List<WinBasketballBean> list = new ArrayList<>();

    public DataWinAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<WinBasketballBean> list) {
        this.list = list;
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
        WinBasketballBean b = list.get(position);
        return NumberAdapter.row(context, convertView, b.getName(), Arrays.asList("" + b.getLeft1(), "" + b.getLeft2(), "" + b.getLeft3(),
                "" + b.getRight1(), "" + b.getRight2(), "" + b.getRight3()));
    }
}
