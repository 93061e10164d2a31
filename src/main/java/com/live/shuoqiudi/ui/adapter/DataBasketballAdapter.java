package com.live.shuoqiudi.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.live.shuoqiudi.entity.MatchEntry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The basketball data tab's match lists (1 the past meetings, 2 and 3 each team's recent matches): each row the date
 * (column 2), league (3), the home team (8), the score (11; the half-time score 13 once mode 1 is chosen), the away
 * team (10) and the result against the handicap (16).
 */
public class DataBasketballAdapter extends BaseAdapter {
    private final Context context;
    private final MatchEntry matchEntry;
    private final int type;
    private List<List<String>> list = new ArrayList<>();
    private int mode;

    public DataBasketballAdapter(Context context, MatchEntry matchEntry, int type) {
        this.context = context;
        this.matchEntry = matchEntry;
        this.type = type;
    }

    public void setData(List<List<String>> list) {
        setData(list, mode);
    }

    public void setData(List<List<String>> list, int mode) {
        this.list = list;
        this.mode = mode;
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
        List<String> row = list.get(position);
        return NumberAdapter.row(context, convertView, row.get(2), Arrays.asList(row.get(3), row.get(8),
                row.get(mode == 1 ? 13 : 11), row.get(10), row.get(16)));
    }
}
