/*
 * Lists match days, each row showing the date and its match count, in a plain ListView dialog. A
 * tap closes the dialog and passes that day's date to the IClick callback.
 */
package com.live.shuoqiudi.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.live.shuoqiudi.entity.MatchsNumber;

import java.util.ArrayList;
import java.util.List;

/** The match days to choose from, each with its number of matches; a choice closes the dialog and is handed on. */
public class DateDialog extends Dialog {

    public interface IClick {
        void onDateItemClick(String matchDay);
    }

    public DateDialog(Activity activity, List<MatchsNumber.DataBean> days, IClick click) {
        super(activity);
        setTitle("选择日期");
        List<String> rows = new ArrayList<>();
        // Rows are built in the list's order, so a row's position also indexes days.
        for (MatchsNumber.DataBean day : days) rows.add(day.getMatchdate() + "  (" + day.getTotalmatch() + "场)");
        ListView list = new ListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener((parent, view, position, id) -> {
            // Closed first, so the callback can open other screens or dialogs.
            dismiss();
            click.onDateItemClick(days.get(position).getMatchdate());
        });
        setContentView(list);
    }
}
