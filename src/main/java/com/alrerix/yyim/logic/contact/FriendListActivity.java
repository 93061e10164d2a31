/*
 * Shows the friend list as its own screen: it points the base activity at the custom title bar,
 * inflates the contact list layout and puts a FriendListFragment with its letter index bar into
 * the content area. A FriendListFragmentTitleWrapper is then built around that same fragment
 * instance to load the title bar content.
 */
package com.alrerix.yyim.logic.contact;

import android.os.Bundle;

import com.alrerix.yyim.R;
import com.alrerix.yyim.eva.widget.ActivityRoot;
import com.alrerix.yyim.logic.main.mainimpl.FriendListFragmentTitleWrapper;

public class FriendListActivity extends ActivityRoot
{

    private FriendListFragmentTitleWrapper fragmentTitleWrapper = null;
    private FriendListFragment fragment = null;

    @Override
    protected void initViews(Bundle savedInstanceState)
    {
        // 指明标题栏ID
        super.customeTitleBarResId = R.id.contact_list_activity_titleBar;
        setContentView(R.layout.contact_list_activity);

        // 设置标题名称
        setTitle(R.string.portal_activity_partner);

        // 设置当点击返回键时自动转到主界面
        goHomeOnBackPressed = true;

        // 返回按钮的样式设置需要放在setTitle后面
        getCustomeTitleBar().setLeftBackButtonVisible(false);

        // 加载带字母索引栏的好友列表Fragment
        fragment = new FriendListFragment().showLetterIndexBar(true);
        // showLetterIndexBar(true) runs before the fragment has views, so the fragment only stores
        // the flag and applies it when it builds its views after this transaction commits.
        getSupportFragmentManager().beginTransaction().replace(R.id.contentLayout, fragment)
                .commit();

        fragmentTitleWrapper = new FriendListFragmentTitleWrapper(this, fragment);
        fragmentTitleWrapper.loadTitle();
    }
}
