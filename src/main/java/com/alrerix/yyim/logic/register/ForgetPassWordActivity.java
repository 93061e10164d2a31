/*
 * Two-step password reset screen. In step 0 the user enters a phone number in txtEmail and an SMS
 * code in emailEditText. cmdCheck verifies the code with the server, and on retCode 0 it stores
 * the phone returned by the server and switches to step 1. In step 1 the new-password fields are
 * shown, and restPwd sends them with that stored phone, closing the screen on success. The step
 * field decides which section is visible and what the next and back buttons do. The resend
 * countdown counter and the selected country are static, so they are shared across instances of
 * the screen.
 */
package com.alrerix.yyim.logic.register;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.eva.framework.dto.DataFromServer;
import com.alrerix.yyim.Const;
import com.alrerix.yyim.R;
import com.alrerix.yyim.bean.CmsCode;
import com.alrerix.yyim.bean.UserRegisterDTO_New;
import com.alrerix.yyim.eva.widget.ActivityRoot;
import com.alrerix.yyim.eva.widget.DataLoadingAsyncTask;
import com.alrerix.yyim.eva.widget.alert.AlertDialog;
import com.alrerix.yyim.eva.x.XToolKits;
import com.alrerix.yyim.network.http.HttpRestHelper;

/**
 * 忘记密码界面
 * 内容和注册界面几乎一样
 */
public class ForgetPassWordActivity extends ActivityRoot implements AdapterView.OnItemSelectedListener {
    private EditText emailEditText = null;
    private Button nextButton = null;
    private TextView txtEmail = null; // 输入手机号
    private TextView txtCode = null;
    private Spinner countrySN = null; //国家下拉选择 -
    /**
     * Index into Const.countryMap, used for the spinner prompt and for the country code in both
     * server requests.
     */
    private static int choiceCoutry;// 选择的国家
    private TextView cmsCodeTv = null;
    private TextView tipTv = null;
    private LinearLayout root = null;
    private LinearLayout llPhone = null;
    private LinearLayout llPwd = null;

    private TextView txtPassword = null;
    private TextView txtConformPassword = null;
    /**
     * Phone number returned by the code check; restPwd sends this value, not the field text, and
     * it is only set once step 1 is reached.
     */
    private String returnPhone = "";

    /**
     * 0 means the phone and code step, 1 means the new-password step; it becomes 1 only after a
     * successful check, and the back button sets it to 0.
     */
    private int step = 0;

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The spinner shows Const.mDataName, but the position indexes Const.countryMap, so both
        // arrays must keep the same order.
        choiceCoutry = position;
        countrySN.setPrompt(Const.countryMap[choiceCoutry]);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.forget_password);
        // All views are bound before showStep, which reads llPhone, llPwd and nextButton.
        llPhone = (LinearLayout) findViewById(R.id.ll_phone);
        llPwd = (LinearLayout)findViewById(R.id.ll_pwd);
        txtPassword = (TextView) findViewById(R.id.register_form_passwordEdit);
        txtConformPassword = (TextView) findViewById(R.id.register_form_conformPswEdit);
        emailEditText = (EditText) findViewById(R.id.forget_password_edit_text);
        nextButton = (Button) findViewById(R.id.forget_password_next_btn);
        txtEmail = (TextView) findViewById(R.id.register_form_emailEdit);
        txtCode = (TextView) findViewById(R.id.register_form_cmdcode);
        countrySN = (Spinner) findViewById(R.id.register_form_country);
        ArrayAdapter<String> adapter_country = new ArrayAdapter<String>(this, R.layout.country_spinner_text_item, Const.mDataName);
        countrySN.setAdapter(adapter_country);
        countrySN.setOnItemSelectedListener(this);
        countrySN.setPrompt(Const.countryMap[choiceCoutry]);
        cmsCodeTv = (TextView) findViewById(R.id.register_form_view_cms_code_send);
        showStep();
        super.initViews(savedInstanceState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, so the translucent status bar is set before the parent
        // class does its own setup.
        XToolKits.setStatusBarTranslucent(this, true);
        super.onCreate(savedInstanceState);
        // Resumes a countdown left running by an earlier instance. For example, a counter left at
        // 30 shows 29 one second later. The runnable writes to cmsCodeTv, so views must be bound
        // by the time this runs.
        if (cmdCode_v > 0) {
            showMsgCodeCount();
        }

    }

    @Override
    protected void onDestroy() {
        // Drops pending countdown ticks so none touch the views of a destroyed screen; the static
        // counter keeps its value for the next instance.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void showStep() {
        // Exactly one of the two sections is visible for any step value.
        llPhone.setVisibility(step == 0 ? View.VISIBLE : View.GONE);
        llPwd.setVisibility(step == 0 ? View.GONE : View.VISIBLE);

        nextButton.setText(step == 0 ? "下一步" : "确定");
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In step 1, back returns to the phone and code step instead of closing the
                // screen; the entered texts are kept.
                if (step == 0) {
                    finish();
                } else  {
                    step = 0;
                    showStep();
                }
            }
        });
        this.nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (step == 0) {

                    // Both step-0 fields must be non-blank after trimming; each shows the same
                    // error string on its own field.
                    if (String.valueOf(txtEmail.getText()).trim().length() <= 0) {
                        txtEmail.setError($$(R.string.forget_password_mail_address));
                        return;
                    }
                    if (String.valueOf(emailEditText.getText()).trim().length() <= 0) {
                        emailEditText.setError($$(R.string.forget_password_mail_address));
                        return;
                    }
                    // Only starts the check; moving to step 1 happens in cmdCheck's result handler
                    // when the server accepts the code.
                    new cmdCheck().execute();
                } else {


                    if (String.valueOf(txtPassword.getText()).trim().length() <= 0) {
                        txtPassword.setError($$(R.string.register_form_valid_psw));
                        return;
                    }


                    // Only the emptiness check trims; the password is compared and sent with any
                    // surrounding spaces.
                    String pwd = String.valueOf(txtPassword.getText());

                    if (pwd != null) {
                        // Exact match with the confirm field; the request is sent only when both
                        // are equal.
                        if (!pwd.equals(String.valueOf(txtConformPassword.getText()))) {
                            txtConformPassword.setError($$(R.string.register_form_valid_psw_not_same));
                            return;
                        }
                    }

                    new restPwd().execute();
                }

            }
        });

        this.cmsCodeTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A non-zero counter means a countdown is running, which blocks resending. Because
                // the counter is static, it keeps blocking in a new instance of this screen, which
                // resumes the countdown.
                if (cmdCode_v == 0) {
                    // Starts at 59; the first tick one second later shows 58.
                    cmdCode_v = 59;
                    sendCode();
                    showMsgCodeCount();
                }
            }
        });


    }


    private void sendCode() {
        final CmsCode cms = new CmsCode();
        cms.setCountryCode(Const.countryMap[choiceCoutry]);
        // Lowercased the same way as in cmdCheck, so both requests carry the phone in the same
        // form.
        cms.setPhone(String.valueOf(txtEmail.getText()).toLowerCase());
        // Business type that marks this code request as a password reset.
        cms.setBusinessType("REPASSWORD");
        // The request runs off the UI thread and its result is not read, so the countdown runs
        // whether or not the send succeeded.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpRestHelper.sendCmdsCode(cms);
            }
        }).start();
    }

    /**
     * 倒计时显示
     */
    private void showMsgCodeCount() {
        // Each call posts one tick for 1000 ms later; the tick decrements the counter, shows it
        // and posts the next tick until the counter reaches 0. Starting from 59, the send label
        // comes back after 59 seconds.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                cmdCode_v--;
                cmsCodeTv.setText(cmdCode_v + "");
                if (cmdCode_v == 0) {
                    cmsCodeTv.setText(R.string.register_form_view_cms_code_send);
                } else {
                    showMsgCodeCount();
                }
            }

        };
        handler.postDelayed(runnable, 1000);
    }

    Handler handler = new Handler() {
        @Override
        public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
            return super.sendMessageAtTime(msg, uptimeMillis);
        }
    };
    /**
     * 0 means no countdown is running; any other value is the number of seconds left.
     */
    private static int cmdCode_v = 0;


    private class restPwd extends DataLoadingAsyncTask<String, Integer, DataFromServer> {
        public restPwd() {
            super(ForgetPassWordActivity.this, $$(R.string.general_send));
        }

        @Override
        protected DataFromServer doInBackground(String... arg0) {

            UserRegisterDTO_New urdton = new UserRegisterDTO_New();
            urdton.setPhone(returnPhone);
            // Sent as typed, as the register and login screens send theirs.
            urdton.setPassword(String.valueOf(txtPassword.getText()));
            // Both fields take the new-password text, since it was matched against the confirm
            // field before this task started.
            urdton.setRepassword(String.valueOf(txtPassword.getText()));
            return HttpRestHelper.restPwd(urdton);
        }

        @Override
        protected void onPostExecuteImpl(Object result) {
            // A null result does nothing and the screen stays on step 1.
            if (result != null) {
                com.alibaba.fastjson.JSONObject response = com.alibaba.fastjson.JSONObject.parseObject((String) result);
                // retCode 0 ends the flow by closing the screen; any other code shows the server's
                // errorMsg in a dialog.
                if (response.getInteger("retCode") == 0) {
                    finish();
                } else {
                    new AlertDialog.Builder(ForgetPassWordActivity.this).setTitle(R.string.general_error).setMessage(response.getString("errorMsg"))
                            .setPositiveButton(R.string.general_ok, null).setNegativeButton(R.string.general_cancel, null).show();
                }
            }
        }
    }

    private class cmdCheck extends DataLoadingAsyncTask<String, Integer, DataFromServer> {
        public cmdCheck() {
            super(ForgetPassWordActivity.this, $$(R.string.general_send));
        }

        @Override
        protected DataFromServer doInBackground(String... arg0) {

            CmsCode cms = new CmsCode();
            cms.setCountryCode(Const.countryMap[choiceCoutry]);
            cms.setPhone(String.valueOf(txtEmail.getText()).toLowerCase());
            cms.setCode(String.valueOf(emailEditText.getText()).toLowerCase());
            return HttpRestHelper.cmdsCodeCheck(cms);
        }

        @Override
        protected void onPostExecuteImpl(Object result) {
            if (result != null) {
                // 验证码校验通过后进入设置新密码步骤
                com.alibaba.fastjson.JSONObject response = com.alibaba.fastjson.JSONObject.parseObject((String) result);
                if (response.getInteger("retCode") == 0) {
                    // step is set before showStep, so the password section becomes visible and the
                    // button turns into the confirm label.
                    step = 1;
                    returnPhone = response.getString("phone");
                    showStep();
                } else {
                    // The dialog is skipped if the screen is already closing, because it could not
                    // be shown on it.
                    if (!isFinishing()) {
                        new AlertDialog.Builder(ForgetPassWordActivity.this).setTitle(R.string.general_error).setMessage(response.getString("errorMsg"))
                                .setPositiveButton(R.string.general_ok, null).setNegativeButton(R.string.general_cancel, null).show();
                    }
                }
            }
        }
    }

}
