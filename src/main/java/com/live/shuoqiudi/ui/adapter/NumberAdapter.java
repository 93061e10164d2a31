/*
 * Builds odds rows in code rather than from a layout. The static row makes a horizontal
 * LinearLayout of weighted TextViews, and cell adds one of them. The data-tab adapters and
 * NumberDetailAdapter call both statics to draw their own rows, while getView here draws a company
 * with its two figure groups.
 */
package com.live.shuoqiudi.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.live.shuoqiudi.entity.TabNumberBean;

import java.util.ArrayList;
import java.util.List;

/** The odds tab's rows: a company, its initial odds and its odds now (three figures each); a tap opens the history. */
public class NumberAdapter extends RowsAdapter<TabNumberBean.DataBean.YazhiBean> {
    public NumberAdapter(Context context) {
        super(context);
    }

    @Override
    public void setData(List<TabNumberBean.DataBean.YazhiBean> list) {
        // Hands RowsAdapter an empty list in place of null.
        super.setData(list == null ? new ArrayList<>() : list);
    }

    /** A row of cells: the company's name, then each figure given. */
    static LinearLayout row(Context context, View convertView, String first, List<String>... figures) {
        // A recycled LinearLayout is reused after its old cells are removed; any other convertView
        // is ignored.
        LinearLayout row = convertView instanceof LinearLayout ? (LinearLayout) convertView : new LinearLayout(context);
        row.removeAllViews();
        row.setPadding(8, 20, 8, 20);
        // Cells have width 0 and share the row by weight. A name plus six figures weighs 1.4 + 6 =
        // 7.4, so the name gets 1.4/7.4 of the width and each figure 1/7.4.
        cell(context, row, first, 1.4f);
        for (List<String> group : figures) {
            // A null group adds no cells.
            for (String figure : group == null ? new ArrayList<String>() : group) cell(context, row, figure, 1);
        }
        return row;
    }

    static void cell(Context context, LinearLayout row, String text, float weight) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.parseColor("#333333"));
        row.addView(tv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weight));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TabNumberBean.DataBean.YazhiBean bean = list.get(position);
        return row(context, convertView, bean.getCompany_name(), bean.getInitial(), bean.getRealtime());
    }
}
