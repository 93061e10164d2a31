/*
 * Shows a network-failure banner while the IM SDK reports no server connection and hides it
 * otherwise; tapping the banner opens the system settings screen. The constructor looks up the
 * banner, attaches the click listener and calls refreshUI once, and refreshUI can be called again
 * later to re-check the state.
 */
package com.alrerix.yyim.logic.alarm.impl;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.alrerix.yyim.R;

import net.x52im.mobileimsdk.android.ClientCoreSDK;

/**
 * 网络连接异常时的界面提示View包装类。
 */
public class NetConnectionFaildHintWrapper {
    /** 父Fragment */
    private Fragment parentFragment = null;
    /** 界面View */
    private View parentView = null;

    private ViewGroup layoutOfNetFaild = null;

    public NetConnectionFaildHintWrapper(Fragment parentFragment, View parentView){
        this.parentFragment = parentFragment;
        this.parentView = parentView;

        initViews();

        initListeners();
        // 默认就刷新显示一次
        refreshUI();
    }

    private void initViews() {
        // 网络连接异常时的界面提示View
        layoutOfNetFaild = (ViewGroup) parentView.findViewById(R.id.main_alarms_list_netFaildRL);
    }

    private void initListeners() {
        layoutOfNetFaild.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到系统设置中
                parentFragment.startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
            }
        });
    }

    /**
     * 刷新“网络连接不可用”的提示UI。
     */
    public void refreshUI() {
        // Reads the connection flag at call time only; the banner does not change by itself until
        // refreshUI runs again.
        if (!ClientCoreSDK.getInstance().isConnectedToServer()) {
            layoutOfNetFaild.setVisibility(View.VISIBLE);
        } else {
            layoutOfNetFaild.setVisibility(View.GONE);
        }
    }

}
