/*
 * Puts text tabs in a LinearLayout inside a horizontal scroll view and binds them to a ViewPager.
 * setViewPager installs a FragmentPagerAdapter over a copy of the fragments, builds one tab per
 * title and registers this class as the page listener. Taps change the pager, and onPageSelected
 * then moves the highlight and scrolls the chosen tab into view. setTabPadding and
 * setTabSpaceEqual take effect only on tabs built by a later setViewPager call.
 */
package com.live.shuoqiudi.widget.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.live.shuoqiudi.R;
import com.live.shuoqiudi.widget.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrolling strip of text tabs over a ViewPager: setViewPager gives the pager its pages and titles; a tab tap
 * shows its page (or, on the current tab, tells the listener it was chosen again), a page swipe moves the highlight.
 */
public class SlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    /**
     * Holds the tab views; child i is the tab for page i.
     */
    private final LinearLayout tabs;
    private ViewPager viewPager;
    private OnTabSelectListener listener;
    private int currentTab;
    /**
     * Horizontal padding of each tab in dp.
     */
    private float tabPaddingDp = 10;
    /**
     * True gives every tab the same width; false sizes tabs to their text.
     */
    private boolean tabSpaceEqual;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Lets the tab row stretch to the view's width when the tabs are narrower, so equal tabs
        // fill it.
        setFillViewport(true);
        tabs = new LinearLayout(context);
        addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager vp, FragmentManager fm, List<String> titles, List<Fragment> fragments) {
        viewPager = vp;
        // Copied, so later changes to the caller's list do not change the pager.
        final List<Fragment> pages = new ArrayList<>(fragments);
        // pages of an earlier call are replaced, not looked up again by position
        final long generation = System.nanoTime();
        // The adapter's page count is the fragment count, while the tab count is the title count.
        vp.setAdapter(new FragmentPagerAdapter(fm) {
            @Override
            public Fragment getItem(int position) {
                return pages.get(position);
            }

            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public long getItemId(int position) {
                // FragmentPagerAdapter tags each fragment by its id, so ids offset by this call's
                // time match no fragment kept from an earlier adapter.
                return generation + position;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        });
        // Removing first keeps repeated setViewPager calls from registering this class twice.
        vp.removeOnPageChangeListener(this);
        vp.addOnPageChangeListener(this);
        tabs.removeAllViews();
        // Padding is read now, so setTabPadding must come before this call.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tabPaddingDp, getResources().getDisplayMetrics());
        for (int i = 0; i < titles.size(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(v -> {
                // A tap on the page already shown reports a reselect and changes nothing.
                if (viewPager.getCurrentItem() == position) {
                    if (listener != null) listener.onTabReselect(position);
                } else {
                    // Changing the page calls onPageSelected, which updates the highlight and
                    // scroll.
                    viewPager.setCurrentItem(position);
                    if (listener != null) listener.onTabSelect(position);
                }
            });
            tabs.addView(tab, tabSpaceEqual ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // Starts from the pager's page, which may not be 0 after an earlier adapter.
        currentTab = vp.getCurrentItem();
        updateTabs();
    }

    public void setCurrentTab(int position) {
        setCurrentTab(position, false);
    }

    public void setCurrentTab(int position, boolean smoothScroll) {
        currentTab = position;
        // Without a pager only the highlight moves.
        if (viewPager != null) viewPager.setCurrentItem(position, smoothScroll);
        // Also covers the case where the pager is already on this page and calls no listener.
        updateTabs();
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void setTabPadding(float dp) {
        tabPaddingDp = dp;
    }

    public void setTabSpaceEqual(boolean equal) {
        tabSpaceEqual = equal;
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    private void updateTabs() {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            tab.setSelected(i == currentTab);
            // Chosen tab in main_color, the rest dark grey.
            tab.setTextColor(i == currentTab ? getResources().getColor(R.color.main_color) : Color.parseColor("#333333"));
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Swipes, taps and setCurrentItem calls all arrive here, which keeps the highlight in step
        // with the page.
        currentTab = position;
        updateTabs();
        // The check skips the scroll when there are more pages than tabs; the chosen tab's left
        // edge is scrolled to the start of the strip.
        if (position < tabs.getChildCount()) smoothScrollTo(tabs.getChildAt(position).getLeft(), 0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
