package com.live.shuoqiudi.ui.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/** What the data and odds tabs' list adapters share: the rows they show, one item each; each draws its own row. */
public abstract class RowsAdapter<T> extends BaseAdapter {
    protected final Context context;
    protected List<T> list = new ArrayList<>();

    protected RowsAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<T> list) {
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
}
