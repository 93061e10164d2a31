package com.live.shuoqiudi.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.live.shuoqiudi.entity.TabNumberBean;

import java.util.List;

/** The 1X2 odds: the companies' rows (type 0), or the highest, lowest and average rows (type 1, on grey). */
public class NumberFootballWinAdapter extends NumberAdapter {
    private int type;

    public NumberFootballWinAdapter(Context context) {
        super(context);
    }

    public void setData(List<TabNumberBean.DataBean.YazhiBean> list, int type) {
        this.type = type;
        setData(list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        row.setBackgroundColor(type == 1 ? Color.parseColor("#F5F5F5") : Color.WHITE);
        return row;
    }
}
