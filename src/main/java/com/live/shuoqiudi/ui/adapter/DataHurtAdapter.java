package com.live.shuoqiudi.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.live.shuoqiudi.entity.TabFootballDataBean;

import java.util.Arrays;
import java.util.List;

/** The football data tab's injured and suspended players of a team: name, position and why; a tap opens the player. */
public class DataHurtAdapter extends RowsAdapter<TabFootballDataBean.DataBeanX.InjuryBean.AwayBeanXXX> {

    public List<TabFootballDataBean.DataBeanX.InjuryBean.AwayBeanXXX> getLists() {
        return list;
    }

    public DataHurtAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TabFootballDataBean.DataBeanX.InjuryBean.AwayBeanXXX row = list.get(position);
        return NumberAdapter.row(context, convertView, row.name, Arrays.asList(row.position, row.reason));
    }
}
