package com.live.shuoqiudi.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/** The football data tab's standings of a team, a row of figures each (the tab hands it no rows). */
public class DataIntegralAdapter extends RowsAdapter<List<String>> {
    public DataIntegralAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        List<String> row = list.get(position);
        return NumberAdapter.row(context, convertView, row.get(0), row.subList(1, row.size()));
    }
}
