package com.live.shuoqiudi.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;
import java.util.List;

/** The football data tab's match lists (past meetings, each team's recent matches), the first count rows: date (column 3), league (2), home team (7), score (10), away team (9), the result against the handicap (13) and over/under (15). */
public class DataFootballAdapter extends RowsAdapter<List<String>> {
    private int count;

    public void setData(List<List<String>> list, int count) {
        this.count = count;
        setData(list);
    }

    @Override
    public int getCount() {
        return Math.min(count, list.size());
    }

    public DataFootballAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        List<String> row = list.get(position);
        return NumberAdapter.row(context, convertView, row.get(3), Arrays.asList(row.get(2), row.get(7), row.get(10), row.get(9), row.get(13), row.get(15)));
    }
}
