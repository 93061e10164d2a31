/*
 * Title bar of the groups page. loadTitle resets the bar and shows one right button. Clicking it
 * calls GroupsFragment.gotoCreateGroup with the fragment's activity.
 */
package com.alrerix.yyim.logic.main.mainimpl;

import android.widget.Button;

import com.alrerix.yyim.R;
import com.alrerix.yyim.eva.widget.ActivityRoot;
import com.alrerix.yyim.logic.sns_group.GroupsFragment;

/**
 * "群组"界面的标题栏封装实现类。
 */
public class GroupsFragmentTitleWrapper extends AbstractFragmentTitleWrapper {
    private Button btnCreateGoup = null;

    private GroupsFragment fragment = null;

    /**
     * 默认构造方法。
     *
     * @param parentActivity 拥有当前界面的Activity对象的引用
     */
    public GroupsFragmentTitleWrapper(ActivityRoot parentActivity, GroupsFragment fragment) {
        super(parentActivity);

        this.fragment = fragment;
    }

    public void loadTitle() {
        // 重置标题栏按钮
        resetTitle();

        // 初始化创建群组按钮
        btnCreateGoup = this.getTitleBar().getRightGeneralButton(
                R.drawable.groupchat_groups_list_creategroup_btn);
        btnCreateGoup.setOnClickListener((v) -> {
            // Uses fragment.getActivity() rather than parentActivity, so the fragment passed in
            // must be non-null when the button is clicked.
            GroupsFragment.gotoCreateGroup(fragment.getActivity(), null);
        });
    }
}
