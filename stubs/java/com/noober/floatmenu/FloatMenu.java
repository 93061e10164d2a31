package com.noober.floatmenu;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for FloatMenu (not served by the registry): a popup list of MenuItems, shown at a point
 * or under a target view; a click hands the item's position to the listener and closes the menu.
 */
public class FloatMenu extends PopupWindow {
    public interface OnItemClickListener {
        void onClick(View v, int position);
    }

    private final Activity activity;
    private final int menuItemWidthDp;
    private View targetView;
    private OnItemClickListener onItemClickListener;
    private final List<MenuItem> menuItems = new ArrayList<>();

    public FloatMenu(Activity activity, int menuItemWidthDp) {
        this(activity, null, menuItemWidthDp);
    }

    public FloatMenu(Activity activity, View targetView, int menuItemWidthDp) {
        super(activity);
        this.activity = activity;
        this.targetView = targetView;
        this.menuItemWidthDp = menuItemWidthDp;
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void items(List<MenuItem> items) {
        menuItems.clear();
        menuItems.addAll(items);
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        int width = dp(menuItemWidthDp);
        for (int i = 0; i < items.size(); i++) {
            MenuItem item = items.get(i);
            TextView tv = new TextView(activity);
            tv.setText(item.getItem());
            tv.setTextColor(Color.BLACK);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setPadding(dp(12), dp(10), dp(12), dp(10));
            if (item.getItemResId() != 0) {
                tv.setCompoundDrawablesWithIntrinsicBounds(item.getItemResId(), 0, 0, 0);
                tv.setCompoundDrawablePadding(dp(8));
            }
            final int position = i;
            tv.setOnClickListener(v -> {
                dismiss();
                if (onItemClickListener != null) onItemClickListener.onClick(v, position);
            });
            list.addView(tv, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        setContentView(list);
        setWidth(width);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setTargetView(View targetView) {
        this.targetView = targetView;
    }

    /** Under the target view. */
    public void show() {
        if (targetView != null) showAsDropDown(targetView);
    }

    public void show(Point point) {
        showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP | Gravity.START, point.x, point.y);
    }

    private int dp(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, activity.getResources().getDisplayMetrics());
    }
}
