/*
 * Reuses NumberAdapter's data handling but draws each company as a single centred TextView,
 * coloured and backed by its checked flag.
 */
package com.live.shuoqiudi.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.live.shuoqiudi.R;

/** The odds history's companies: the chosen one marked. */
public class NumberCompanyAdapter extends NumberAdapter {

    public NumberCompanyAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled TextView is reused; both branches below reset colour and background, so it
        // never keeps another company's marking.
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(8, 28, 8, 28);
        tv.setText(list.get(position).getCompany_name());
        // The checked state is read from the bean; the adapter keeps no selection of its own.
        boolean checked = list.get(position).isChecked();
        tv.setTextColor(checked ? context.getResources().getColor(R.color.main_color) : Color.parseColor("#333333"));
        if (checked) tv.setBackgroundResource(R.drawable.tab_number_check); else tv.setBackgroundColor(Color.WHITE);
        return tv;
    }
}
