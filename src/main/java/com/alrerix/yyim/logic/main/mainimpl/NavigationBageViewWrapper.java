/*
 * Wraps the message-count badge of the bottom navigation. The constructor inflates the badge
 * layout and finds its number TextView. setNumber records the raw count and asks
 * ToolKits.getBadgeViewString for the text to display. It hides the badge when that text is null
 * or empty, and otherwise shows the text. getNumber returns the last raw count, even while the
 * badge is hidden.
 */
package com.alrerix.yyim.logic.main.mainimpl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrerix.yyim.R;
import com.alrerix.yyim.eva.ToolKits;

/**
 * 底部导航消息角标View对象的封装包装类。
 */
public class NavigationBageViewWrapper {
    /**
     * 角标需要显示的数字。
     */
    protected int mBadgeNumber;

    /**
     * 角标整体外观图片的视图（消息角标的背景图）
     */
    private View mBadgeLayoutView = null;
    /**
     * 角标整体外观图片的视图（消息角标的背景图）上的TextView View，用于显示角标的数字。
     */
    private TextView mBadgeNumView = null;

    /**
     * 构造方法。
     *
     * @param context    拥有本View的Context对象（必须的哦，一般是Activity）
     * @param parentView 本View的父Group视图
     */
    public NavigationBageViewWrapper(Context context, ViewGroup parentView) {
        // 初始化角标视图背景
        mBadgeLayoutView = LayoutInflater.from(context).inflate(R.layout.main_navigation_msg_num,
                parentView, false);
        // The layout was inflated with attachToRoot false, so parentView only supplies layout
        // params. The caller must add getBadgeLayoutView() to a parent itself.
        mBadgeNumView = (TextView) mBadgeLayoutView.findViewById(R.id.tv_main_navigation_msg_count);
    }

    /**
     * 获取角标背景图片部分的整体视图的View对象。
     *
     * @return 角标背景图片部分的整体视图的View对象
     */
    public View getBadgeLayoutView() {
        return mBadgeLayoutView;
    }

    /**
     * 设置角标数字。
     *
     * @param num 要显示的数字
     * @return 本对象的引用
     */
    public NavigationBageViewWrapper setNumber(int num) {
        // Stored before formatting, so getNumber returns the raw value even when the badge ends up
        // hidden.
        this.mBadgeNumber = num;
        // 获得显示的数字
        String numStr = ToolKits.getBadgeViewString(num);

        // 显示数字
        if (numStr == null || numStr.length() <= 0) {
            // Whether a given count produces empty text, and so a hidden badge, is decided by
            // ToolKits.getBadgeViewString.
            mBadgeLayoutView.setVisibility(View.GONE);
            mBadgeNumView.setText("");
        } else {
            mBadgeLayoutView.setVisibility(View.VISIBLE);
            mBadgeNumView.setText(numStr);
        }
        mBadgeLayoutView.invalidate();

        // Returns this so calls can be chained on the wrapper.
        return this;
    }

    /**
     * 获得当前显示的数字。
     *
     * @return 当前显示的数字
     */
    public int getNumber() {
        return mBadgeNumber;
    }
}
