/*
 * Title bar of the alarms page. The constructor fetches AlarmsViewModel and FriendsReqViewModel
 * scoped to the activity. loadTitle resets the bar and then sets up three buttons. The right "+"
 * button opens a float menu with add-friend, create-group and scan entries. The left search button
 * opens SearchMainActivity. The left back button is restyled as "mark all read"; after a
 * confirmation dialog it calls doAllRead, which clears unread state in both view models. The float
 * menu is built once and reused, and only its anchor is reset on each loadTitle.
 */
package com.alrerix.yyim.logic.main.mainimpl;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.lifecycle.ViewModelProvider;

import com.noober.floatmenu.FloatMenu;
import com.noober.floatmenu.MenuItem;
import com.alrerix.yyim.R;
import com.alrerix.yyim.eva.widget.ActivityRoot;
import com.alrerix.yyim.eva.widget.WidgetUtils;
import com.alrerix.yyim.eva.widget.alert.AlertDialog;
import com.alrerix.yyim.logic.alarm.impl.AlarmsViewModel;
import com.alrerix.yyim.logic.contact.viewmodel.FriendsReqViewModel;
import com.alrerix.yyim.logic.qrcode.QRCodeScanActivity;
import com.alrerix.yyim.logic.search.SearchMainActivity;
import com.alrerix.yyim.manager.YYIMManager;
import com.alrerix.yyim.utils.IntentFactory;
import com.alrerix.yyim.utils.PreferencesToolkits;

import java.util.ArrayList;

/**
 * "通知"界面的标题栏封装实现类。
 */
public class AlarmsFragmentTitleWrapper extends AbstractFragmentTitleWrapper {
    private static final String TAG = AlarmsFragmentTitleWrapper.class.getSimpleName();

    /**
     * Action ids stored on each menu item; the item click handler switches on them, so the three
     * must stay distinct.
     */
    private final int FLOAT_MENU_ID_ADD_USER_FOR_ADD_BUTTON = 1;
    private final int FLOAT_MENU_ID_CREATE_GROUP_FOR_ADD_BUTTON = 2;
    private final int FLOAT_MENU_ID_SCAN_FOR_ADD_BUTTON = 3;

    /**
     * Built lazily by the first initAddButton call and kept for later loadTitle calls.
     */
    private FloatMenu floatMenu_forAddButton = null;

    private Button btnAdd = null;
    private Button btnSearch = null;
    private Button btnAllRead = null;

    private AlarmsViewModel viewModel4Alarms = null;
    private FriendsReqViewModel viewModel4FriendReq = null;

    /**
     * 默认构造方法。
     *
     * @param parentActivity 拥有当前界面的Activity对象的引用
     */
    public AlarmsFragmentTitleWrapper(ActivityRoot parentActivity) {
        super(parentActivity);

        // With the activity as owner, ViewModelProvider returns the same instance for the
        // activity's lifetime, so this state is shared with other activity-scoped users.
        viewModel4Alarms = new ViewModelProvider(parentActivity).get(AlarmsViewModel.class);
        viewModel4FriendReq = new ViewModelProvider(parentActivity).get(
                FriendsReqViewModel.class);
    }

    public void loadTitle() {
        // 重置标题栏按钮
        resetTitle();

        // 显示各按钮
        initAddButton();
        initSearchButton();
        initAllReadButton();
    }

    /**
     * 标题栏上的功能按钮（加号菜单）的初始化。
     */
    private void initAddButton() {
        // The menu must exist before the click listener can show it and before setTargetView
        // below.
        if (floatMenu_forAddButton == null) {
            initFLoatMenu_forAddButton();
        }

        // The same title-bar button is fetched again on each load, so its listener is set again
        // after resetTitle cleared it.
        btnAdd = getTitleBar().getRightGeneralButton(R.drawable.main_alarms_head_right_btn_nor2);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener reads the field when clicked, so it shows whichever menu instance
                // is current.
                floatMenu_forAddButton.show();
            }
        });

        // 设置浮动菜单的小尖角的指向位置（设置在+号按钮的正下方）
        floatMenu_forAddButton.setTargetView(btnAdd);
    }

    /**
     * 构造"一键已读"按钮。
     */
    private void initAllReadButton() {
        // 显示左边的一键已读按钮
        btnAllRead = getTitleBar().getLeftBackButton();
        // resetTitle hid this button, so it has to be made visible again on every load.
        btnAllRead.setVisibility(View.VISIBLE);

        // 文本
        btnAllRead.setText(parentActivity.getString(R.string.main_alarms_clear_all_unread));

        // 按钮背景:不同状态时背景
        btnAllRead.setBackgroundResource(R.drawable.main_alarms_allread_btn);

        // The cast assumes the button's parent is a LinearLayout; any other parent throws
        // ClassCastException. Width wraps the text, and height and left margin are given in dp
        // converted to pixels.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) btnAllRead.getLayoutParams();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = WidgetUtils.dip2px(parentActivity, 26);
        params.leftMargin = WidgetUtils.dip2px(parentActivity, 12);

        //设置文字大小
        btnAllRead.setTextSize(12);

        //设置文字颜色
        btnAllRead.setTextColor(parentActivity.getResources().getColor(R.color.common_btn_text_color_red));

        //设置字体样式
        btnAllRead.setTypeface(null, Typeface.NORMAL);

        //设置内边距
        btnAllRead.setPadding(WidgetUtils.dip2px(parentActivity, 10),
                WidgetUtils.dip2px(parentActivity, 0),
                WidgetUtils.dip2px(parentActivity, 10),
                WidgetUtils.dip2px(parentActivity, 0));

        //设置文字左边的图片
        WidgetUtils.setDrawLeft(parentActivity, R.drawable.main_alarms_head_allread_btn_ico2_2, btnAllRead);

        //设置图文间距
        btnAllRead.setCompoundDrawablePadding(WidgetUtils.dip2px(parentActivity, 4));

        // 点击事件处理
        btnAllRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // doAllRead runs only from the positive button, so nothing is cleared unless the
                // user confirms.
                new AlertDialog.Builder(parentActivity)
                        .setTitle(R.string.general_are_u_sure)
                        .setMessage("将清除所有未读消息标记，包括未读数、红点（但不会删除消息本身），确定要这样做吗？")
                        .setPositiveButton(R.string.general_yes, (dialog, which) -> doAllRead())
                        .setNegativeButton(R.string.general_no,
                                null)
                        .show();
            }
        });
    }

    /**
     * 检索按钮的初始化。
     */
    private void initSearchButton() {
        // 显示左边的search按钮
        btnSearch = getTitleBar().getLeftGeneralButton(R.drawable.common_title_btn_search);

        // 点击事件处理
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(parentActivity, SearchMainActivity.class);
                parentActivity.startActivity(intent);
            }
        });
    }

    /**
     * “+”号菜单初始化方法。
     */
    private void initFLoatMenu_forAddButton() {
        final ArrayList<MenuItem> floatMenuList = new ArrayList<>();
        floatMenuList.add(new MenuItem()
                .setItem(parentActivity.getString(R.string.main_alarms_more_menuitem_add_friend))
                .setItemResId(R.drawable.main_alarms_floatmenu_adduser)
                .setItemActionId(FLOAT_MENU_ID_ADD_USER_FOR_ADD_BUTTON));
        floatMenuList.add(new MenuItem()
                .setItem(parentActivity.getString(R.string.main_alarms_more_menuitem_create_group))
                .setItemResId(R.drawable.main_alarms_floatmenu_addgroup)
                .setItemActionId(FLOAT_MENU_ID_CREATE_GROUP_FOR_ADD_BUTTON));
        floatMenuList.add(new MenuItem()
                .setItem(parentActivity.getString(R.string.main_alarms_more_menuitem_scan))
                .setItemResId(R.drawable.main_alarms_floatmenu_scan)
                .setItemActionId(FLOAT_MENU_ID_SCAN_FOR_ADD_BUTTON));

        floatMenu_forAddButton = new FloatMenu(parentActivity, null, 140);
        floatMenu_forAddButton.items(floatMenuList);

        // position indexes floatMenuList, the same list passed to items(), so the order of the add
        // calls is the order shown.
        floatMenu_forAddButton.setOnItemClickListener((view, position) -> {
            MenuItem item_added = floatMenuList.get(position);
            if (item_added != null) {
                // Dispatch uses the item's action id rather than its position, so reordering the
                // list does not change what each entry does.
                switch (item_added.getItemActionId()) {
                    // 添加好友
                    case FLOAT_MENU_ID_ADD_USER_FOR_ADD_BUTTON:
                        parentActivity.startActivity(
                                IntentFactory.createFindFriendIntent(parentActivity));
                        break;
                    // 创建群聊
                    case FLOAT_MENU_ID_CREATE_GROUP_FOR_ADD_BUTTON:
                        parentActivity.startActivity(
                                IntentFactory.createGroupMemberActivityIntent(parentActivity,
                                        0, null, true, null));
                        break;
                    // 二维码扫码
                    case FLOAT_MENU_ID_SCAN_FOR_ADD_BUTTON:
                        // The scan result comes back through
                        // AbstractMainActivity.onActivityResult.
                        QRCodeScanActivity.gotoQrCodeScan(parentActivity);
                        break;
                }
            }
        });
    }

    /**
     * "一键已读"功能的实现：清除消息未读数和通知的未读标识（“通知”红点）。
     */
    private void doAllRead() {
        // 系统消息、BBS消息全部已读（清除消息未读数、通知红点等）
        if (viewModel4Alarms != null) {
            // Clears unread counts and the notification red dot for system and BBS messages, per
            // the call's name and the comment above it.
            viewModel4Alarms.clearAllAlarmsAndBBSUnread();
        }

        // 好友请求列表全部已读
        if (viewModel4FriendReq != null) {
            // Clears the friend-request unread count and stores the current time as the
            // latest-read friend-request timestamp.
            viewModel4FriendReq.clearUnreadCountData();
            PreferencesToolkits.setHasReadLatestFriendReqTimestamp(
                    YYIMManager.contextSDK, System.currentTimeMillis());
        }
    }
}
