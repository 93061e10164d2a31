/*
 * Builds RecyclerView row views entirely in code. The private helpers text, row and centered make
 * styled TextViews and horizontal rows. EmptyHolder, EmptyFullHolder and MoreHolder each wrap one
 * centred grey text. The title, player and injury holders add their TextViews and ImageView to a
 * row and expose them as fields for an adapter to fill.
 */
package com.live.shuoqiudi.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** The rows the ranking lists and the similar matches share, each built in code: an empty list's text, "more", titles, players. */
public class RecyclerViewHolder {

    /**
     * Text size is in sp, setTextSize's default unit; every text gets 8 px of padding left and
     * right.
     */
    private static TextView text(Context context, float sp, int color) {
        TextView tv = new TextView(context);
        tv.setTextSize(sp);
        tv.setTextColor(color);
        tv.setPadding(8, 0, 8, 0);
        return tv;
    }

    /**
     * RecyclerView.LayoutParams are set because these views become itemViews. The row keeps
     * LinearLayout's default horizontal orientation, with its children centred vertically.
     */
    private static LinearLayout row(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(24, 16, 24, 16);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    /**
     * Grey 14 sp text, centred, spanning the full width at the height given: 120 px for
     * EmptyHolder and MoreHolder, or the parent's full height for EmptyFullHolder.
     */
    private static TextView centered(Context context, String text, int height) {
        TextView tv = text(context, 14, Color.parseColor("#999999"));
        tv.setGravity(Gravity.CENTER);
        tv.setText(text);
        tv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return tv;
    }

    /** A row of its own: its text is the list's (e.g. "没有同类型比赛"). */
    public static class EmptyHolder extends RecyclerView.ViewHolder {
        public EmptyHolder(Context context, ViewGroup parent) {
            // The text starts empty; whoever binds the holder sets it on itemView, which is the
            // TextView itself.
            super(centered(context, "", 120));
        }
    }

    /** An empty list: one row that says so. */
    public static class EmptyFullHolder extends RecyclerView.ViewHolder {
        public EmptyFullHolder(Context context, ViewGroup parent) {
            // MATCH_PARENT height lets this one row fill the list.
            super(centered(context, "暂无数据", ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /** "More": opens the whole list. */
    public static class MoreHolder extends RecyclerView.ViewHolder {
        public MoreHolder(Context context, ViewGroup parent) {
            super(centered(context, "查看更多", 120));
        }
    }

    /**
     * Shared by both public title holders, which add nothing of their own; text_title is the row's
     * only child.
     */
    private static class TitleHolder extends RecyclerView.ViewHolder {
        public final TextView text_title;

        TitleHolder(Context context) {
            super(row(context));
            text_title = text(context, 16, Color.parseColor("#333333"));
            ((LinearLayout) itemView).addView(text_title);
        }
    }

    public static class BasketballPlayerRollTitleHolder extends TitleHolder {
        public BasketballPlayerRollTitleHolder(Context context, ViewGroup parent) {
            super(context);
        }
    }

    public static class BasketballInjuriesRollTitleHolder extends TitleHolder {
        public BasketballInjuriesRollTitleHolder(Context context, ViewGroup parent) {
            super(context);
        }
    }

    /** A ranked player: rank, photo, name and team, the ranking's figure, and points, rebounds and assists. */
    public static class BasketballPlayerRollHolder extends RecyclerView.ViewHolder {
        /**
         * The fields are public so the binding adapter sets their content; only layout and fixed
         * colours are set here.
         */
        public final TextView text_number, text_name, text_team, text_data, text_label;
        public final ImageView image_avatar;

        public BasketballPlayerRollHolder(Context context, ViewGroup parent) {
            super(row(context));
            LinearLayout row = (LinearLayout) itemView;
            text_number = text(context, 15, Color.parseColor("#333333"));
            image_avatar = new ImageView(context);
            LinearLayout who = new LinearLayout(context);
            who.setOrientation(LinearLayout.VERTICAL);
            text_name = text(context, 14, Color.parseColor("#333333"));
            text_team = text(context, 12, Color.parseColor("#999999"));
            text_label = text(context, 12, Color.parseColor("#999999"));
            who.addView(text_name);
            who.addView(text_team);
            who.addView(text_label);
            text_data = text(context, 16, Color.parseColor("#E53935"));
            row.addView(text_number);
            // The photo is 72 by 72 px, and the name column takes weight 1 at zero width, pushing
            // text_data to the right end.
            row.addView(image_avatar, new LinearLayout.LayoutParams(72, 72));
            row.addView(who, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            row.addView(text_data);
        }
    }

    /** An injured player: photo, name and team, why, and how it stands. */
    public static class BasketballInjuriesRollHolder extends RecyclerView.ViewHolder {
        public final TextView text_name, text_label, text_reason, text_progress;
        public final ImageView image_avatar;

        public BasketballInjuriesRollHolder(Context context, ViewGroup parent) {
            super(row(context));
            LinearLayout row = (LinearLayout) itemView;
            image_avatar = new ImageView(context);
            LinearLayout who = new LinearLayout(context);
            who.setOrientation(LinearLayout.VERTICAL);
            text_name = text(context, 14, Color.parseColor("#333333"));
            text_label = text(context, 12, Color.parseColor("#999999"));
            text_reason = text(context, 12, Color.parseColor("#666666"));
            who.addView(text_name);
            who.addView(text_label);
            who.addView(text_reason);
            text_progress = text(context, 13, Color.parseColor("#E53935"));
            // The same pattern without a rank: a 72 px photo, the weighted column of name, label
            // and reason, then text_progress at the right end.
            row.addView(image_avatar, new LinearLayout.LayoutParams(72, 72));
            row.addView(who, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            row.addView(text_progress);
        }
    }
}
