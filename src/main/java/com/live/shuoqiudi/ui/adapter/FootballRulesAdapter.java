/*
 * Turns a player's event strings into one text label each. The constructor keeps the list.
 * onCreateViewHolder builds a bare TextView coloured by where the lineup is shown, and
 * onBindViewHolder parses the event at that position into its label and minute.
 */
package com.live.shuoqiudi.ui.adapter;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.live.shuoqiudi.enums.EnumMatchFootballStat;

import java.util.ArrayList;
import java.util.List;

/**
 * A lineup player's events ("shijian": each "<code>" or "<code>^<minute>", codes as EnumMatchFootballStat): one
 * label each, white on the pitch, dark in the substitution rows.
 */
public class FootballRulesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<String> events;
    private final boolean onPitch;

    public FootballRulesAdapter(List<String> events) {
        this(events, true);
    }

    public FootballRulesAdapter(List<String> events, boolean onPitch) {
        // A null list is treated as empty, so getItemCount returns 0 rather than failing.
        this.events = events == null ? new ArrayList<>() : events;
        this.onPitch = onPitch;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView tv = new TextView(parent.getContext());
        tv.setTextSize(9);
        tv.setTextColor(onPitch ? Color.WHITE : Color.parseColor("#666666"));
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass around the
        // TextView.
        return new RecyclerView.ViewHolder(tv) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The caret is escaped because split takes a regex. For example, "<code>^35" gives two
        // parts and reads label + "35'", while a bare code gives one part and the label alone. A
        // code that is not a whole number makes parseInt throw.
        String[] event = events.get(position).split("\\^");
        String label = EnumMatchFootballStat.getByCode(Integer.parseInt(event[0].trim())).getInfo();
        ((TextView) holder.itemView).setText(event.length > 1 ? label + event[1] + "'" : label);
    }

    @Override
    public int getItemCount() {
        return events.size();
    }
}
