package com.live.shuoqiudi.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.live.shuoqiudi.entity.MatchEntry;

import java.util.Arrays;
import java.util.List;

/**
 * The basketball data tab's match lists (1 the past meetings, 2 and 3 each team's recent matches): each row the date
 * (column 2), league (3), the home team (8), the score (11; the half-time score 13 once mode 1 is chosen), the away
 * team (10) and the result against the handicap (16).
 */
public class DataBasketballAdapter extends RowsAdapter<List<String>> {
    private final MatchEntry matchEntry;
    private final int type;
    private int mode;

    public DataBasketballAdapter(Context context, MatchEntry matchEntry, int type) {
        super(context);
        this.matchEntry = matchEntry;
        this.type = type;
    }

    public void setData(List<List<String>> list, int mode) {
        this.mode = mode;
        setData(list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        List<String> row = list.get(position);
        return NumberAdapter.row(context, convertView, row.get(2), Arrays.asList(row.get(3), row.get(8),
                row.get(mode == 1 ? 13 : 11), row.get(10), row.get(16)));
    }
}
