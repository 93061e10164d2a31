/*
 * Registers an account from a phone number and a password typed twice. register() rejects
 * mismatched passwords locally, then calls ApiLoader.register. When the reply code is "0" it opens
 * ActivityLoginByPwd and closes itself; other codes show the server message, and request errors
 * show a failure toast.
 */
package com.live.shuoqiudi.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.live.shuoqiudi.R;
import com.live.shuoqiudi.entity.RespBase;
import com.live.shuoqiudi.http.ApiLoader;
import com.live.shuoqiudi.ui.ActivityBase;
import com.live.shuoqiudi.utils.AppManagerXQ;
import com.live.shuoqiudi.utils.FanYiUtils;
import com.live.shuoqiudi.utils.ViewTool;
import com.live.shuoqiudi.utils.XQ;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

public class ActivityRegister extends ActivityBase {

    private EditText etPhone, etPwd, etPwdAgain;
    private long COUNTDOWN_SECONDS = 120;
    private Disposable countdownDisposable;

    /**
     * Starts from the activity AppManagerXQ reports as current, which must exist; no extras are
     * passed.
     */
    public static void launch() {
        Activity activity = AppManagerXQ.get().currentActivity();
        Intent intent = new Intent(activity, ActivityRegister.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();
        setupView();
        ((TextView) findViewById(R.id.titlebar_title)).setText("注册");
        ViewTool.setTextView4AgreeTips((TextView) findViewById(R.id.agree_tips));
    }

    private void initView() {
        etPhone = findViewById(R.id.et_phone);
        etPwd = findViewById(R.id.et_pwd);
        etPwdAgain = findViewById(R.id.et_pwd_again);
    }

    private void setupView() {
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });
    }

    /**
     * The comparison is exact and untrimmed, so two empty fields count as matching; the phone is
     * sent as typed.
     */
    private void register() {
        String pwd = etPwd.getText().toString();
        String pwdAgain = etPwdAgain.getText().toString();
        if (!pwd.equals(pwdAgain)) {
            ToastUtils.showLong(FanYiUtils.isNeedFanYi() ? FanYiUtils.getValue("other_passwordNo", "两次输入的密码不一致") : "两次输入的密码不一致");
            return;
        }
        String phone = etPhone.getText().toString();
        XQ.showLoadingDialog();
        ApiLoader.register(phone, pwd).subscribe(new Consumer<RespBase>() {
            @Override
            public void accept(RespBase respBase) throws Throwable {
                XQ.dismissLoadingDialog();
                if ("0".equals(respBase.code)) {
                    // 0为成功，其它失败
                    XQ.toast("注册成功！");
                    // The login screen is opened before this one finishes, so the user lands there
                    // rather than on whatever started registration.
                    ActivityLoginByPwd.launch();
                    finish();
                } else {
                    XQ.toast(respBase.msg);
                }
            }
        }, new Consumer<Throwable>() {
            // The success and error paths both dismiss the loading dialog shown before the
            // request.
            @Override
            public void accept(Throwable throwable) throws Throwable {
                XQ.dismissLoadingDialog();
                XQ.toast("注册失败");
            }
        });
    }

    private void countdown() {
    }

    /**
     * Disposes only if a subscription was stored; onDestroy calls it on every close.
     */
    private void closeCountDown() {
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        closeCountDown();
    }
}
