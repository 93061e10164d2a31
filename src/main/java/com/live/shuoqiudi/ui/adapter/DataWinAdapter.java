package com.live.shuoqiudi.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.live.shuoqiudi.entity.WinBasketballBean;

import java.util.Arrays;
import java.util.List;

/** The data tabs' half/full-time table: per outcome pair, the left team's home, away and total counts, then the right team's. */
public class DataWinAdapter extends RowsAdapter<WinBasketballBean> {
    public DataWinAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WinBasketballBean b = list.get(position);
        return NumberAdapter.row(context, convertView, b.getName(), Arrays.asList("" + b.getLeft1(), "" + b.getLeft2(), "" + b.getLeft3(),
                "" + b.getRight1(), "" + b.getRight2(), "" + b.getRight3()));
    }
}
