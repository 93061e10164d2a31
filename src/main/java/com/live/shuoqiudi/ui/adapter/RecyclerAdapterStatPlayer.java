/*
 * Drives a basketball player table whose rows share one sideways offset. onCreateViewHolder
 * records every holder it makes in viewHolderCacheList. onBindViewHolder rebuilds the row's value
 * cells and scrolls its strip to offestX, and each strip's touches go to OnContentScrollListener
 * instead of scrolling the row. getViewHolderCacheList and the public offestX let outside code
 * reach every row and set the shared offset, and refresh replaces the data and redraws.
 */
package com.live.shuoqiudi.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.live.shuoqiudi.R;
import com.live.shuoqiudi.entity.EntryMatchBasketballStatPlayer;
import com.live.shuoqiudi.widget.horizontal.PlayerHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * The players' statistics table of the basketball statistics tab: each row the player's name, then his numbers in a
 * horizontal strip that follows the title strip's offset (offestX); a sideways touch on a row goes to the listener.
 */
public class RecyclerAdapterStatPlayer extends RecyclerView.Adapter<RecyclerAdapterStatPlayer.ItemViewHolder> {
    private final Context context;
    private final List<EntryMatchBasketballStatPlayer> list = new ArrayList<>();
    /**
     * The adapter only adds to this list, once per created holder, so it holds every row view the
     * RecyclerView has made, whether on screen or recycled.
     */
    private final List<ItemViewHolder> viewHolderCacheList = new ArrayList<>();
    private OnContentScrollListener onContentScrollListener;
    /**
     * The shared horizontal offset in pixels applied to each row at bind; the adapter reads it but
     * never sets it.
     */
    public int offestX;

    public RecyclerAdapterStatPlayer(Context context) {
        this.context = context;
    }

    /**
     * dataList must not be null, because addAll throws on null; its elements are copied into the
     * adapter's own list.
     */
    public void refresh(List<EntryMatchBasketballStatPlayer> dataList) {
        list.clear();
        list.addAll(dataList);
        notifyDataSetChanged();
    }

    public List<ItemViewHolder> getViewHolderCacheList() {
        return viewHolderCacheList;
    }

    public int getOffestX() {
        return offestX;
    }

    public void setOnContentScrollListener(OnContentScrollListener listener) {
        onContentScrollListener = listener;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemViewHolder holder = new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_match_stat_player, parent, false));
        viewHolderCacheList.add(holder);
        return holder;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        EntryMatchBasketballStatPlayer p = list.get(position);
        holder.tvName.setText(p.player_name);
        String[] values = {p.stat_playing_time, p.stat_point, p.stat_shot, p.stat_three_shot, p.stat_free_throw, p.stat_off_reb,
                p.stat_def_reb, p.stat_reb, p.stat_assist, p.stat_steal, p.stat_block, p.stat_tos, p.stat_fouls};
        // Old cells are removed first, so a recycled row ends with exactly thirteen value cells,
        // in the array's order.
        holder.llStats.removeAllViews();
        for (String value : values) {
            TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.item_match_stat_player_value, holder.llStats, false);
            tv.setText(value);
            holder.llStats.addView(tv);
        }
        // Returning true consumes every touch, so the strip never scrolls by its own gesture; only
        // the listener, given the raw MotionEvent, can act on it.
        holder.horItemScrollview.setOnTouchListener((v, ev) -> {
            if (onContentScrollListener != null) onContentScrollListener.onScroll(ev);
            return true;
        });
        // A newly bound or recycled row starts at the shared offset, so it lines up with the rows
        // already on screen.
        holder.horItemScrollview.scrollTo(offestX, 0);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public final TextView tvName;
        public final PlayerHorizontalScrollView horItemScrollview;
        final LinearLayout llStats;

        ItemViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_player_name);
            horItemScrollview = itemView.findViewById(R.id.hor_item_scrollview);
            llStats = itemView.findViewById(R.id.ll_stats);
        }
    }

    public interface OnContentScrollListener {
        void onScroll(MotionEvent ev);
    }
}
