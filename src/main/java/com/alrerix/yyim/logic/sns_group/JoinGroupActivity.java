/*
 * Lets a user join a group from a shared code whose payload is "groupId_sharerUid". The payload is
 * split in initDataFromIntent and validated in initViews; invalid input ends in a dialog that
 * closes the screen. When the group is already stored locally, initDatas fills in the local info
 * and the button enters the chat. Otherwise the async-load flag is turned on, queryData asks the
 * view model for group info, and refreshToView stores the result in groupInfo. The sharer is
 * resolved from the local user, the roster, or the server. A successful join registers the group
 * locally, records a system message and opens the chat, and this depends on groupInfo having
 * already been loaded.
 */
package com.alrerix.yyim.logic.sns_group;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.eva.epc.common.util.CommonUtils;
import com.eva.framework.dto.DataFromServer;
import com.renvovan.rainbowchat.http.logic.dto.GroupEntity;
import com.alrerix.yyim.R;
import com.alrerix.yyim.bean.GroupEntity2;
import com.alrerix.yyim.bean.RosterElementEntity2;
import com.alrerix.yyim.cache.ImageCacheLoader;
import com.alrerix.yyim.eva.ToolKits;
import com.alrerix.yyim.eva.widget.DataLoadableActivity2;
import com.alrerix.yyim.eva.widget.WidgetUtils;
import com.alrerix.yyim.eva.widget.alert.AlertDialog;
import com.alrerix.yyim.logic.chat_group.utils.GChatDataHelper;
import com.alrerix.yyim.logic.sns_group.viewmodel.JoinGroupViewModel;
import com.alrerix.yyim.manager.YYIMManager;
import com.alrerix.yyim.network.http.HttpRestHelper;
import com.alrerix.yyim.utils.IntentFactory;

/**
 * 通过扫描二维码（或链接）加群的页面：显示群基本信息及分享者，用户点击按钮后提交加群请求；
 * 如果本地已有该群，则直接进入群聊。
 */
public class JoinGroupActivity extends DataLoadableActivity2 {
    private final static String TAG = JoinGroupActivity.class.getSimpleName();

    /**
     * 本界面使用的 viewModel
     */
    private JoinGroupViewModel viewModel;

    /**
     * 本地接收到的intent中要进入的群id
     */
    private String gid = null;
    /**
     * 本地接收到的intent中群分享者user_uid
     */
    private String sharedByUid = null;
    /**
     * 服务器端返回的群基本信息
     */
    private GroupEntity2 groupInfo = null;
    /**
     * 群分享者的用户信息
     */
    private RosterElementEntity2 sharedByUser = null;

    private ImageView viewIcon = null;
    private TextView viewName = null;
    private TextView viewDesc = null;
    private Button btnOk = null;

    @Override
    protected void onCreateAfter() {
        // Activity-scoped view model. Its three LiveData streams are observed in initDatas.
        viewModel = new ViewModelProvider(this).get(JoinGroupViewModel.class);
    }

    @Override
    protected void initDataFromIntent()
    {
        // 格式为：群id_分享者uid
        String gidAndSharedByUid = (String) IntentFactory.parseJoinGroupIntent(getIntent()).get(0);
        // The split uses the last underscore, so the group id may itself contain underscores. For
        // example, "g_12_u9" gives gid "g_12" and sharedByUid "u9". With no underscore,
        // substring(0, -1) throws; the exception is caught and both fields stay null, so initViews
        // shows the invalid-code dialog.
        if(gidAndSharedByUid != null) {
            try {
                this.gid = gidAndSharedByUid.substring(0, gidAndSharedByUid.lastIndexOf("_"));
                this.sharedByUid = gidAndSharedByUid.substring(gidAndSharedByUid.lastIndexOf("_")+1);

                Log.v(TAG, "initDataFromIntent中：gid="+gid+", sharedByUid="+sharedByUid);
            } catch (Exception e) {
                Log.w(TAG, e);
            }
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState)
    {
        // 设置自定义titlebar的xml资源id
        this.customeTitleBarResId = R.id.groupchat_join_group_title_bar;

        // 本Activity对应的布局文件
        setContentView(R.layout.groupchat_join_group_activity);

        this.viewIcon = (ImageView)findViewById(R.id.groupchat_join_group_imageView);
        this.viewName = (TextView)findViewById(R.id.groupchat_join_group_nameView);
        this.viewDesc = (TextView)findViewById(R.id.groupchat_join_group_descView);
        this.btnOk = (Button)findViewById(R.id.groupchat_join_group_okBtn);

        setTitle($$(R.string.join_group_activity_title));

        // Turned on again in initDatas only when the group is not stored locally.
        setLoadDataOnCreate(false);// 本地没有该群时才在initDatas中打开异步加载

        // On invalid input initDatas is skipped, so no observers are registered and the dialog
        // from promtAndFinish is the only way out.
        if(CommonUtils.isStringEmpty(this.gid, true)
                || CommonUtils.isStringEmpty(this.sharedByUid, true)) {
            Log.w(TAG, "无效的群id="+gid+"和sharedByUid"+this.sharedByUid+"！");
            promtAndFinish($$(R.string.join_group_activity_invalid_qrcode));
        } else {
            initDatas();
        }
    }

    protected void initDatas() {
        // 加载群图标
        loadGroupIcon();

        // 先看看自己的本地库里是否已经有该群，如果有了直接显示进入群聊天就行了
        GroupEntity chatGroupInfo = YYIMManager.getIMClientManager().getGroupsProvider().getGroupInfoByGid(this.gid);
        // For a group already stored locally, the button is restyled as "enter chat" and the
        // fields are filled from the local entity; the server load flag stays off.
        if (chatGroupInfo != null) {
            this.btnOk.setText($$(R.string.join_group_activity_btn_text1));
            this.btnOk.setBackgroundResource(R.drawable.common_btn_lightgray_weixin_2019);
            this.btnOk.setTextColor(getResources().getColor(R.color.common_list_light_red_for_text));
            resreshDatas(chatGroupInfo);
        }
        // 本地库不存在该群的信息
        else {
            // For an unknown group, the join-styled button is shown and the async load is enabled;
            // group details then arrive through queryData and refreshToView.
            this.btnOk.setText($$(R.string.join_group_activity_btn_text2));
            this.btnOk.setBackgroundResource(R.drawable.common_btn_lightred_2019);
            this.btnOk.setTextColor(getResources().getColor(R.color.white));

            // 本地库没有它，那就打开异步加载开关，让它到服务端加载之（加载后会显示出来）
            this.setLoadDataOnCreate(true);
        }


        // The sharer is resolved in this order: the local user, then a roster friend, then a
        // server lookup. Only the last is asynchronous, so sharedByUser can still be null when the
        // user taps the button.
        if (this.sharedByUid != null && this.sharedByUid.equals(lu().getUser_uid())) {
            this.sharedByUser = lu();
            Log.v(TAG, "2维码分享者正是本地用户自已：sharedByUid=" + this.sharedByUid);
        }
        // 如果本地二维码分享者就是本地好友，则用本地的（这样可省去服务端加载的操作哦）
        else if (YYIMManager.getIMClientManager().getFriendsListProvider().isUserInRoster2(this.sharedByUid)) {
            this.sharedByUser = YYIMManager.getIMClientManager().getFriendsListProvider().getFriendInfoByUid2(this.sharedByUid);
            Log.v(TAG, "2维码分享者是好友：sharedByUid=" + this.sharedByUid
                    + "，sharedByUser=" + this.sharedByUser);
        }
        // 如果本地二维码分享者不是本地好友，那就肯定是陌生人，那就加载之
        else {
            Log.v(TAG, "2维码分享者是陌生人，马上开始从网络加载......");
            viewModel.loadSharedByUserInfo(this.sharedByUid); // 结果由processLoadedSharedByUserInfo处理
        }

        JoinGroupActivity self = this;
        // Group info replies are handed to the base class's queryDataAfter.
        viewModel.getGroupInfoLiveData().observe(this, (dataFromServer -> {
            self.queryDataAfter(dataFromServer);
        }));

        // 观察获取2维码分享者信息数据
        viewModel.getSharedByUserInfoLiveData().observe(this, (dataFromServer -> {
            processLoadedSharedByUserInfo(dataFromServer);
        }));

        // 观察加群结果信息数据
        viewModel.getJoinGroupSubmitLiveData().observe(this, (dataFromServer -> {
            processJoinGroupResult(dataFromServer);
        }));
    }

    @Override
    protected void initListeners()
    {
        this.btnOk.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // The local group store is checked again at click time instead of reusing the
                // result from initDatas. When the sharer is unresolved, the submitted nickname
                // falls back to the raw sharer uid.
                GroupEntity g = YYIMManager.getIMClientManager().getGroupsProvider().getGroupInfoByGid(JoinGroupActivity.this.gid);
                // 本地库已经有此群，则进入此群了
                if (g != null) {
                    JoinGroupActivity.this.startActivity(
                            IntentFactory.createGroupChatIntent(
                                    JoinGroupActivity.this.self(), g.getG_id(), g.getG_name()));
                    JoinGroupActivity.this.finish();// 关闭本页面
                }
                // 本地库尚无此群，则向服务端发起加群请求
                else
                {
                    // 显示请稍候...
                    showProgress($$(R.string.join_group_activity_join_loading));
                    // 提交加群
                    viewModel.submitJoinGroup(JoinGroupActivity.this.gid
                            , JoinGroupActivity.this.sharedByUid
                            , JoinGroupActivity.this.sharedByUser==null ? JoinGroupActivity.this.sharedByUid:JoinGroupActivity.this.sharedByUser.getNickname()
                    );
                }
            }
        });
    }


    /**
     * 处理从服务端加载到的二维码分享者用户信息。
     *
     * @param dataFromServer 服务端返回值
     */
    private void processLoadedSharedByUserInfo(DataFromServer dataFromServer)
    {
        // Failures are only logged and sharedByUser stays null, so the join request and the system
        // message fall back to the uid and to null respectively.
        if(dataFromServer != null && dataFromServer.isSuccess()) {
            String jsonOfResult = (String) dataFromServer.getReturnValue();
            if (jsonOfResult != null) {
                this.sharedByUser = HttpRestHelper.parseGetFriendInfoFromServer(jsonOfResult);
            } else
                Log.w(TAG, "processLoadedSharedByUserInfo中jsonOfResult=null!");
        } else
            Log.w(TAG, "processLoadedSharedByUserInfo中无法解析result内容，" +
                    "因为dataFromServer=" + dataFromServer
                    + "， dataFromServer.isSuccess()?" + (dataFromServer == null ? null : dataFromServer.isSuccess()));
    }

    /**
     * 提交扫码加群到服务端的结果处理.
     *
     * @param dataFromServer 服务端返回值
     */
    private void processJoinGroupResult(DataFromServer dataFromServer) {
        // The progress dialog opened by the button click is closed before the result is checked,
        // whatever the outcome.
        hideProgress();
        // 解析服务器返回值是否有效
        if(dataFromServer != null && checkResultValid(dataFromServer)) {
            System.out.println("--成功");
            String jsonOfResult = (String) dataFromServer.getReturnValue();
            // The join counts as successful only when the return value is exactly the string "1".
            boolean joinSucess = "1".equals(jsonOfResult);
            // groupInfo is set only by refreshToView, so a "1" reply without previously loaded
            // group info still ends in the failure toast.
            if(joinSucess && groupInfo != null) {
                // 把本群加到群的provider中
                YYIMManager.getIMClientManager().getGroupsProvider().putGroup(groupInfo);

                // 刷新本地“群相关”的界面 GroupMemberActivity
                GroupMemberActivity.updateCurrentGroupMemberGroupAfterSubmit(self(), this.gid, 1);

                // 新增一条扫码加群成功的系统提示
                GChatDataHelper.addSystemInfo_scanQrcodeJoinGroupSucess(self()
                        // 二维码分享者昵称
                        , sharedByUser == null ? null : sharedByUser.getNickname()
                        , this.gid
                        , groupInfo.getG_name()
                        , CommonUtils.getIntValue(groupInfo.getG_member_count()));

                // 刷新群头像的更新时间戳
                YYIMManager.getIMClientManager().getGroupsProvider().refreshGroupImageUpdateTimestamp(groupInfo);

                // Shown only after the group has been stored, the system message added and the
                // avatar timestamp refreshed.
                WidgetUtils.showToast(this, $$(R.string.join_group_activity_join_sucess), WidgetUtils.ToastType.OK);

                // 本页面没用了，马上跳转至进入群聊天页面
                startActivity(IntentFactory.createGroupChatIntent(self()
                        , this.gid
                        , groupInfo.getG_name()));
                // Closes this screen so that back navigation from the chat skips it.
                this.finish();
            }
            else {
                Log.w(TAG, "扫码加群失败，原因是：joinSucess=" + joinSucess + "， groupInfo=" + groupInfo);
                WidgetUtils.showToast(this, R.string.join_group_activity_join_fail, WidgetUtils.ToastType.WARN);
            }
        }
    }

    /**
     * Fills in the name and the member-count text; a null group leaves the views unchanged.
     */
    private void resreshDatas(GroupEntity g) {
        if(g != null) {
            this.viewName.setText(g.getG_name());
            this.viewDesc.setText(ToolKits.i18n(self(), R.string.join_group_activity_group_member_count, g.getG_member_count()));
        }
    }

    /**
     * 加载群图标。
     */
    public void loadGroupIcon()
    {
        // The icon is loaded by gid alone, so it can be shown before any group details are known.
        ImageCacheLoader.loadGroupImgWithGlide(Glide.with(this), this.gid, this.viewIcon, 7, false, R.drawable.groupchat_groups_icon_default_r21px);
    }

    /**
     * 在异步方式中取得要加入的群的详情。
     */
    @Override
    protected void queryData(boolean refreshing, String lastListViewItemUniqueIdentify)
    {
        // Every query fetches by gid; the reply arrives through the group info LiveData observed
        // in initDatas.
        super.queryData(refreshing, lastListViewItemUniqueIdentify);
        viewModel.loadGroupInfo(this.gid);
    }

    /**
     * 当有json结果返回时，代表群信息取到了，开始显示之；否则提示群不存在并关闭本页面。
     *
     * @param json 服务端返回的群详细信息json
     */
    @Override
    protected void refreshToView(String json)
    {
        // A null reply or JSON that parses to null both fall through to the "group does not exist"
        // dialog.
        if (json != null) {
            GroupEntity2 g = HttpRestHelper.parseGetGroupInfoFromServer(json);
            if (g != null) {
                this.groupInfo = g;
                resreshDatas(g);
                return;
            }
        }

        promtAndFinish($$(R.string.join_group_activity_group_not_exists));
    }

    private void promtAndFinish(String tips)
    {
        // The dialog cannot be cancelled, so its OK button, which finishes the activity, is the
        // only way to dismiss it.
        new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.general_error))
                .setMessage(tips)
                .setPositiveButton(getResources().getString(R.string.general_ok),
                        (dlgInterface, which) -> {
                            self().finish();
                        })
                .setCancelable(false)
                .show();
    }
}
