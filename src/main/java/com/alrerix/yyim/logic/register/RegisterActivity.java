/*
 * Runs the phone sign-up form: it checks the fields, requests an SMS code, submits the account and
 * opens a success screen. The send-code label doubles as a countdown, driven by a handler that
 * reposts itself every second. The count and the chosen country live in static fields, so both
 * outlive one instance. Submission runs in RegisterSubmitAsyncTask, which reads the form off the
 * main thread, posts it and turns the server's JSON reply into an error dialog or the success
 * screen. When that screen returns RESULT_OK under request code 3, its data becomes this
 * activity's result and the form closes.
 */
package com.alrerix.yyim.logic.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.eva.epc.common.util.CommonUtils;
import com.eva.framework.dto.DataFromServer;
import com.alrerix.yyim.Const;
import com.alrerix.yyim.R;
import com.alrerix.yyim.bean.CmsCode;
import com.alrerix.yyim.bean.UserRegisterDTO_New;
import com.alrerix.yyim.eva.widget.ActivityRoot;
import com.alrerix.yyim.eva.widget.DataLoadingAsyncTask2;
import com.alrerix.yyim.eva.widget.WidgetUtils;
import com.alrerix.yyim.eva.widget.alert.AlertDialog;
import com.alrerix.yyim.eva.x.RoundedBitmapDrawableUtility;
import com.alrerix.yyim.eva.x.XToolKits;
import com.alrerix.yyim.network.http.HttpRestHelper;
import com.alrerix.yyim.utils.IntentFactory;
import com.alrerix.yyim.utils.ToolKits;

public class RegisterActivity extends ActivityRoot implements Spinner.OnItemSelectedListener {

    /**
     * 输入框组件: 显示帐号
     */
    private TextView txtNickname = null;
    /**
     * 输入框组件：手机号码
     */
    private TextView txtEmail = null;
    /**
     * 短信验证码
     */
    private TextView txtCode = null;
    /**
     * 输入框组件: 密码
     */
    private TextView txtPassword = null;
    /**
     * 输入框组件: 再次输入密码
     */
    private TextView txtConformPassword = null;

    /**
     * 选项组件：性别
     */
    private RadioButton cbMan = null;
    /**
     * 选项组件：性别
     */
    private RadioButton cbWomen = null;
    /**
     * 选项组件：是否同意软件使用协议
     */
    private CheckBox cbAgreeLisence = null;

    /**
     * 按钮，阅读《使用协议》
     */
    private Button btnLookCaluse = null;
    /**
     * 提交注册按钮
     */
    private Button btnSubmit = null;

    /**
     * 国家编码
     */
    private Spinner countrySN = null;

    /**
     * The send-code label, which also shows the seconds left while the resend countdown runs.
     */
    private TextView cmsCodeTv = null;

    /**
     * 验证码重发倒计时剩余秒数，为0时可再次发送
     */
    private static int cmdCode_v = 0;


    /**
     * Carries the countdown runnables on the main thread; onDestroy clears it. The override only
     * passes calls through to the base class.
     */
    Handler handler = new Handler() {

        @Override
        public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
            return super.sendMessageAtTime(msg, uptimeMillis);
        }
    };

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.register_form);

        txtEmail = (TextView) findViewById(R.id.register_form_emailEdit);
        txtCode = (TextView) findViewById(R.id.register_form_cmdcode);
        txtPassword = (TextView) findViewById(R.id.register_form_passwordEdit);
        txtConformPassword = (TextView) findViewById(R.id.register_form_conformPswEdit);

        countrySN = (Spinner) findViewById(R.id.register_form_country);
        countrySN.setVisibility(View.VISIBLE);
        ImageView ivLogo = (ImageView) findViewById(R.id.iv_logo_register);
        // Rounds the launcher icon's corners with a 10dp radius for the logo.
        RoundedBitmapDrawableUtility.toRound(this, R.drawable.ic_launcher, ivLogo, WidgetUtils.dip2px(this, 10f), 0, 0);
        // The spinner lists Const.mDataName, but the selected position indexes Const.countryMap,
        // so the two arrays must stay in the same order and length.
        ArrayAdapter<String> countrySNAdapter = new ArrayAdapter<String>(this, R.layout.country_spinner_text_item, Const.mDataName);
        countrySN.setAdapter(countrySNAdapter);
        countrySN.setOnItemSelectedListener(this);

        cmsCodeTv = (TextView) findViewById(R.id.register_form_view_cms_code_send);
        cbMan = (RadioButton) findViewById(R.id.register_form_manCb);
        cbWomen = (RadioButton) findViewById(R.id.register_form_womanCb);

        cbAgreeLisence = (CheckBox) findViewById(R.id.register_form_agreeLisenseCb);

        btnLookCaluse = (Button) findViewById(R.id.register_form_to_clause);
        btnSubmit = (Button) findViewById(R.id.register_form_submitBtn);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The stored index is what sendCode and getFormData use to pick the country code from
        // Const.countryMap.
        choiceCoutry = position;
        countrySN.setSelection(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Static, so it is shared by every instance of this screen.
     */
    private static int choiceCoutry;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        XToolKits.setStatusBarTranslucent(this, true);
        super.onCreate(savedInstanceState);
        // A countdown left running by an earlier instance resumes here from its remaining seconds.
        if (cmdCode_v > 0) {
            showMsgCodeCount();
        }

    }

    @Override
    protected void onDestroy() {
        // Dropping pending ticks stops the countdown. cmdCode_v keeps its value, so the next
        // instance resumes from that number through onCreate.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void initListeners() {
        btnLookCaluse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chooses the Chinese or the English agreement page from the device language.
                startActivity(IntentFactory.createCommonWebActivity2Intent(RegisterActivity.this,
                        ToolKits.isChinese_SimplifiedChinese() ? Const.RBCHAT_REGISTER_AGREEMENT_CN_URL : Const.RBCHAT_REGISTER_AGREEMENT_EN_URL,
                        $$(R.string.register_form_view_look_caluse_simple), true));
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                fireSave();
            }
        });
        cmsCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A code is sent only when no countdown is running. The count is set to 59 before
                // sending, so taps during the countdown do nothing. cmdCode_v is static, so a
                // countdown left by an earlier instance also blocks this one, which resumes it.
                if (cmdCode_v == 0) {
                    cmdCode_v = 59;
                    sendCode();// 发验证码
                    showMsgCodeCount();
                }
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterActivity.this.finish();
            }
        });
    }

    /**
     * Builds the code request from the current phone text and country. The call runs on a plain
     * thread and its reply is ignored, so the countdown runs even if the send fails.
     */
    private void sendCode() {
        final CmsCode code = new CmsCode();
        code.setCountryCode(Const.countryMap[choiceCoutry]);
        code.setPhone(String.valueOf(txtEmail.getText()).toLowerCase());
        code.setBusinessType("REGISTER");
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpRestHelper.sendCmdsCode(code);
            }
        }).start();
    }

    /**
     * 每秒刷新一次验证码按钮上的倒计时，直到归零。
     */
    private void showMsgCodeCount() {

        final Runnable runnable = new Runnable() {

            @Override
            public void run() {
                // Tick trace: from 59, the first tick shows 58, and after 59 seconds the count
                // hits 0 and the label text comes back.
                --cmdCode_v;
                cmsCodeTv.setText(cmdCode_v + "");
                if (cmdCode_v == 0) {
                    cmsCodeTv.setText(R.string.register_form_view_cms_code_send);
                } else {
                    showMsgCodeCount();
                }
            }
        };
        // Each call schedules one tick a second later, and the tick calls this method again, which
        // keeps the chain going until zero.
        handler.postDelayed(runnable, 1000);
    }

    /**
     * 获得用户输入的注册数据。
     *
     * @return
     */
    public UserRegisterDTO_New getFormData() {
        // The phone and code are lowercased. The password is kept exactly as typed.
        UserRegisterDTO_New ret = new UserRegisterDTO_New();
        ret.setPhone(String.valueOf(txtEmail.getText()).toLowerCase());
        ret.setCode(String.valueOf(txtCode.getText()).toLowerCase());
        ret.setCountryCode(Const.countryMap[choiceCoutry]);
        ret.setUser_psw(String.valueOf(txtPassword.getText()));
        ret.setUser_sex("1");
        return ret;
    }

    /**
     * 提交注册信息到服务器端
     */
    private void fireSave() {
        // Checks run in order. The first field that fails gets an inline error and nothing is
        // submitted.
        if (String.valueOf(txtEmail.getText()).trim().length() <= 0) {
            // 邮件输入域校验
            txtEmail.setError($$(R.string.register_form_valid_mail));
            return;
        }
        if (String.valueOf(txtEmail.getText()).trim().length() <= 0) {
            txtCode.setError($$(R.string.general_invild));
            return;
        }

        // 下面验证验证码是否输入正确
        if (String.valueOf(txtCode.getText()).trim().length() <= 0) {
            // 验证码输入域校验
            txtCode.setError("验证码不能为空");
            return;
        }

        // 下面验证密码是否输入正确
        if (String.valueOf(txtPassword.getText()).trim().length() <= 0) {
            // 密码输入域校验
            txtPassword.setError($$(R.string.register_form_valid_psw));
            return;
        }
        // 验证两次输入的密码是否一致
        String v1 = String.valueOf(txtPassword.getText());
        // The comparison is exact and untrimmed, so a trailing space in only one field counts as a
        // mismatch.
        if (v1 != null && !v1.equals(String.valueOf(txtConformPassword.getText()))) {
            // 验证两次输入的密码是否一致
            txtConformPassword.setError($$(R.string.register_form_valid_psw_not_same));
            return;
        }
        // 验证是否已同意“软件使用协议”
        if (!cbAgreeLisence.isChecked()) {
            cbAgreeLisence.setError($$(R.string.register_form_valid_agree_role));
            return;
        }
        // 所有校验通过后，就提交注册表单数据到服务器端
        new RegisterSubmitAsyncTask().execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 3 is the success screen started from onPostExecuteImpl. Its login data is
        // passed on to whoever opened this form.
        if (requestCode == 3 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    protected class RegisterSubmitAsyncTask extends DataLoadingAsyncTask2<String, Integer, DataFromServer> {
        /**
         * Kept so onPostExecuteImpl can add the new uid to the same data before starting the
         * success screen.
         */
        private UserRegisterDTO_New registerData = null;

        public RegisterSubmitAsyncTask() {
            super(RegisterActivity.this, $$(R.string.general_submitting));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Disabled for the whole request so a second tap cannot send a duplicate registration;
            // onPostExecute turns it back on.
            btnSubmit.setEnabled(false);
        }

        protected DataFromServer doInBackground(String... params) {
            // 先获得表单数据
            registerData = getFormData();
            // Blocking network call, made on the background thread.
            return HttpRestHelper.submitRegisterToServer(registerData);
        }

        @Override
        protected void onPostExecute(DataFromServer result) {
            super.onPostExecute(result);
            btnSubmit.setEnabled(true);
        }

        @Override
        protected void onPostExecuteImpl(Object resultStr) {
            // A null result means no usable reply and gets the generic failure dialog. Otherwise
            // the value is parsed as a JSON string.
            if (resultStr != null) {
                JSONObject retCodeJson = JSONObject.parseObject((String) resultStr);
                // fastjson's getIntValue gives 0 when retCode is missing, so such a reply goes on
                // to the uid checks.
                int retCode = retCodeJson.getIntValue("retCode");
                String uid_ = retCodeJson.getString("new_uid");
                String errorMsg = retCodeJson.getString("errorMsg");


                // Only -1 shows the server's own errorMsg.
                if (retCode == -1) { // 一般该状态码为 失败
                    new AlertDialog.Builder(RegisterActivity.this).setTitle(R.string.general_error).setMessage(errorMsg)
                            .setPositiveButton(R.string.general_ok, null).setNegativeButton(R.string.general_cancel, null).show();

                    return;
                }
                // A missing or empty new_uid gets the generic failure dialog. A uid of "0" means
                // the account already exists. Any other value is the new account's uid.
                if (!CommonUtils.isStringEmpty(uid_)) {
                    boolean isSuccess = false;
                    if (uid_.equals("0"))
                        isSuccess = false;
                    else
                        isSuccess = true;

                    if (!isSuccess) {
                        // 已存在的用户帐号，注册失败！
                        new AlertDialog.Builder(RegisterActivity.this).setTitle(R.string.general_error)
                                .setMessage(R.string.register_form_error_mail_exist).setPositiveButton(R.string.general_ok, null)
                                .setNegativeButton(R.string.general_cancel, null).show();
                    } else {
                        // 注册成功: the success screen (request code 3) shows the new uid, and its
                        // button hands the login data back through onActivityResult.
                        registerData.setUser_uid(uid_);
                        startActivityForResult(IntentFactory.createRegisterSuccessIntent(RegisterActivity.this, registerData), 3);
                    }
                } else {
                    // 注册失败
                    new AlertDialog.Builder(RegisterActivity.this).setTitle(R.string.general_error)
                            .setMessage(R.string.register_form_error_message).setPositiveButton(R.string.general_ok, null)
                            .setNegativeButton(R.string.general_cancel, null).show();
                }
            } else {
                // 注册失败
                new AlertDialog.Builder(RegisterActivity.this).setTitle(R.string.general_error)
                        .setMessage(R.string.register_form_error_message).setPositiveButton(R.string.general_ok, null)
                        .setNegativeButton(R.string.general_cancel, null).show();
            }
        }
    }
}
