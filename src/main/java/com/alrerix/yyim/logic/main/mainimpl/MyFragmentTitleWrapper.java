/*
 * Title bar of the "My" page: loadTitle only resets it, so the page shows no title and no buttons.
 */
package com.alrerix.yyim.logic.main.mainimpl;

import com.alrerix.yyim.eva.widget.ActivityRoot;

/**
 * "我的"界面的标题栏封装实现类。
 */
public class MyFragmentTitleWrapper extends AbstractFragmentTitleWrapper {

    /**
     * 默认构造方法。
     *
     * @param parentActivity 拥有当前界面的Activity对象的引用
     */
    public MyFragmentTitleWrapper(ActivityRoot parentActivity) {
        super(parentActivity);
    }

    public void loadTitle() {
        // 重置标题栏按钮
        resetTitle();

        // 什么都不用显示
    }
}
