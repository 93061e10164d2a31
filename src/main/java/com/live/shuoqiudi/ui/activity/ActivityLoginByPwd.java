/*
 * Drives a two-step phone login screen. The first button asks the server whether the typed phone
 * number has an account, and the reply switches the same layout into one of two forms: a
 * password-login form that shows the account level, or a set-password form for a new account. The
 * second button then calls login() or register() depending on which form is showing, and the right
 * title-bar text returns the layout to the phone-only step. On a "0" or "1" reply, both paths
 * update ServiceXQ, post EventLoginSuccess on RxBus and close the screen. A 120-second timer, held
 * in countdownDisposable and disposed in onDestroy, locks the SMS code button after each request.
 */
package com.live.shuoqiudi.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.hwangjr.rxbus.RxBus;
import com.live.shuoqiudi.R;
import com.live.shuoqiudi.entity.CheckAccountBean;
import com.live.shuoqiudi.entity.ImLoginBean;
import com.live.shuoqiudi.entity.UserInfoEntry;
import com.live.shuoqiudi.event.EventLoginSuccess;
import com.live.shuoqiudi.event.EventUpdateUserInfo;
import com.live.shuoqiudi.http.ApiLoader;
import com.live.shuoqiudi.ui.ActivityBase;
import com.live.shuoqiudi.utils.AppManagerXQ;
import com.live.shuoqiudi.utils.FanYiUtils;
import com.live.shuoqiudi.utils.ServiceXQ;
import com.live.shuoqiudi.utils.XQ;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class ActivityLoginByPwd extends ActivityBase {
    /**
     * Set from the check-account reply: true when the number is already registered, false
     * otherwise.
     */
    private boolean isRegister;
    private TextView tv_no_register_hint, tv_right, tv_level;
    private ImageView iv_account_lv;
    private ImageView titlebar_back;
    private LinearLayout ll_config_pwd, ll_input_pwd, ll_old__lv, ll_phone_code;
    private EditText etPwd, etPhone, etCode, et_config_pwd;
    private TextView tvSmsCode;

    /**
     * Starts this screen from whichever activity AppManagerXQ reports as current, so one must be
     * in the foreground; no extras are passed.
     */
    public static void launch() {
        Activity activity = AppManagerXQ.get().currentActivity();
        Intent intent = new Intent(activity, ActivityLoginByPwd.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loginbypwd);
        initView();
        ((TextView) findViewById(R.id.titlebar_title)).setText(FanYiUtils.getValue("login_login", getResources().getString(R.string.landings)));
        btnSubmit = findViewById(R.id.btn_submit);
        btnSubmit.setText(FanYiUtils.getValue("login_next", getResources().getString(R.string.next_step)));
        btn_login = findViewById(R.id.btn_login);
        btn_login.setText(FanYiUtils.getValue("login_login", getResources().getString(R.string.next_step)));
        titlebar_back = findViewById(R.id.titlebar_back);
        tv_right = findViewById(R.id.tv_right);
        // Back closes with RESULT_OK plus an extra clickTag of 1, which lets a caller tell this
        // exit apart from a successful login, which sets RESULT_OK with no data.
        titlebar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.putExtra("clickTag", 1);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        // Returns to the first step: it hides every form row and the login button and shows the
        // next-step button again, so a later tap on btn_login can't act on a stale
        // confirm-password row.
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_right.setVisibility(View.GONE);
                btnSubmit.setVisibility(View.VISIBLE);
                btn_login.setVisibility(View.GONE);
                ll_config_pwd.setVisibility(View.GONE);
                ll_phone_code.setVisibility(View.GONE);
                ll_input_pwd.setVisibility(View.GONE);
                ll_old__lv.setVisibility(View.GONE);
                tv_no_register_hint.setVisibility(View.GONE);
            }

        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone number is trimmed before the lookup. A reply code of "0" means the
                // lookup succeeded; any other code only shows the server message and leaves the
                // layout on the first step.
                ApiLoader.checkAccount(etPhone.getText().toString().trim()).subscribe(new Consumer<CheckAccountBean>() {
                    @Override
                    public void accept(CheckAccountBean checkAccountBean) throws Throwable {
                        XQ.dismissLoadingDialog();
                        if ("0".equals(checkAccountBean.getCode())) {
                            tv_right.setVisibility(View.VISIBLE);
                            tv_right.setText(FanYiUtils.getValue("login_previous", getResources().getString(R.string.step_back)));
                            btnSubmit.setVisibility(View.GONE);
                            btn_login.setVisibility(View.VISIBLE);
                            // getIsReg() of 1 selects the existing-account form, with the password
                            // and level rows. Any other value selects the new-account form, with
                            // the confirm-password row and the auto-register hint.
                            if (checkAccountBean.getIsReg() == 1) {
                                isRegister = true;
                                ll_input_pwd.setVisibility(View.VISIBLE);
                                ll_old__lv.setVisibility(View.VISIBLE);
                                // The int level is turned into a string because initLevel switches
                                // on string keys, e.g. level 14 becomes "14".
                                initLevel(checkAccountBean.getLevel() + "");
                                // When FanYiUtils reports that translation is needed, the server
                                // level name is dropped, so the label reads e.g. "Lv.5" instead of
                                // the name followed by "Lv.5".
                                String nation = FanYiUtils.isNeedFanYi()?"":checkAccountBean.getLevelName();
                                tv_level.setText(nation+"Lv." + checkAccountBean.getLevel());
                            } else {
                                isRegister = false;
                                ll_config_pwd.setVisibility(View.VISIBLE);
                                ll_input_pwd.setVisibility(View.VISIBLE);
                                tv_no_register_hint.setVisibility(View.VISIBLE);
                            }
                        } else {
                            //错误
                            XQ.toast(checkAccountBean.getMsg());
                        }

                    }

                });


            }
        });
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the unregistered branch above makes the confirm-password row visible, and
                // tv_right hides it again, so its visibility decides between creating the account
                // and logging in.
                if (ll_config_pwd.getVisibility() == View.VISIBLE) {
                    register();
                } else {
                    login();
                }
            }
        });



        // Sends the SMS code request and starts the lock-out timer, as described in countdown().
        tvSmsCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countdown();
            }
        });


    }

    //注册
    private void newRegister() {
        // Before the loading dialog is shown, a phone number must have been typed and both
        // passwords must match; either failure shows a toast and sends nothing. The request
        // carries the phone, the SMS code and the confirm-password text.
        String pwd = etPwd.getText().toString();
        String pwdAgain = et_config_pwd.getText().toString();

        String phone = etPhone.getText().toString();
        String code = etCode.getText().toString();

        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShort("请输入手机号码");
            return;
        }


        if (!pwd.equals(pwdAgain)) {
            ToastUtils.showLong(FanYiUtils.isNeedFanYi() ? FanYiUtils.getValue("other_passwordNo", getResources().getString(R.string.input_inconsistent)) : getResources().getString(R.string.input_inconsistent));
            return;
        }
        XQ.showLoadingDialog();
        ApiLoader.loginNew(phone, code, pwdAgain)
                .subscribe(new Consumer<UserInfoEntry>() {
                    @Override
                    public void accept(UserInfoEntry entry) throws Throwable {
                        XQ.dismissLoadingDialog();
                        // Code "0" stores the returned user and broadcasts success; code "1" logs
                        // the stored user out and broadcasts failure. Both close the screen, while
                        // any other code only shows the message.
                        if ("0".equals(entry.code)) {
                            XQ.toast(entry.msg);
                            ServiceXQ.get().updateLoginUser(entry);
                            Timber.d("用户信息UserInfoEntry=" + entry.toString());
                            RxBus.get().post(new EventLoginSuccess(true));
                            finish();
                        } else if ("1".equals(entry.code)) {
                            XQ.toast(entry.msg);
                            Timber.e("退出登录成功");
                            ServiceXQ.get().logOut();
                            RxBus.get().post(new EventLoginSuccess(false));
                            finish();
                        } else {
                            XQ.toast(entry.msg);
                        }
                    }
                });
    }

    /**
     * Binds the form views and sets their hints and labels through FanYiUtils; it must run before
     * any listener in onCreate touches these fields.
     */
    private void initView() {
        etPhone = findViewById(R.id.et_phone);
        etPhone.setHint(FanYiUtils.getValue("login_phone", getResources().getString(R.string.phone_number_account_number)));
        etPwd = findViewById(R.id.et_pwd);
        etCode = findViewById(R.id.et_code);
        tvSmsCode = findViewById(R.id.tv_code);
        etPwd.setHint(FanYiUtils.getValue("login_password", getResources().getString(R.string.the_code)));
        ll_config_pwd = findViewById(R.id.ll_config_pwd);
        ll_input_pwd = findViewById(R.id.ll_input_pwd);
        ll_old__lv = findViewById(R.id.ll_old__lv);
        ll_phone_code = findViewById(R.id.ll_phone_code);
        et_config_pwd = findViewById(R.id.et_config_pwd);
        et_config_pwd.setHint(FanYiUtils.getValue("login_confirePassword", getResources().getString(R.string.confirm_password)));
        iv_account_lv = findViewById(R.id.iv_account_lv);
        TextView tv_cqzhdj = findViewById(R.id.tv_cqzhdj);
        tv_cqzhdj.setText(FanYiUtils.getValue("login_userLevel", getResources().getString(R.string.current_account_level)));
        tv_no_register_hint = findViewById(R.id.tv_no_register_hint);
        tv_no_register_hint.setText(FanYiUtils.getValue("login_autoRegister", getResources().getString(R.string.unregistered_accounts)));
        titlebar_back = findViewById(R.id.titlebar_back);
        tv_level = findViewById(R.id.tv_level);
    }

    /**
     * Logs in an existing account with the trimmed phone and the untrimmed password.
     */
    private void login() {
        String phone = etPhone.getText().toString().trim();
        String pwd = etPwd.getText().toString();
        XQ.showLoadingDialog();
        ApiLoader.loginByPwd(phone, pwd)
                .subscribe(new Consumer<UserInfoEntry>() {
                    @Override
                    public void accept(UserInfoEntry entry) throws Throwable {
                        XQ.dismissLoadingDialog();


                        Timber.e(entry.toString());
                        if ("0".equals(entry.code)) {
                            XQ.toast(entry.msg);
                            ServiceXQ.get().updateLoginUser(entry);
                            Timber.d("用户信息UserInfoEntry=" + entry.toString());
                            RxBus.get().post(new EventLoginSuccess(true));
                            // RESULT_OK without data marks a real login, unlike the back button's
                            // result, which carries clickTag.
                            setResult(RESULT_OK);
                            finish();
                        } else if ("1".equals(entry.code)) {
                            XQ.toast(entry.msg);
                            Timber.e("退出登录成功");
                            ServiceXQ.get().logOut();
                            RxBus.get().post(new EventLoginSuccess(false));
                            finish();
                        } else {
                            XQ.toast(entry.msg);
                        }
                    }
                });
    }

    /**
     * Used for new accounts. The two password fields must match exactly, with no trimming, or a
     * toast is shown and no request is made; the matching password is then sent through the same
     * loginByPwd call that login() uses, with the phone untrimmed.
     */
    private void register() {
        String pwd = etPwd.getText().toString();
        String pwdAgain = et_config_pwd.getText().toString();

        if (!pwd.equals(pwdAgain)) {
            ToastUtils.showLong(FanYiUtils.isNeedFanYi() ? FanYiUtils.getValue("other_passwordNo", getResources().getString(R.string.input_inconsistent)) : getResources().getString(R.string.input_inconsistent));
            return;
        }
        String phone = etPhone.getText().toString();
        XQ.showLoadingDialog();
        ApiLoader.loginByPwd(phone, pwdAgain)
                .subscribe(new Consumer<UserInfoEntry>() {
                    @Override
                    public void accept(UserInfoEntry entry) throws Throwable {
                        XQ.dismissLoadingDialog();
                        if ("0".equals(entry.code)) {
                            XQ.toast(entry.msg);
                            ServiceXQ.get().updateLoginUser(entry);
                            Timber.d("用户信息UserInfoEntry=" + entry.toString());
                            RxBus.get().post(new EventLoginSuccess(true));
                            setResult(RESULT_OK);
                            finish();
                        } else if ("1".equals(entry.code)) {
                            XQ.toast(entry.msg);
                            Timber.e("退出登录成功");
                            ServiceXQ.get().logOut();
                            RxBus.get().post(new EventLoginSuccess(false));
                            finish();
                        } else {
                            XQ.toast(entry.msg);
                        }
                    }
                }, new Consumer<Throwable>() {
                    // This error handler closes the loading dialog and shows a failure toast when
                    // the request itself fails, not only when the server rejects it.
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        XQ.dismissLoadingDialog();
                        XQ.toast("注册失败");
                    }
                });
    }

    /**
     * Maps an account level to one of ten badge images, three levels per image, so "14" falls in
     * the 13-15 group. Any string outside "1" to "30", such as "0", matches no case and leaves the
     * previous image in place.
     */
    private void initLevel(String level) {
        switch (level) {
            case "1":
            case "2":
            case "3":
                iv_account_lv.setImageResource(R.mipmap.icon_level1_3);
                break;
            case "4":
            case "5":
            case "6":
                iv_account_lv.setImageResource(R.mipmap.icon_level4_6);
                break;
            case "7":
            case "8":
            case "9":
                iv_account_lv.setImageResource(R.mipmap.icon_level7_9);
                break;
            case "10":
            case "11":
            case "12":
                iv_account_lv.setImageResource(R.mipmap.icon_level10_12);
                break;
            case "13":
            case "14":
            case "15":
                iv_account_lv.setImageResource(R.mipmap.icon_level13_15);
                break;
            case "16":
            case "17":
            case "18":
                iv_account_lv.setImageResource(R.mipmap.icon_level16_18);
                break;
            case "19":
            case "20":
            case "21":
                iv_account_lv.setImageResource(R.mipmap.icon_level19_21);
                break;
            case "22":
            case "23":
            case "24":
                iv_account_lv.setImageResource(R.mipmap.icon_level22_24);
                break;
            case "25":
            case "26":
            case "27":
                iv_account_lv.setImageResource(R.mipmap.icon_level25_27);
                break;
            case "28":
            case "29":
            case "30":
                iv_account_lv.setImageResource(R.mipmap.icon_level28_30);
                break;
        }
    }

    /**
     * Disposing the countdown stops further onNext calls from touching this screen's views.
     * EventUpdateUserInfo is posted on every close, whether or not the user logged in.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        closeCountDown();
        RxBus.get().post(new EventUpdateUserInfo());
    }

    /**
     * Subscription of the running code timer, set in onSubscribe and disposed by closeCountDown;
     * it stays null until the first countdown.
     */
    private Disposable countdownDisposable;
    /**
     * Length of the lock-out after a code request, in seconds.
     */
    private final long COUNTDOWN_SECONDS = 120;
    private Button btnSubmit;
    private Button btn_login;

    /**
     * Requires a non-empty phone number. The SMS request and the timer run independently, so the
     * button stays locked for the full countdown even if the server rejects the request.
     */
    private void countdown() {
        String phone = etPhone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showLong("请输入手机号码");
            return;
        }
        ApiLoader.sendSmsCode(phone).subscribe(new Consumer<ImLoginBean>() {
            @Override
            public void accept(ImLoginBean respBase) throws Throwable {
                if ("0".equals(respBase.code)) {
                    XQ.toast("已发送！");
                } else {
                    XQ.toast(respBase.msg);
                }
            }
        });

        // interval(0, 1s) emits 0 at once and then once a second. doOnSubscribe disables the
        // button before the first tick, so further taps can't start a second timer while one runs.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Throwable {
                        tvSmsCode.setEnabled(false);
                    }
                }).subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        countdownDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // Trace: tick 0 shows 120 s and tick 118 shows 2 s. At tick 119 time is 1,
                        // so time - 1 reaches 0; the timer is then disposed and the label reset
                        // about 119 seconds after the tap, and the 1 s text is overwritten at
                        // once.
                        long time = COUNTDOWN_SECONDS - aLong;
                        tvSmsCode.setText("（" + time + "s)重新获取");
                        if (time - 1 <= 0) {
                            closeCountDown();
                            tvSmsCode.setEnabled(true);
                            tvSmsCode.setText("获取验证码");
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

    /**
     * Does nothing before the first countdown; disposing a subscription that is already disposed
     * has no further effect.
     */
    private void closeCountDown() {
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
        }
    }
}
