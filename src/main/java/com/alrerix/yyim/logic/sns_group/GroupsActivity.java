/*
 * Hosts the group list: it reads from the launching Intent whether back should go home, sets up
 * the title bar, and puts a GroupsFragment into the content area. The title bar's right button
 * opens group creation.
 */
package com.alrerix.yyim.logic.sns_group;

import android.os.Bundle;
import android.view.View;

import com.alrerix.yyim.R;
import com.alrerix.yyim.eva.widget.ActivityRoot;
import com.alrerix.yyim.logic.main.mainimpl.GroupsFragmentTitleWrapper;
import com.alrerix.yyim.utils.IntentFactory;

import java.util.ArrayList;

/**
 * 群列表.
 *
 */
public class GroupsActivity extends ActivityRoot {

    /**
     * Defaults to true and is replaced only when the parsed intent list has a first element, which
     * is read as a Boolean.
     */
    private boolean goHomeOnBackPressedForIntent = true;
    private GroupsFragment fragment = null;
    private GroupsFragmentTitleWrapper fragmentTitleWrapper = null;

    @Override
    protected void initDataFromIntent() {
        ArrayList intentValueList = IntentFactory.parseGroupsIntent(GroupsActivity.this.getIntent());
        if (intentValueList.size() > 0) {
            this.goHomeOnBackPressedForIntent = (Boolean) intentValueList.get(0);
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        this.customeTitleBarResId = R.id.groupchat_groups_list_view_titleBar;

        this.setContentView(R.layout.groupchat_groups_activity);
        this.setTitle("群聊");

        // Copies the flag read in initDataFromIntent into the inherited field, so the intent value
        // takes effect only if that method ran first.
        this.goHomeOnBackPressed = this.goHomeOnBackPressedForIntent;

        getCustomeTitleBar().setLeftBackButtonVisible(true);

        getCustomeTitleBar().setText("我的群聊");

        // This back button just finishes, without checking goHomeOnBackPressed.
        getCustomeTitleBar().getLeftBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        fragment = new GroupsFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.contentLayout, fragment)
                .commit();

        getCustomeTitleBar().getRightGeneralButton(
                R.drawable.groupchat_groups_list_creategroup_btn).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Uses the fragment's host activity, which is set once the
                                // committed transaction has attached the fragment.
                                GroupsFragment.gotoCreateGroup(fragment.getActivity(), null);
                            }
                        }
                );
    }
}
