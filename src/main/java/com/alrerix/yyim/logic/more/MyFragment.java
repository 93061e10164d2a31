/*
 * Shows the signed-in user's nickname, ID, avatar and app version, and turns the remaining rows
 * into entry points for other screens, a message-tone switch, an applet strip and a version check.
 * initViews looks up every view into fields and builds the applet adapter, and initListeners then
 * wires clicks against those same fields, so it depends on initViews having run first. Each
 * onResume, and each time the fragment becomes visible, refreshDatas repaints the user and version
 * text. onResume also starts MyAppletListAsyncTask, which fills or hides the applet row. The
 * version button starts VersionCheckAsyncTask, which shows either an update dialog driving
 * AutoUpdateDaemon or an already-latest notice.
 */
package com.alrerix.yyim.logic.more;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.eva.framework.dto.DataFromServer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renvovan.rainbowchat.common.dto.AutoUpdateInfoFromServer;
import com.alrerix.yyim.R;
import com.alrerix.yyim.adapter.AppletAdapter;
import com.alrerix.yyim.bean.AppletListBean;
import com.alrerix.yyim.bean.RosterElementEntity2;
import com.alrerix.yyim.cache.ImageCacheLoader;
import com.alrerix.yyim.eva.AutoUpdateDaemon;
import com.alrerix.yyim.eva.widget.BaseFragment;
import com.alrerix.yyim.eva.widget.DataLoadingAsyncTask2;
import com.alrerix.yyim.eva.widget.WidgetUtils;
import com.alrerix.yyim.eva.widget.alert.AlertDialog;
import com.alrerix.yyim.logic.chat_group.utils.GMessageHelper;
import com.alrerix.yyim.logic.main.loginimpl.LoginHelper;
import com.alrerix.yyim.logic.more.avatar.AvatarHelper;
import com.alrerix.yyim.logic.sns_group.GroupSendActivity;
import com.alrerix.yyim.manager.YYIMManager;
import com.alrerix.yyim.network.http.HttpRestHelper;
import com.alrerix.yyim.utils.AppletUtils;
import com.alrerix.yyim.utils.IntentFactory;
import com.alrerix.yyim.utils.PreferencesToolkits;
import com.alrerix.yyim.utils.ToolKits;

import java.util.List;

/**
 * Supplies BaseFragment's initViews and initListeners hooks; all later screen updates go through
 * refreshDatas and the two inner task classes.
 */
public class MyFragment extends BaseFragment {
    private static final String TAG = "MyFragment";
    /** 当跳转至 {@link UserActivity} 时需要的请求码. */
    public static final int REQUEST_CODE_FOR_GO_TO_USER$ACTIVITY = 1;


    /**
     * Row that opens UserActivity for a result; declared as a ViewGroup because only a click
     * listener is attached to it.
     */
    private ViewGroup currentUserBtn;
    private Button msgToneBtn;
    /** 消息提示音的复选框开关. */
    private CheckBox msgToneChkBox;
    private Button aboutUsBtn = null;
    private Button exitBtn = null;
    private Button helpBtn = null;
    private Button versionBtn = null;
    private Button groupSend = null;
    private Button btnMyWallet = null;
    /**
     * Container of the applet strip; MyAppletListAsyncTask makes it visible only when the server
     * returns at least one applet.
     */
    private RelativeLayout rlMyApplet = null;
    private TextView tvAllApplet = null;
    private RecyclerView rvMyApplet = null;
    private ImageView viewlocalUserAvatar = null;
    private Button feedBackView;
    /**
     * Created in initViews, filled by MyAppletListAsyncTask and read by the item click listener to
     * find the tapped AppletListBean.
     */
    private AppletAdapter appletAdapter;


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Refreshes only on the transition to visible; if no activity is attached yet,
        // refreshDatas' own guard makes the call do nothing.
        if (isVisibleToUser) {
            refreshDatas();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshDatas();
        // A new task object is created on every resume, so the applet list is requested again each
        // time the fragment comes back to the foreground.
        new MyAppletListAsyncTask().execute();
    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container) {
        // Inflated with attachToRoot false because the returned view is handed back to the caller
        // rather than added to container here.
        View contentView = inflater.inflate(R.layout.main_my_fragment, container, false);
        currentUserBtn = contentView.findViewById(R.id.main_more_settings_currentUserBtn);
        msgToneChkBox = contentView.findViewById(R.id.sms_block_info_switch);
        msgToneBtn = contentView.findViewById(R.id.main_more_settings_recordLoginNameBtn);
        exitBtn = (Button) contentView.findViewById(R.id.main_more_settings_exitSystemBtn);
        aboutUsBtn = (Button) contentView.findViewById(R.id.main_more_settings_aboutBtn);
        helpBtn = (Button) contentView.findViewById(R.id.main_more_settings_helpBtn);
        viewlocalUserAvatar = contentView.findViewById(R.id.main_more_settings_avatarView);
        versionBtn = contentView.findViewById(R.id.main_more_settings_currentVersionBtn);
        groupSend = contentView.findViewById(R.id.main_more_settings_recordLoginNameBtn2);
        FrameLayout fl_test_send_msg = contentView.findViewById(R.id.fl_test_send_msg);
        // The initial checkbox state is read from preferences before initListeners attaches the
        // change listener, so this setChecked neither writes the preference back nor shows the
        // toast.
        boolean isAppNotifyTone = PreferencesToolkits.isAPPMsgToneOpen(getContext());
        msgToneChkBox.setChecked(isAppNotifyTone);
        feedBackView = contentView.findViewById(R.id.main_more_feedback);
        rlMyApplet = contentView.findViewById(R.id.rl_my_applet);
        tvAllApplet = contentView.findViewById(R.id.tv_all_applet);
        rvMyApplet = contentView.findViewById(R.id.rv_my_applet);
        btnMyWallet = contentView.findViewById(R.id.main_more_settings_my_wallet);
        // A horizontal LinearLayoutManager makes the applet list scroll sideways as a single
        // strip.
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mLinearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        rvMyApplet.setLayoutManager(mLinearLayoutManager);
        appletAdapter = new AppletAdapter();
        rvMyApplet.setAdapter(appletAdapter);
        return contentView;
    }

    private void sendTestMsg() {
        for (int i = 0; i < 1000; i++) {
            GMessageHelper.sendPlainTextMessageAsync(getActivity(), "0000000712", "---" + i,
                    null, null, false);
            if (i == 999) {
                Toast.makeText(getActivity(), "发送完成", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void initListeners() {
        viewlocalUserAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When lu() returns null the tap does nothing; otherwise the user's uid and avatar
                // file name are passed to the avatar viewer.
                RosterElementEntity2 ui = lu();
                if (ui != null) {
                    AvatarHelper.showAvatarImage(getActivity(), ui.getUser_uid(), ui.getUserAvatarFileName(), null);
                }
            }
        });

        tvAllApplet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), MyAppletListActivity.class));
            }
        });

        feedBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), FeedBackActivity.class));

            }
        });

        groupSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), GroupSendActivity.class));
            }
        });
        btnMyWallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RosterElementEntity2 ui = lu();
                if (ui != null) {
                    // The wallet page address carries the user's uid as its userId query
                    // parameter, so nothing opens when lu() returns null.
                    Intent intent = IntentFactory.createCommonWebActivity2Intent(getActivity(),
                            "https://chat.app-host.example/coupon/wallet.html?userId="+ui.getUser_uid()+"&pfont=43px&isWeb=0" ,"我的钱包",true);
                    startActivity(intent);
                }
            }
        });

        currentUserBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), UserActivity.class);
                // Uses REQUEST_CODE_FOR_GO_TO_USER$ACTIVITY so that onActivityResult can tell the
                // return from the user page apart from other results.
                startActivityForResult(intent, REQUEST_CODE_FOR_GO_TO_USER$ACTIVITY);
            }
        });

        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exit requires confirmation: only the positive button calls
                // ToolKits.exitAndGotoLogin, and the negative button has a null listener, so it
                // just closes the dialog.
                new AlertDialog.Builder(getContext())
                        .setTitle($$(R.string.general_are_u_sure))
                        .setMessage($$(R.string.main_more_msg_tone_exit_to_login))
                        .setPositiveButton($$(R.string.general_ok), (v1, btn) -> ToolKits.exitAndGotoLogin(getActivity()))
                        .setNegativeButton($$(R.string.general_cancel), null)
                        .show();
            }
        });

        aboutUsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), AboutActivity.class));
            }
        });

        // 消息提示音按钮的监听器
        msgToneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flipping the checkbox instead of saving directly routes both the row tap and a
                // direct tap on the checkbox through the single change listener below.
                msgToneChkBox.setChecked(!msgToneChkBox.isChecked());
            }
        });

        // 消息提示音复选框开关的监听器
        msgToneChkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean newState) {
                // The new state is saved first, then a toast chosen by newState reports whether
                // the tone is now on or off.
                PreferencesToolkits.setAPPMsgToneOpen(getActivity(), newState);
                WidgetUtils.showToast(getActivity(), $$(newState ? R.string.main_more_msg_tone_opend_hint : R.string.main_more_msg_tone_closed_hint), WidgetUtils.ToastType.OK);
            }
        });

        helpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        versionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap creates a new task, so every tap sends a fresh version request to the
                // server.
                new VersionCheckAsyncTask().execute();
            }
        });
        appletAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int i) {
                // The row object is cast to AppletListBean; its URL and id go through openUrl,
                // which asks for confirmation before leaving the app.
                AppletListBean item = (AppletListBean) appletAdapter.getItem(i);
                openUrl(item.appletUrl, item.appletId);
            }
        });

    }

    /**
     * Shows a confirmation dialog; nothing is built or opened unless the user taps the positive
     * button.
     */
    private void openUrl(String appletUrl, String appletId) {
        new android.app.AlertDialog.Builder(getContext())
                .setTitle("提示")
                .setMessage("您所选小程序将跳转至浏览器打开")
                .setPositiveButton("立即打开", (v, btn) -> {
                    // The final address comes from two steps: fetch the base jump URL, then
                    // combine it with the applet's own URL and id.
                    String appletUrl1 = AppletUtils.getAppletJumpUrl();
                    appletUrl1 = AppletUtils.getAppletJumpToUrl(appletUrl1, appletUrl, appletId);
                    // If the combined address contains the localized network-failure text, it is
                    // treated as a failed lookup and the dialog closes without opening anything.
                    if (appletUrl1.contains(YYIMManager.contextSDK.getResources().getString(R.string.general_network_faild))) {
                        return;
                    }
                    Uri uri = Uri.parse(appletUrl1);
                    // ACTION_VIEW with the parsed Uri hands the address to whatever installed app
                    // handles it, typically a browser.
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                })
                .setNegativeButton($$(R.string.general_cancel), null)
                .show();
    }

    /**
     * Repaints nickname, chat ID, avatar and version text; any exception inside is logged rather
     * than thrown, so a failed refresh leaves the previous values on screen.
     */
    private void refreshDatas() {

        try {
            // Before the fragment is attached, or after it is detached, no activity exists and the
            // whole refresh is skipped.
            if (getActivity() != null) {
                RosterElementEntity2 ui = lu();
                if (ui != null) {
                    ((TextView) requireView().findViewById(R.id.main_more_settings_currentUserInfoView)).setText(ui.getNickname());
                    ((TextView) requireView().findViewById(R.id.main_more_settings_kchatIdView)).setText(("Chat ID: ") + ui.getUser_uid() +
                            (TextUtils.isEmpty(ui.getLastBit()) ? "" : ui.getLastBit()));
                    // A locally cached bitmap is shown first, then reloaded through Glide with
                    // center-crop plus rounded corners of 30dp converted to pixels.
                    Bitmap bm = YYIMManager.getBitmap(ui.getUser_uid());
                    if (bm != null) {//优先显示本地缓存
                        viewlocalUserAvatar.setImageBitmap(bm);
                        RequestOptions options = new RequestOptions()
                                .optionalTransform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(WidgetUtils.dip2px(YYIMManager.contextSDK, 30.0F))));
                        Glide.with(YYIMManager.contextSDK)
                                .asBitmap()
                                .load(bm)
                                .apply(options)
                                .into(viewlocalUserAvatar);
                    }
                    // Called whether or not a cached bitmap was found, with the head URL and
                    // R.drawable.default_avatar_yuan passed along, so it runs after the cached
                    // image has been set.
                    ImageCacheLoader.loadAvatarImgWithGlideNew(getActivity(),
                            ui.getUser_uid(), ui.getHeadUrl(), viewlocalUserAvatar, 30, R.drawable.default_avatar_yuan, true, true, ui.getNickname());

                }
                ((TextView) requireView().findViewById(R.id.main_more_settings_currentVersionInfoView)).setText(LoginHelper.getAPKVersionName() + "(" + LoginHelper.getAPKVersionCode() + ")");
            }
        } catch (Exception e) {
            // Logged as a warning only; the caller never learns that the refresh failed.
            Log.w(TAG, e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK returns here, before the switch and before
        // super.onActivityResult are reached.
        if (resultCode != Activity.RESULT_OK) return;

        switch (requestCode) {
            // 从用户个人信息修改页面返回时
            case REQUEST_CODE_FOR_GO_TO_USER$ACTIVITY:
                lu();
                break;
            default:
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Fetches the current user's applet list and shows it in the horizontal strip, or hides the
     * strip when the list is empty.
     */
    protected class MyAppletListAsyncTask extends DataLoadingAsyncTask2<Object, Integer, DataFromServer> {
        public MyAppletListAsyncTask() {
            super(getActivity(), $$(R.string.main_more_version_check_loading));
        }

        @Override
        protected DataFromServer doInBackground(Object... args) {
            // Returning null with no user, or with an empty uid, skips the request;
            // onPostExecuteImpl then sees a null result and leaves the row as it was.
            if (lu() == null) return null;
            String userId = lu().getUser_uid();
            if (TextUtils.isEmpty(userId)) return null;
            return HttpRestHelper.getMyAppletListToServer(userId);
        }

        @Override
        protected void onPostExecuteImpl(Object jsonOfResult) {
            // A detached fragment or a null result is logged and nothing is changed, so the row
            // keeps its previous visibility.
            if (getActivity() == null || jsonOfResult == null) {
                Log.w(TAG, "getActivity() == null || jsonOfResult == null，VersionCheckAsyncTask.onPostExecuteImpl(..)无法继续!");
                return;
            }
            if (jsonOfResult instanceof String) {
                try {
                    // The TypeToken keeps the generic element type so Gson builds AppletListBean
                    // objects. Any parse exception is silently dropped and leaves the row
                    // untouched.
                    List<AppletListBean> appletListBeanList = new Gson().fromJson((String) jsonOfResult, new TypeToken<List<AppletListBean>>() {
                    }.getType());
                    // The visibility and adapter changes are posted with runOnUiThread so they run
                    // on the main thread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Example: an empty JSON array or null parse result hides the row; a
                            // non-empty list shows it and replaces the adapter's items.
                            if (appletListBeanList != null && appletListBeanList.size() > 0) {
                                rlMyApplet.setVisibility(View.VISIBLE);
                                appletAdapter.setList(appletListBeanList);
                            } else {
                                rlMyApplet.setVisibility(View.GONE);
                            }
                        }
                    });

                } catch (Exception ignored) {
                }
            }
        }

    }

    /**
     * Sends the installed version code to the server and, from the parsed reply, offers either an
     * update or an already-latest notice.
     */
    protected class VersionCheckAsyncTask extends DataLoadingAsyncTask2<Object, Integer, DataFromServer> {
        public VersionCheckAsyncTask() {
            super(getActivity(), $$(R.string.main_more_version_check_loading));
        }

        @Override
        protected DataFromServer doInBackground(Object... args) {
            // The integer version code is concatenated with an empty string to send it as text.
            return HttpRestHelper.submitCheckUpdateToServer(LoginHelper.getAPKVersionCode() + "");
        }

        @Override
        protected void onPostExecuteImpl(Object jsonOfResult) {
            if (getActivity() == null) {
                Log.w(TAG, "getActivity() == null，VersionCheckAsyncTask.onPostExecuteImpl(..)无法继续!");
                return;
            }

            // Only a String result is parsed; any other value, including null, goes to the error
            // log in the else branch and no dialog is shown.
            if (jsonOfResult instanceof String) {
                final AutoUpdateInfoFromServer aui = HttpRestHelper.parseCheckUpdateFromServer((String) jsonOfResult);

                // The server's isNeedUpdate flag alone chooses between the update dialog and the
                // already-latest dialog.
                if (aui.isNeedUpdate()) {
                    Log.d("MoreActivity", "isNeedUpdate?" + aui.isNeedUpdate() +
                            ",getLatestClientAPKVercionCode=" + aui.getLatestClientAPKVercionCode() +
                            ",getLatestClientAPKFileSize=" + aui.getLatestClientAPKFileSize() +
                            ",getLatestClientAPKURL" + aui.getLatestClientAPKURL());

                    // The update dialog has only a positive button, which starts the download.
                    new AlertDialog.Builder(getActivity())
                            .setTitle($$(R.string.login_form_have_latest_version))
                            .setMessage($$(R.string.login_form_have_latest_version_descrption))
                            .setPositiveButton($$(R.string.login_form_have_latest_version_update_now), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The daemon receives the latest version code, file size and
                                    // download URL exactly as the server reported them.
                                    AutoUpdateDaemon aud = new AutoUpdateDaemon(
                                            getActivity(),
                                            aui.getLatestClientAPKVercionCode(),
                                            aui.getLatestClientAPKFileSize(),
                                            aui.getLatestClientAPKURL());
                                    try {
                                        // Failures while checking or downloading are caught here,
                                        // shown as an error toast and logged with the exception.
                                        aud.doUpdate();
                                    } catch (Exception e) {
                                        WidgetUtils.showToast(getActivity(),
                                                $$(R.string.login_form_version_error),
                                                WidgetUtils.ToastType.ERROR);

                                        Log.d("MoreActivity", "新版检查和下载时遇到错误，" + e.getMessage(), e);
                                    }
                                }
                            })
                            .show();
                } else {
                    // 无新版本更新的提示
                    new AlertDialog.Builder(getActivity()).setTitle(R.string.general_prompt)
                            .setMessage(R.string.main_more_version_check_is_latest)
                            .setPositiveButton(R.string.general_ok, null).show();
                }
            } else {
                // Reached when the result is not a String; it is only logged, so the user sees no
                // dialog.
                Log.e(TAG, "服务端返回了无效的登陆反馈信息，result=" + jsonOfResult);
            }
        }
    }
}
