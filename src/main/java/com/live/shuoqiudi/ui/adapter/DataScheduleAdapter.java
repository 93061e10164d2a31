package com.live.shuoqiudi.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;
import java.util.List;

/** The football data tab's next matches of a team: date, league, home team and away team. */
public class DataScheduleAdapter extends RowsAdapter<List<String>> {
    public DataScheduleAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        List<String> row = list.get(position);
        return NumberAdapter.row(context, convertView, row.get(0), Arrays.asList(row.get(1), row.get(2), row.get(3)));
    }
}
