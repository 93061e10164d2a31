/*
 * Builds one vertical tab of icon and title per entity in a row of equal widths. currentTab picks
 * the highlighted tab, which gets its selected icon and the main colour, while the others are
 * grey. A tap reports select or reselect against currentTab but leaves it as it is. Callers move
 * the highlight with setCurrentTab.
 */
package com.live.shuoqiudi.widget.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.live.shuoqiudi.R;
import com.live.shuoqiudi.entity.TabEntity;
import com.live.shuoqiudi.widget.tablayout.listener.CustomTabEntity;
import com.live.shuoqiudi.widget.tablayout.listener.OnTabSelectListener;
import com.pixplicity.sharp.Sharp;

import java.util.ArrayList;

/**
 * The match centre's bottom bar: one tab (icon over title) per entry; a tap tells the listener which tab was chosen,
 * or chosen again. setCurrentTab only moves the highlight.
 */
public class MatchCenterBottomTabLayout extends LinearLayout {
    /**
     * Copy of the entities; index i matches child i.
     */
    private final ArrayList<CustomTabEntity> entities = new ArrayList<>();
    private OnTabSelectListener listener;
    /**
     * Starts at 0; it can be set before setTabData and is applied once the tabs exist.
     */
    private int currentTab;

    public MatchCenterBottomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTabData(ArrayList<CustomTabEntity> tabEntities) {
        // The list is copied, so later changes to the caller's list do not reach the tabs.
        entities.clear();
        entities.addAll(tabEntities);
        removeAllViews();
        // Icons are 22dp squares.
        int icon = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22, getResources().getDisplayMetrics());
        for (int i = 0; i < entities.size(); i++) {
            final int position = i;
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER);
            ImageView iv = new ImageView(getContext());
            tab.addView(iv, new LayoutParams(icon, icon));
            TextView tv = new TextView(getContext());
            tv.setText(entities.get(i).getTabTitle());
            tv.setGravity(Gravity.CENTER);
            tab.addView(tv);
            tab.setOnClickListener(v -> {
                if (listener == null) return;
                // Compared with currentTab, which a tap does not change.
                if (position == currentTab) listener.onTabReselect(position);
                else listener.onTabSelect(position);
            });
            // Weight 1 at zero width shares the row equally.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // Colours and icons for the current tab.
        updateTabs();
    }

    public void setCurrentTab(int position) {
        currentTab = position;
        updateTabs();
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    private void updateTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            CustomTabEntity entity = entities.get(i);
            LinearLayout tab = (LinearLayout) getChildAt(i);
            ImageView iv = (ImageView) tab.getChildAt(0);
            TextView tv = (TextView) tab.getChildAt(1);
            boolean selected = i == currentTab;
            // The selected icon falls back to the unselected one when it is 0.
            int iconRes = selected && entity.getTabSelectedIcon() != 0 ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon();
            if (entity instanceof TabEntity && ((TabEntity) entity).rawIcon) {
                // Icons flagged raw are rendered through Sharp rather than as plain drawables.
                Sharp.loadResource(getResources(), iconRes).into(iv);
            } else if (iconRes != 0) {
                iv.setImageResource(iconRes);
            }
            int color = selected ? getResources().getColor(R.color.main_color) : Color.parseColor("#999999");
            // SRC_IN tints the icon's shape with the tab colour, so icons of any colour match the
            // title.
            iv.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            tv.setTextColor(color);
            tab.setSelected(selected);
        }
    }
}
