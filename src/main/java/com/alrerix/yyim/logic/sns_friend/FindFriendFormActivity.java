/*
 * Runs a form that looks up one user by exact uid or email. The random-search panel and its
 * filters are still bound and listened to, but initViews hides the mode selector and forces strict
 * mode, so the search button normally takes the strict branch. Input is trimmed, and text that
 * ToolKits.isEmail accepts is sent as an email, otherwise as a uid. Searching for the local user
 * opens UserActivity. Any other input starts QueryFriendInfo in add-friend mode. The page loads no
 * server data of its own.
 */
package com.alrerix.yyim.logic.sns_friend;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.eva.epc.common.util.CommonUtils;
import com.eva.framework.dto.DataFromServer;
import com.alrerix.yyim.IMClientManager;
import com.alrerix.yyim.R;
import com.alrerix.yyim.bean.RosterElementEntity2;
import com.alrerix.yyim.eva.ToolKits;
import com.alrerix.yyim.eva.widget.DataLoadableActivity;
import com.alrerix.yyim.logic.alarm.AlarmsFragment;
import com.alrerix.yyim.logic.more.UserActivity;
import com.alrerix.yyim.manager.YYIMManager;
import com.alrerix.yyim.network.http.async.QueryFriendInfo;
import com.alrerix.yyim.utils.IntentFactory;

import java.text.MessageFormat;

/**
 * 查找用户页面（按uid或邮箱精确查找）
 */
public class FindFriendFormActivity extends DataLoadableActivity {

    private ViewGroup randomSearchLL = null, strictSearchLL = null;
    private RadioButton randomSearchRadio = null, strictSearchRadio = null;
    private RadioButton randomStatusALLRadio = null, randomOnlineRadio = null, randomOfflineRadio = null;
    private RadioButton randomSexALLRadio = null, randomMaleRadio = null, randomFemaleRadio = null;
    private EditText uidEditText = null;
    private Button searchBtn = null;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        customeTitleBarResId = R.id.sns_add_friend_form_random_titleBar;

        setContentView(R.layout.sns_find_friend_form_all);

        randomSearchLL = (ViewGroup)this.findViewById(R.id.sns_add_friend_form_random_search_LL);
        strictSearchLL = (ViewGroup)this.findViewById(R.id.sns_add_friend_form_strict_search_LL);
        randomSearchRadio = (RadioButton)this.findViewById(R.id.sns_add_friend_form_random_search_radio);
        strictSearchRadio = (RadioButton)this.findViewById(R.id.sns_add_friend_form_strict_search_radio);
        randomStatusALLRadio = (RadioButton)this.findViewById(R.id.sns_add_friend_form_random_search_isonline_all_radio);
        randomOnlineRadio = (RadioButton)this.findViewById(R.id.sns_add_friend_form_random_search_online_radio);
        randomOfflineRadio = (RadioButton)this.findViewById(R.id.sns_add_friend_form_random_search_offline_radio);
        randomSexALLRadio = (RadioButton)this.findViewById(R.id.sns_add_friend_form_random_search_gender_all_radio);
        randomMaleRadio = (RadioButton)this.findViewById(R.id.sns_add_friend_form_random_search_male_radio);
        randomFemaleRadio = (RadioButton)this.findViewById(R.id.sns_add_friend_form_random_search_female_radio);

        uidEditText = (EditText)this.findViewById(R.id.sns_add_friend_form_strict_uidEdit);
        searchBtn = (Button)this.findViewById(R.id.sns_add_friend_form_search_btn);

        this.setTitle(R.string.sns_find_firend_form_title);
        // 隐藏搜索方式的选择入口，只保留精确查找
        ((ViewGroup)strictSearchRadio.getParent()).setVisibility(View.GONE);
        // The radio is checked here and both panels are set directly, so the form starts in strict
        // mode without relying on the radio listeners.
        strictSearchRadio.setChecked(true);
        randomSearchLL.setVisibility(View.GONE);
        strictSearchLL.setVisibility(View.VISIBLE);

        // No server data is needed, so loading on create is off and queryData and refreshToView
        // are left empty.
        this.setLoadDataOnCreate(false);

        IMClientManager imcm;
        // The hint gets the local user's max friend count, or "1" when there is no local user
        // info. It is skipped when either manager is null, and the view is hidden right after in
        // every case.
        if(YYIMManager.getInstance() != null && (imcm=YYIMManager.getIMClientManager()) != null) {
            RosterElementEntity2 senderInfo = imcm.getLocalUserInfo();
            if(senderInfo != null)
                ((TextView) findViewById(R.id.sns_add_friend_form_random_hintView)).setText(MessageFormat.format(this.$$(R.string.sns_find_firend_form_random_search_hint), senderInfo.getMaxFriend()));
            else
                ((TextView) findViewById(R.id.sns_add_friend_form_random_hintView)).setText(MessageFormat.format(this.$$(R.string.sns_find_firend_form_random_search_hint), "1"));
        }
        ((TextView) findViewById(R.id.sns_add_friend_form_random_hintView)).setVisibility(View.GONE);

    }

    @Override
    protected void initListeners() {
        findViewById(R.id.tv_go_customer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a chat with a fixed uid and display name, passing an empty string as the
                // third argument.
                AlarmsFragment.gotoChattingActivity(FindFriendFormActivity.this, "401462",
                        "示例官方客服", "");
            }
        });

        // radio button's checked change listener
        randomSearchRadio.setOnCheckedChangeListener((CompoundButton v, boolean isChecked)->{
                        if(isChecked) {
                            randomSearchLL.setVisibility(View.VISIBLE);
                            strictSearchLL.setVisibility(View.GONE);
                        }
                    });
        strictSearchRadio.setOnCheckedChangeListener((CompoundButton v, boolean isChecked)->{
                        if(isChecked) {
                            randomSearchLL.setVisibility(View.GONE);
                            strictSearchLL.setVisibility(View.VISIBLE);
                        }
                    });

        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(randomSearchRadio.isChecked()){
                    // Filters map to strings: "-1" for all, "1" for online or male, "0" otherwise.
                    // For example, offline and female give isOnline "0" and gender "0".
                    String isOnline = randomStatusALLRadio.isChecked() ? "-1"
                            : (randomOnlineRadio.isChecked()?"1":"0");
                    String gender = randomSexALLRadio.isChecked() ? "-1"
                            : (randomMaleRadio.isChecked()?"1":"0");
                    startActivity(IntentFactory.createFriendInfoListIntent(FindFriendFormActivity.this, isOnline, gender));
                }
                else if(strictSearchRadio.isChecked()){
                    // String.valueOf turns the editable text into a plain string before trimming,
                    // so surrounding spaces never reach the lookup.
                    String temp = String.valueOf(uidEditText.getText()).trim();

                    if(CommonUtils.isStringEmpty(temp))
                    {
                        // Empty input only marks the field with an error, and no query is sent.
                        uidEditText.setError($$(R.string.sns_find_firend_form_check_text_empty));
                    }
                    else {
                        boolean isEmail = ToolKits.isEmail(temp);
                        String uid = "", email = "";
                        if(isEmail)
                            email = temp;
                        else
                            uid = temp;

                        // The raw input, whether uid or email, is checked against the local user.
                        // Searching for oneself opens the user's own page with request code 1
                        // instead of a friend query.
                        if (YYIMManager.getIMClientManager().isLocalUser(temp)) {
                            Intent intent = new Intent(self(), UserActivity.class);
                            self().startActivityForResult(intent, 1);
                        } else {
                            QueryFriendInfo queryFriendInfo = new QueryFriendInfo(FindFriendFormActivity.this);
                            // Add-friend mode is set before execute, which receives the email
                            // flag, the email and the uid in that order.
                            queryFriendInfo.setIsAddFriends(true);
                            queryFriendInfo.execute(isEmail, email, uid);
                        }
                    }
                }
            }
        });
    }

    @Override
    protected DataFromServer queryData(String... params) {
        // 不需要加载本页面的任何数据
        return null;
    }

    @Override
    protected void refreshToView(Object data) {
        // 不需要加载本页面的任何数据
    }

}
