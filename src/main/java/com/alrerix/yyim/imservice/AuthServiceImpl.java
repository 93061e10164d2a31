/*
 * Implements the session contract on top of the IM client manager. When connected, logout sends a
 * logout report to the HTTP server on a background task, using the user captured up front, and
 * hands a shared completion observer to doLogoutIMServer. When not connected, it releases the SDK
 * and calls that observer directly. The observer clears Glide caches, finishes every tracked
 * activity and then notifies the caller. The current user is read from the IM client manager's
 * local user info.
 */
package com.alrerix.yyim.imservice;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.eva.framework.dto.LogoutInfo;
import com.alrerix.yyim.IMClientManager;
import com.alrerix.yyim.bean.LoginInfo3;
import com.alrerix.yyim.bean.RosterElementEntity2;
import com.alrerix.yyim.eva.AppManager;
import com.alrerix.yyim.logic.main.LoginActivity;
import com.alrerix.yyim.manager.YYIMManager;
import com.alrerix.yyim.network.http.HttpRestHelper;

import java.util.Observer;

import net.x52im.mobileimsdk.android.ClientCoreSDK;
import net.x52im.mobileimsdk.android.utils.MBThreadPoolExecutor;

public class AuthServiceImpl implements AuthService {
    public static final String TAG = "AuthServiceImpl";

    @Override
    public void logout(Observer observer) {
        // 退出
        if (ClientCoreSDK.getInstance().isConnectedToServer()) {
            // The user is captured here, on the calling thread, before the end of this method sets
            // local user info to null, so the background task still has a uid to report.
            IMClientManager logoutIm = YYIMManager.getInstance() != null ? YYIMManager.getIMClientManager() : null;
            final RosterElementEntity2 logoutUser = logoutIm != null ? logoutIm.getLocalUserInfo() : null;
            new AsyncTask<Object, Integer, Object>() {
                @Override
                protected Object doInBackground(Object... params) {
                    if (YYIMManager.getInstance() != null) {
                        IMClientManager im = YYIMManager.getIMClientManager();
                        if (im != null) {
                            RosterElementEntity2 user = logoutUser;
                            if(user != null){
								LogoutInfo info=new LogoutInfo();
								info.setUid(user.getUser_uid());
								info.setDeviceInfo("just in android!");
								info.setOsType("0");
								HttpRestHelper.submitLogoutToServer(info);
							}
						}
                    }
                    return null;
                }

            }.execute();
        }

        // Completion step for both branches: Glide cleanup, closing all activities, then the
        // caller's observer, which always gets null arguments.
        Observer logoutObs = (o, arg) -> {

            clearGlideCache();

            // 退出Activity管理
            AppManager.getAppManager().finishAllActivity();

            if (observer != null) {
                observer.update(null, null);
            }

        };

        if (ClientCoreSDK.getInstance().isConnectedToServer()) {
            IMClientManager.doLogoutIMServer(YYIMManager.contextSDK, logoutObs);
        } else {
            // A failed release is logged and swallowed so the completion observer below still
            // runs.
            try {
                YYIMManager.getIMClientManager()
                        .releaseMobileIMSDK();
            } catch (Exception e) {
                Log.e(TAG, "错误发生于logoutMobileIMSDK:!isConnectedToServer:releaseMobileIMSDK()时：" + e.getMessage(), e);
            }
            logoutObs.update(null, null);
        }

        // Clears the local user whichever branch was taken; the background logout report already
        // holds its own reference to the user.
        IMClientManager imClientManager = YYIMManager.getIMClientManager();
        if (imClientManager != null) imClientManager.setLocalUserInfo(null);//清理自己的用户信息
        if (YYIMManager.getIMClientManager() != null)
            YYIMManager.getIMClientManager().getBigFileDownloadManager().clear();//每次退出清空一遍下载列表
    }

    @Override
    public void login(LoginInfo3 loginInfo3, Observer observer) {

    }

    @Override
    public RosterElementEntity2 getLoginUser() {
        // Returns null when no IM client manager is available.
        IMClientManager imClientManager = YYIMManager.getIMClientManager();
        if (imClientManager != null) {
            return imClientManager.getLocalUserInfo();
        }
        return null;
    }


    @Override
    public void loginToPage(Activity activity, String mobile, int requestCode) {
        // The mobile number travels as the "phone" extra; the result comes back to the calling
        // activity with requestCode.
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("phone", mobile);
        activity.startActivityForResult(intent, requestCode);
    }

    public void clearGlideCache() {
        /**
         * glide加载的图片缓存
         */
        MBThreadPoolExecutor.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Glide.get(YYIMManager.contextSDK).clearMemory();
            }
        });
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                Glide.get(YYIMManager.contextSDK).clearDiskCache();
                return null;
            }
        }.execute();
    }

}
