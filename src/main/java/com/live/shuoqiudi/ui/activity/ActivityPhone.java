/*
 * Shows a bind-phone screen whose code button runs a 120-second lock-out timer and whose submit
 * button opens ActivityLoginByPwd. The countdown only drives the button label and enabled state
 * and sends nothing itself. Its subscription is kept in countdownDisposable so that onDestroy can
 * stop it.
 */
package com.live.shuoqiudi.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.live.shuoqiudi.R;
import com.live.shuoqiudi.ui.ActivityBase;
import com.live.shuoqiudi.utils.AppManagerXQ;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class ActivityPhone extends ActivityBase {
    private TextView tvCode;
    private Disposable countdownDisposable;
    /**
     * Countdown length in seconds.
     */
    private long COUNTDOWN_SECONDS = 120;

    /**
     * Starts from the activity AppManagerXQ reports as current, which must exist.
     */
    public static void launch() {
        Activity activity = AppManagerXQ.get().currentActivity();
        Intent intent = new Intent(activity, ActivityPhone.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone);
        ((TextView) findViewById(R.id.titlebar_title)).setText("绑定手机号");
        tvCode = findViewById(R.id.tv_code);
        tvCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countdown();
            }
        });
        // Opens the password login screen on top of this one without finishing it.
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLoginByPwd.launch();
            }
        });
    }

    private void countdown() {
        // Emits 0 at once and then every second on the main thread, and disabling the button in
        // doOnSubscribe blocks a second timer while one runs. Tick n shows 120 - n seconds; at
        // tick 119, where time is 1, the timer is disposed and the button re-enabled.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Throwable {
                        tvCode.setEnabled(false);
                    }
                }).subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Timber.d("onSubscribe Disposable=" + d);
                        countdownDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        Timber.d("onNext aLong=" + aLong);
                        long time = COUNTDOWN_SECONDS - aLong;
                        tvCode.setText("（" + time + "s)重新获取");
                        if (time - 1 <= 0) {
                            closeCountDown();
                            tvCode.setEnabled(true);
                            tvCode.setText("获取验证码");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e(e, "--获取验证码异常--");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void closeCountDown() {
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so that no tick updates tvCode after the screen is gone.
        closeCountDown();
    }
}
