/*
 * Base for the title bar set-up of each main-screen page. The constructor stores the owning
 * activity and takes three buttons from that activity's title bar. resetTitle clears the title and
 * puts those buttons back to a blank, hidden, listener-free state. Subclasses call resetTitle
 * first and then set up only the buttons their page needs.
 */
package com.alrerix.yyim.logic.main.mainimpl;

import android.view.View;
import android.widget.Button;

import com.alrerix.yyim.eva.widget.ActivityRoot;
import com.alrerix.yyim.eva.widget.CustomeTitleBar;

/**
 * 主程序Fragment界面的标题栏（TitleBar）设置封装基类。
 */
public abstract class AbstractFragmentTitleWrapper {
    /**
     * 拥有当前界面的Activity对象的引用，大部分功能的处理（如按钮操作的跳转封装请求）都
     * 是要依赖于Activity对象的，否则有些功能是实现不了的。
     */
    protected ActivityRoot parentActivity = null;

    /**
     * 各界面可能都会继承使用的按钮：左/右边一般用途按钮、左边功能为返回用途的按钮。
     */
    protected Button leftGeneralBtn = null;
    protected Button rightGeneralBtn = null;
    protected Button rightBackBtn = null;

    /**
     * 默认构造方法
     *
     * @param parentActivity 拥有当前界面的Activity对象的引用
     */
    public AbstractFragmentTitleWrapper(ActivityRoot parentActivity) {
        // Must be assigned before the next lines, because getTitleBar reads parentActivity; a null
        // activity makes them throw.
        this.parentActivity = parentActivity;

        this.leftGeneralBtn = this.getTitleBar().getLeftGeneralButton();
        this.rightGeneralBtn = this.getTitleBar().getRightGeneralButton();
        // Despite its name, this field holds the bar's left back button, which
        // AlarmsFragmentTitleWrapper reuses as its "mark all read" button.
        this.rightBackBtn = this.getTitleBar().getLeftBackButton();
    }

    /**
     * 重置标题栏按钮。
     * <p>
     * 初衷是：当你需要做重置的时候，调用loadTitle之前，先调用本方法够重置一定回，因为这个可能是必须的。
     * <p>
     * 本方法默认为：清空标题，并把所有按钮恢复为初始状态（清空文字、移除监听并隐藏）。
     *
     */
    public void resetTitle() {
        // 重置Activity的标题
        this.parentActivity.setTitle("");

        // 重置主要需要的按钮
        this.resetButton(this.leftGeneralBtn);
        this.resetButton(this.rightGeneralBtn);
        this.resetButton(this.rightBackBtn);
    }

    /**
     * 通用按钮的重置方法。
     * <p>
     * 其初衷是：很多ViewPager的Item页面切换后，同一个按钮（如右边按钮）会显示不同处理，有的需要显示，有的不需要显示，有的需要显示为另一个图标等显示差异也非常多，
     * 因此封装本方法就是提供一个重置能力，在调用本方法后，相应button会被恢复为一个完好初始状态，）在此基础上再进行实别每个界面的标题栏的设置时，很多属性不用再设
     * 置，会方便一些。
     *
     * @param btn 要被恢复为初始状态的Button对象
     */
    protected void resetButton(Button btn) {
        // Null buttons are skipped, so a title bar that lacks one of the three buttons does not
        // break resetTitle.
        if (btn != null) {
            btn.setText("");
            btn.setOnClickListener(null);
            // GONE takes the button out of the layout, not just out of sight, so a page that never
            // re-shows it leaves no empty slot.
            btn.setVisibility(View.GONE);
            btn.setOnTouchListener(null);
        }
    }

    /**
     * 获取标题栏对象的快捷方法。
     *
     * @return 本界面的标题栏对象（CustomeTitleBar对象）
     */
    protected CustomeTitleBar getTitleBar() {
        // The bar is read from the activity on every call, so each caller gets the activity's
        // current bar object.
        return this.parentActivity.getCustomeTitleBar();
    }
}
