package com.live.shuoqiudi.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.live.shuoqiudi.entity.TabFootballDataBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The football data tab's injured and suspended players of a team: name, position and why; a tap opens the player. */
public class DataHurtAdapter extends BaseAdapter {
    private final Context context;
    private List<TabFootballDataBean.DataBeanX.InjuryBean.AwayBeanXXX> list = new ArrayList<>();

    public void setData(List<TabFootballDataBean.DataBeanX.InjuryBean.AwayBeanXXX> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public List<TabFootballDataBean.DataBeanX.InjuryBean.AwayBeanXXX> getLists() {
        return list;
    }

    public DataHurtAdapter(Context context) {
        this.context = context;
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
        TabFootballDataBean.DataBeanX.InjuryBean.AwayBeanXXX row = list.get(position);
        return NumberAdapter.row(context, convertView, row.name, Arrays.asList(row.position, row.reason));
    }
}
