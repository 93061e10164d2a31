/*
 * Login screen that pre-fills the phone and password fields, sends the entered credentials off to
 * log in, and holds the static logout and app-exit routines used elsewhere. The spinner position
 * kept in choiceCoutry is the single country choice: it picks the Const.countryMap code put in
 * front of the login name and is restored from saved login info, an intent extra or the
 * registration result. Login goes through LoginHelper's asynchronous task, and an observer runs
 * the after-login step. Logout tells the server in the background when connected, logs out of or
 * releases the IM SDK, then cancels notifications and closes activities.
 */
package com.alrerix.yyim.logic.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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

import com.eva.framework.dto.LogoutInfo;
import com.alrerix.yyim.Const;
import com.alrerix.yyim.IMClientManager;
import com.alrerix.yyim.R;
import com.alrerix.yyim.bean.LoginInfo3;
import com.alrerix.yyim.bean.RosterElementEntity2;
import com.alrerix.yyim.eva.AppManager;
import com.alrerix.yyim.eva.ToolKits;
import com.alrerix.yyim.eva.widget.Action;
import com.alrerix.yyim.eva.widget.ActivityRoot;
import com.alrerix.yyim.eva.widget.WidgetUtils;
import com.alrerix.yyim.eva.widget.alert.AlertDialog;
import com.alrerix.yyim.eva.x.RoundedBitmapDrawableUtility;
import com.alrerix.yyim.eva.x.XToolKits;
import com.alrerix.yyim.logic.main.loginimpl.LoginHelper;
import com.alrerix.yyim.logic.main.loginimpl.LoginInfoToSave;
import com.alrerix.yyim.manager.YYIMManager;
import com.alrerix.yyim.network.http.HttpRestHelper;
import com.alrerix.yyim.utils.IntentFactory;
import com.alrerix.yyim.utils.NotificationPromptHelper;
import com.alrerix.yyim.utils.PreferencesToolkits;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Observer;

import net.x52im.mobileimsdk.android.ClientCoreSDK;

/**
 * login入口配置
 */
public class LoginActivity extends ActivityRoot
		implements  AdapterView.OnItemSelectedListener
{
	/**
	 * Log tag for the error and warning logs written during logout and exit.
	 */
	public final static String TAG = "LoginActivity";

	/**
	 * Request code for the registration screen; onActivityResult reads the returned credentials
	 * only when this code comes back with RESULT_OK.
	 */
	public final static int REQUEST_CODE_FOR_REGISTER = 0x3;
	/**
	 * Static, so the country choice outlives this activity instance. It indexes both the spinner
	 * items (Const.mDataName) and Const.countryMap, so those two arrays must line up position by
	 * position.
	 */
	private static int choiceCoutry = 0;

	private TextView txtUid = null;
	private TextView tvPrivateUrl = null;
	private TextView txtLoginPsw = null;
	private Button btnSubmit = null;
	private TextView tvRegister = null;
	private Button btnForgot = null;
	private Spinner countrySN = null;

	/**
	 * Stays false on the first initViews call, which sets it true; any later initViews call on the
	 * same instance clears the login name field.
	 */
	private boolean isFirst = false;

	@Override
	protected void configStatusBarTextColorDark()
	{
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		XToolKits.setStatusBarTranslucent(this, true);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		// The position is used directly as the index into Const.countryMap when doLogin builds the
		// full user name.
		choiceCoutry = position;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	protected void init(Bundle savedInstanceState)
	{
		super.init(savedInstanceState);

		// A "phone" extra (for example "13800000000") fills the field and moves the caret to its
		// end. Because the field is then non-empty, initAutoLogin keeps the saved login info out.
		String phone = getIntent().getStringExtra("phone");
		txtUid.setText(phone);
		if (txtUid.length() > 0)
		{
			txtUid.requestFocus();
			((EditText) txtUid).setSelection(txtUid.length());
		}
		initAutoLogin();
	}

	@Override
	protected void initViews(Bundle savedInstanceState)
	{
		setContentView(R.layout.login_form);
		tvPrivateUrl = (TextView) findViewById(R.id.tv_private_url);
		txtUid = (TextView) findViewById(R.id.login_form_uidEdit);
		txtLoginPsw = (TextView) findViewById(R.id.login_form_passwordEdit);
		btnSubmit = (Button) findViewById(R.id.login_form_submigBtn);
		tvRegister = (TextView) findViewById(R.id.tv_register);
		btnForgot = (Button) findViewById(R.id.login_form_forgotPswBtn);
		countrySN = (Spinner) findViewById(R.id.register_form_country);

		txtUid.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// NEXT moves focus to the password field with the caret at its end and shows the
				// keyboard. Returning true consumes every editor action, not just NEXT.
				if(actionId == EditorInfo.IME_ACTION_NEXT)
				{
					txtLoginPsw.requestFocus();
					((EditText) txtLoginPsw).setSelection(txtLoginPsw.length());
					ToolKits.showInputMethod(LoginActivity.this ,txtLoginPsw);
				}
				return true;
			}
		});

		txtLoginPsw.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// DONE submits through the button, so keyboard login and tapping share the same
				// doLogin checks.
				if(actionId == EditorInfo.IME_ACTION_DONE)
				{
					btnSubmit.performClick();
				}
				return true;
			}
		});

		ImageView ivLogo = (ImageView) findViewById(R.id.iv_logo);
		// Draws the launcher icon with corners rounded by 10dp, converted to pixels for this
		// screen.
		RoundedBitmapDrawableUtility.toRound
				(this, R.drawable.ic_launcher, ivLogo, WidgetUtils.dip2px(this, 10f), 0, 0);

		ArrayAdapter<String> contryList= new ArrayAdapter<>
				(this, R.layout.country_spinner_text_item, Const.mDataName);
		countrySN.setAdapter(contryList);
		countrySN.setOnItemSelectedListener(this);
		// Restores the last country choice, which the static field keeps across instances.
		countrySN.setSelection(choiceCoutry, true);

		if (isFirst) {
			txtUid.setText("");
		}
		else {
			isFirst = true;
		}

		setTitle(getText(R.string.app_name2));
	}

	@Override
	protected void initListeners()
	{
		btnSubmit.setOnClickListener(v -> doLogin());
		tvPrivateUrl.setOnClickListener(v -> doToPrivate());
		tvRegister.setOnClickListener(v -> {
			// Started for a result so the new account's credentials can be filled in on return.
			startActivityForResult(IntentFactory.createRegisterIntent(this.self()), REQUEST_CODE_FOR_REGISTER);
		});
		btnForgot.setOnClickListener(v -> {
			startActivity(IntentFactory.createForgetPassWordIntent(this.self()));
		});
	}

	private void doToPrivate() {
		startActivity(IntentFactory.createCommonWebActivity2Intent(LoginActivity.this, Const.PRIVATE_URL, "隐私政策",true));
	}

	/**
	 * 用上次保存的登录信息自动填充国家、用户名和密码
	 */
	protected void initAutoLogin()
	{
		// The avatar cache is cleared even when pre-filled input makes the method return right
		// after.
		YYIMManager.clearAvatarCache();
		// Text already in the field, such as from the intent extra, takes precedence over saved
		// info.
		if (txtUid.getText().length() > 0)
		{
			return;
		}

		LoginInfoToSave loginInfo = PreferencesToolkits.getDefaultLoginName(this);
		if (loginInfo != null)
		{
			String code = loginInfo.getCountryCode();
			String us = loginInfo.getPhone();
			// Prefers the stored phone and falls back to the login name; with neither, nothing is
			// filled and the country stays unchanged.
			if (TextUtils.isEmpty(us)) {
				us = loginInfo.getLoginName();
			}
			if (TextUtils.isEmpty(us)) {
				return;
			}
			if (!TextUtils.isEmpty(code)) {
				// Finds the saved code in Const.countryMap and selects that index. A stored value
				// such as "+8613800000000" with code "+86" loses its first three characters and
				// becomes "13800000000". If no entry matches, the previous choice is kept.
				for (int i = 0; i < Const.countryMap.length; i++) {
					String countryCode = Const.countryMap[i];
					if (Objects.equals(code, countryCode)) {
						choiceCoutry = i;
						if (!TextUtils.isEmpty(us) && us.startsWith("+") && us.contains(countryCode)) {
							us = us.substring(countryCode.length());
						}
						break;
					}
				}
			} else {
				choiceCoutry = 0;
			}
			countrySN.setSelection(choiceCoutry);
			txtUid.setText(us);
			txtLoginPsw.setText(loginInfo.getLoginPsw());
			if (txtUid.length() > 0)
			{
				txtUid.requestFocus();
				((EditText) txtUid).setSelection(txtUid.length());
			}
		}
	}

	/**
	 * 
	 * <pre><strong>方法名</strong>：登陆界面的登陆逻辑并登陆MobileIMSDK框架
	 * <br><strong>功能描述</strong>：登陆界面的登陆逻辑并登陆MobileIMSDK框架
	 * </pre>
	 */
	private void doLogin()
	{
		// Whitespace-only input counts as empty and shows an error on the field.
		if(String.valueOf(txtUid.getText()).trim().length() <= 0)
		{
			txtUid.setError($$(R.string.login_form_validate_login_name_empty));
			return;
		}

		// Only emptiness is checked here; no minimum length is enforced.
		if(txtLoginPsw.getText().length() <= 0)
		{
			txtLoginPsw.setError($$(R.string.login_form_validate_login_psw_length_less_six));
			return;
		}
	
		// 获取输入值
		final String loginName = String.valueOf(txtUid.getText()).trim().toLowerCase();
		final String loginPsw = String.valueOf(txtLoginPsw.getText()).trim(); 	
		final String fullUserName = Const.countryMap[choiceCoutry] + loginName;
		
		// 登录成功后要处理的情况
		final Observer observer = (o, arg) -> LoginHelper.afterLoginIMServerSucess(self());

		// 开始登陆
		LoginInfo3 loginInfo = LoginHelper.constructLoginInfo(this ,fullUserName, loginPsw, Const.countryMap[choiceCoutry]);
		// The phone is stored without the country code, unlike fullUserName.
		loginInfo.setPhone(loginName);
		// Login runs asynchronously; no observer is passed for the slot given null.
		new LoginHelper.Login$CheckUpdateAsyc(LoginActivity.this, loginInfo, null, observer).execute();
	}

	/**
	 * 按下返回键时结束此activity
	 */
	@Override
	public void onBackPressed()
	{
		// Closes only this activity; no logout happens.
		finish();
	}
	
	/**
	 * 隐藏输入法
	 */
	private void hideInputMethod()
	{
		ToolKits.hideInputMethod(this, txtUid);
		ToolKits.hideInputMethod(this, txtLoginPsw);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_FOR_REGISTER && resultCode == RESULT_OK)
		{
			// Index 2 of the returned list is read as the phone, 0 as the login name and 1 as the
			// password.
			ArrayList<String> result = IntentFactory.parseLoginFormIntent(data);
			String us = result.get(2);
			if (!TextUtils.isEmpty(us)) {
				for (int i = 0; i < Const.countryMap.length; i++) {
					String countryCode = Const.countryMap[i]; // +86
					// The first Const.countryMap entry found in a "+"-prefixed phone selects the
					// country, and that many characters are cut from the front.
					if (us.startsWith("+") && us.contains(countryCode)) {
						choiceCoutry = i;
						us = us.substring(countryCode.length());
						break;
					}
				}
				txtUid.setText(us);
			}
			else {
				us = result.get(0);
				txtUid.setText(us);
			}
			// Runs even when no code matched, and then re-selects the previous choice.
			countrySN.setSelection(choiceCoutry);

			txtLoginPsw.setText(result.get(1));
		}
	}

	/**
	 * Same confirmed logout, with null passed for the Action parameter.
	 */
	public static void doLogout(final Activity context, boolean callSystemExit, Observer observerAfrerLogout) {
		doLogout(context, null, callSystemExit, observerAfrerLogout);
	}

	public static void doLogout(final Activity context, Action callAfterExitActivity, boolean callSystemExit, Observer observerAfrerLogout) {
		// Logout happens only when OK is pressed; Cancel has no listener and just dismisses the
		// dialog.
		new AlertDialog.Builder(context)
				.setTitle(context.getResources().getString(R.string.general_are_u_sure))
				.setMessage(context.getResources().getString(R.string.login_form_exit_app_tip))
				.setPositiveButton(context.getResources().getString(R.string.general_ok), (dialog, whichButton) -> doLogoutNoConfirm(context, callSystemExit, observerAfrerLogout))
				.setNegativeButton(context.getResources().getString(R.string.general_cancel), null).show();
	}

	public static void doLogoutNoConfirm(final Context context, boolean callSystemExit, Observer observerAfrerLogout) {
		// The server is told about the logout only while connected. The request runs on a
		// background thread and nothing waits for its result.
		if (ClientCoreSDK.getInstance().isConnectedToServer()) {

			// 去通知服务器端处理"退出登陆"
			new AsyncTask<Object, Integer, Object>() {
				@Override
				protected Object doInBackground(Object... objects) {
					// 调用Rest API
					if (YYIMManager.getInstance() != null) {
						IMClientManager imClientManager = YYIMManager.getIMClientManager();
						if (imClientManager != null) {
							RosterElementEntity2 user = imClientManager.getLocalUserInfo();
							if (user != null) {
								LogoutInfo info = new LogoutInfo();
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

		// Exit work done after logout: notifications are cancelled and activities closed, then the
		// caller's observer, if any, is called with null arguments.
		Observer doExistApp = (o, arg) -> {
			systemExit(context, callSystemExit);
			if (observerAfrerLogout != null) {
				observerAfrerLogout.update(null, null);
			}
		};

		// 调用SDK的退出方法，而无论服务端是否真收到了退出消息哦
		if (ClientCoreSDK.getInstance().isConnectedToServer()) {
			// When connected, the SDK logout calls doExistApp itself. Otherwise the SDK is
			// released, with any failure only logged, and doExistApp runs at once.
			IMClientManager.doLogoutIMServer(context, doExistApp);
		} else {
			try {
				YYIMManager.getIMClientManager().releaseMobileIMSDK();
			} catch (Exception e) {
				Log.e(TAG, "错误发生于logoutMobileIMSDK:!isConnectedToServer:releaseMobileIMSDK()时：" + e.getMessage(), e);
			}

			// 未连接到服务器时直接执行退出后的处理
			doExistApp.update(null, null);
		}

		// Runs on both paths right after logout is started, so in the connected case it can happen
		// before doExistApp has run.
		YYIMManager.getIMClientManager().getBigFileDownloadManager().clear();
	}

	/**
	 * APP退出处理的地方
	 *
	 * @param context
	 *            当前Activity的context
	 * @param callSystemExit
	 *            为true时完全退出APP，为false时只关闭所有Activity
	 */
	public static void systemExit(Context context, boolean callSystemExit)
	{

		// 取消通知
		NotificationPromptHelper.cancalAllNotification(context);

		// 清空所有Activity
		if(callSystemExit)
			AppManager.getAppManager().AppExit(context);
		else
		{
			try
			{
				// A failure while finishing activities is logged as a warning and does not
				// propagate.
				AppManager.getAppManager().finishAllActivity();
			}
			catch (Exception e)
			{
				Log.w(TAG, e.getMessage(), e);
			}
		}
	}
}
