package com.live.shuoqiudi.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The football data tab's match lists (past meetings, each team's recent matches), the first count rows: date (column 3), league (2), home team (7), score (10), away team (9), the result against the handicap (13) and over/under (15). */
public class DataFootballAdapter extends BaseAdapter {
    private final Context context;
    private List<List<String>> list = new ArrayList<>();

    private int count;

    public void setData(List<List<String>> list, int count) {
        this.list = list;
        this.count = count;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return Math.min(count, list.size());
    }

    public DataFootballAdapter(Context context) {
        this.context = context;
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
        List<String> row = list.get(position);
        return NumberAdapter.row(context, convertView, row.get(3), Arrays.asList(row.get(2), row.get(7), row.get(10), row.get(9), row.get(13), row.get(15)));
    }
}
