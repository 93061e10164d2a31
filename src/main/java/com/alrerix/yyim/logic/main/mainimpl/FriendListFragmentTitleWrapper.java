/*
 * Title bar of the friend list page. loadTitle resets the bar and builds the two-item float menu
 * once, with invite-friend and find-friend entries. It shows a right "more" button that opens the
 * find-friend screen and anchors the float menu to it. It also fetches a left package button,
 * hides it at once, and gives it a listener that asks the fragment to show its gifts popup.
 */
package com.alrerix.yyim.logic.main.mainimpl;

import android.view.View;
import android.widget.Button;

import com.noober.floatmenu.FloatMenu;
import com.noober.floatmenu.MenuItem;
import com.alrerix.yyim.R;
import com.alrerix.yyim.eva.widget.ActivityRoot;
import com.alrerix.yyim.logic.contact.FriendListFragment;
import com.alrerix.yyim.utils.IntentFactory;

import java.util.ArrayList;

/**
 * "好友"界面的标题栏封装实现类。
 */
public class FriendListFragmentTitleWrapper extends AbstractFragmentTitleWrapper {
    /**
     * Action ids the float menu handler switches on; they must stay distinct.
     */
    private final int FLOAT_MENU_ID_INVITE_FRIEND = 1;
    private final int FLOAT_MENU_ID_ADD_USER = 2;

    private FloatMenu floatMenu = null;
    private Button btnMore = null;

    private Button btnPackage = null;

    /**
     * May be null, so the package button's click handler checks it before use.
     */
    private FriendListFragment fragment = null;

    /**
     * 默认构造方法。
     *
     * @param parentActivity 拥有当前界面的Activity对象的引用
     */
    public FriendListFragmentTitleWrapper(ActivityRoot parentActivity,
                                          FriendListFragment fragment) {
        super(parentActivity);

        this.fragment = fragment;
    }

    public void loadTitle() {
        // 重置标题栏按钮
        resetTitle();

        // 初始化更多按钮
        if (floatMenu == null) {
            // The menu is created only on the first load and kept, so later loads only re-anchor
            // it.
            initFloatMenu();
        }

        btnMore = getTitleBar().getRightGeneralButton(R.drawable.roster_list_view_more_btn);
        btnPackage = getTitleBar().getLeftGeneralButton(R.drawable.roster_list_view_package_btn);
        // Hidden right after it is fetched, so its listener takes effect only if something else
        // makes the button visible.
        btnPackage.setVisibility(View.GONE);

        btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parentActivity.startActivity(
                        IntentFactory.createFindFriendIntent(parentActivity));
            }
        });

        btnPackage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragment != null) {
                    fragment.showGiftsToolsPopupWindow();
                }
            }
        });

        // 设置浮动菜单的小尖角的指向位置（设置在更多按钮的正下方）
        floatMenu.setTargetView(btnMore);
    }

    private void initFloatMenu() {
        final ArrayList<MenuItem> floatMenuList = new ArrayList<>();
        floatMenuList.add(new MenuItem().setItem(
                parentActivity.$$(R.string.roster_list_view_invite))
                .setItemResId(R.drawable.roster_more_ivnvite_ico)
                .setItemActionId(FLOAT_MENU_ID_INVITE_FRIEND));
        floatMenuList.add(new MenuItem().setItem(
                parentActivity.$$(R.string.roster_list_view_search))
                .setItemResId(R.drawable.roster_more_adduser_ico)
                .setItemActionId(FLOAT_MENU_ID_ADD_USER));

        floatMenu = new FloatMenu(parentActivity, null, 130);
        floatMenu.items(floatMenuList);
        floatMenu.setOnItemClickListener((view, position) -> {
            // position indexes floatMenuList, so the invite item is position 0 and add-user is
            // position 1.
            MenuItem item_added = floatMenuList.get(position);
            if (item_added != null) {
                switch (item_added.getItemActionId()) {
                    case FLOAT_MENU_ID_INVITE_FRIEND:
                        parentActivity.startActivity(
                                IntentFactory.createInviteFriendIntent(parentActivity));
                        break;
                    case FLOAT_MENU_ID_ADD_USER:
                        parentActivity.startActivity(
                                IntentFactory.createFindFriendIntent(parentActivity));
                        break;
                }
            }
        });
    }
}
