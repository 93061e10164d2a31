/*
 * Binds the logged-in account to a phone number. The user confirms or edits the phone, requests an
 * SMS code, enters it, and submits it with the stored nickname through ApiLoader.imUnion. The code
 * button starts a 59-second countdown, in which handler reposts a runnable every second. Because
 * cmdCode_v is static, the count survives a recreated activity, and onCreate resumes the display
 * while it is still positive. On a "0" result the returned userInfo goes back to the caller with
 * RESULT_OK.
 */
package com.live.shuoqiudi.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.live.shuoqiudi.R;
import com.live.shuoqiudi.entity.ImLoginBean;
import com.live.shuoqiudi.http.ApiLoader;
import com.live.shuoqiudi.utils.ServiceXQ;
import com.live.shuoqiudi.utils.XQ;
import com.live.shuoqiudi.widget.dialog.UpdatePhoneDialog;
import com.alrerix.yyim.Const;
import com.alrerix.yyim.eva.ToolKits;
import com.alrerix.yyim.eva.widget.ActivityRoot;
import com.alrerix.yyim.eva.widget.WidgetUtils;
import com.alrerix.yyim.eva.x.RoundedBitmapDrawableUtility;
import com.alrerix.yyim.eva.x.XToolKits;

import io.reactivex.rxjava3.functions.Consumer;

public class IMLoginBindActivity extends ActivityRoot implements
        AdapterView.OnItemSelectedListener {
    public static final String TAG = "IMLoginBindActivity";
    private TextView txtUid = null;
    private EditText etSmsCode = null;
    private TextView cmsCodeTv = null;
    private Button btnSubmit = null;
    private Spinner countrySN = null;

    /**
     * Static, so the values are shared by all instances. choiceCoutry remembers the spinner
     * position for later openings. cmdCode_v holds the seconds left in the countdown, where 0
     * means no countdown is running.
     */
    private static int choiceCoutry = 0;
    private static int cmdCode_v = 0;

    /**
     * The override only delegates to super, so this behaves as a plain Handler on the looper of
     * the thread that creates the activity.
     */
    Handler handler = new Handler() {
        @Override
        public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
            return super.sendMessageAtTime(msg, uptimeMillis);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        XToolKits.setStatusBarTranslucent(this, true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imlogin_bind);
        txtUid = findViewById(R.id.login_form_uidEdit);

        cmsCodeTv = findViewById(R.id.cms_code_send);
        cmsCodeTv.setEnabled(true);
        etSmsCode = findViewById(R.id.register_form_cmdcode);
        btnSubmit = findViewById(R.id.login_form_submigBtn);
        countrySN = findViewById(R.id.register_form_country);
        ((TextView) findViewById(R.id.tv_tip_text)).setText("温馨提示：如果修改手机号则会修改当前" + getString(R.string.app_name) + "平台的账号，请谨慎操作!");
        // event
        txtUid.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Every editor action is consumed by returning true. Only Next has an effect: it
                // moves focus to the code field, puts the cursor at its end and opens the
                // keyboard.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    etSmsCode.requestFocus();
                    etSmsCode.setSelection(etSmsCode.length());
                    ToolKits.showInputMethod(IMLoginBindActivity.this,
                            etSmsCode);
                }
                return true;
            }
        });
        etSmsCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Done on the code field submits through performClick, so it takes the same path
                // as tapping the button.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    btnSubmit.performClick();
                }
                return true;
            }
        });
        cmsCodeTv.setText("获取验证码");

        // 绘制圆角图片
        RoundedBitmapDrawableUtility.toRound(this, R.drawable.ic_launcher, (ImageView) findViewById(R.id.iv_logo), WidgetUtils.dip2px(this, 10), 0, 0);
        // 初始化国家区号
        ArrayAdapter<?> countrySNStringArray = new ArrayAdapter<>(
                this, R.layout.country_spinner_text_item, Const.mDataName);
        countrySN.setAdapter(countrySNStringArray);
        countrySN.setOnItemSelectedListener(this);
        // Restores the last chosen country index. Setting the selection fires onItemSelected,
        // which stores the same position again.
        countrySN.setSelection(choiceCoutry, true);

        setTitle(getText(R.string.app_name2));

        // Pre-fills the phone number from the caller's "phone" extra.
        String phone = getIntent().getStringExtra("phone");
        txtUid.setText(phone);
        etSmsCode.requestFocus();
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doBindAccount();
            }
        });

        txtUid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the phone field opens UpdatePhoneDialog with the current number, and a
                // successful update writes the new number back into the field.
                UpdatePhoneDialog dialog = new UpdatePhoneDialog(IMLoginBindActivity.this, txtUid.getText().toString());
                dialog.setOnUpdateSucListener(new UpdatePhoneDialog.OnUpdateSucListener() {
                    @Override
                    public void onUpdateSuc(String phone) {
                        txtUid.setText(phone);
                    }
                });
                dialog.show();
            }
        });

        cmsCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(txtUid.getText().toString())) {
                    ToastUtils.showShort("请输入手机号");
                    return;
                }
                // cmdCode_v is set to 59 before the request is sent, so further taps while it is
                // in flight are ignored. The failure handler resets it to 0 so the user can retry.
                if (cmdCode_v == 0) { // cmdCode_v为0时才重新计时
                    cmdCode_v = 59;
                    sendCode();
                }
            }
        });
        // Resumes the countdown display when an earlier countdown still has seconds left.
        if (cmdCode_v > 0) {
            showMsgCodeCount();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops pending countdown ticks so they cannot touch views after destroy. cmdCode_v keeps
        // its value, which lets the next onCreate resume from it.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void sendCode() {
        String phone = txtUid.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShort("请输入手机号");
            return;
        }
        ApiLoader.sendSmsCode(phone).subscribe(new Consumer<ImLoginBean>() {
            @Override
            public void accept(ImLoginBean imLoginBean) throws Throwable {
                XQ.dismissLoadingDialog();
                // The visible countdown starts only after the server has replied, even though
                // cmdCode_v was already set to 59 at the tap.
                showMsgCodeCount();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Throwable {
                XQ.dismissLoadingDialog();
                cmdCode_v = 0;
                cmsCodeTv.setText("获取验证码");
                ToastUtils.showShort("验证码发送失败");
            }
        });
    }

    /**
     * 验证码等待机制
     */
    private void showMsgCodeCount() {
        // Each tick decrements first and then displays. Starting from 59, the first tick one
        // second later shows "58S". The tick that reaches 0 puts back the request text and stops,
        // so the countdown lasts 59 seconds. Ticks chain because each run calls showMsgCodeCount
        // again to post the next one.
        Runnable updateThread = new Runnable() {
            public void run() {
                --cmdCode_v;
                cmsCodeTv.setText(cmdCode_v + "S");
                if (cmdCode_v == 0) {                        //停止
                    cmsCodeTv.setText("获取验证码");
                } else {
                    showMsgCodeCount();
                }
            }
        };

        handler.postDelayed(updateThread, 1000);               //多久更新一次当前界面的显示
    }

    private void doBindAccount() {
        String phone = txtUid.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShort("请输入手机号");
            return;
        }
        String smsCode = etSmsCode.getText().toString();
        if (TextUtils.isEmpty(smsCode)) {
            ToastUtils.showShort("请输入验证码");
            return;
        }
        // Both fields must be non-empty before the request is sent. The nickname is read from
        // getLoginUser(), so a logged-in user is required.
        ApiLoader.imUnion(phone, smsCode, ServiceXQ.get().getLoginUser().nickname).subscribe(new Consumer<ImLoginBean>() {
            @Override
            public void accept(ImLoginBean imLoginBean) throws Throwable {
                XQ.dismissLoadingDialog();
                // Only code "0" returns a result to the caller, with the server's userInfo under
                // the "userInfo" extra. Every other code or error shows "绑定失败" and keeps the
                // screen open.
                if ("0".equals(imLoginBean.code)) {
                    ToastUtils.showShort("绑定成功");
                    Intent intent = new Intent();
                    intent.putExtra("userInfo", imLoginBean.userInfo);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    ToastUtils.showShort("绑定失败");
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Throwable {
                XQ.dismissLoadingDialog();
                ToastUtils.showShort("绑定失败");
            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Stored in the static field so the next opening of this screen preselects the same
        // country.
        choiceCoutry = position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
