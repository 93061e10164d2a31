/*
 * Logs a user in over two channels: an async task posts the credentials to the HTTP server, and a
 * reply carrying authed_info leads to a login over the IM long connection. constructLoginInfo
 * builds the HTTP request, adding device info and the version code. On HTTP success,
 * Login$CheckUpdateAsyc saves the name and password, sets up the IM client and calls
 * doLoginIMServer. That method gives one observer to the progress dialog singleton and another to
 * the IM event listener, which reports the server's answer. Failures are reported through the
 * caller's fail observer.
 */
package com.alrerix.yyim.logic.main.loginimpl;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.eva.framework.dto.DataFromServer;
import com.google.gson.Gson;
import com.renvovan.rainbowchat.common.dto.AutoUpdateInfoFromServer;
import com.alrerix.yyim.R;
import com.alrerix.yyim.bean.LoginInfo3;
import com.alrerix.yyim.bean.RosterElementEntity2;
import com.alrerix.yyim.eva.widget.DataLoadingAsyncTask;
import com.alrerix.yyim.eva.widget.WidgetUtils;
import com.alrerix.yyim.eva.widget.alert.AlertDialog;
import com.alrerix.yyim.logic.chat_root.model.BusinessIntelligence;
import com.alrerix.yyim.manager.YYIMManager;
import com.alrerix.yyim.network.http.HttpRestHelper;
import com.alrerix.yyim.utils.IntentFactory;
import com.alrerix.yyim.utils.PreferencesToolkits;

import java.util.Observable;
import java.util.Observer;

import net.x52im.mobileimsdk.android.core.LocalDataSender;
import net.x52im.mobileimsdk.server.protocal.c.PLoginInfo;

public class LoginHelper
{
	public final static String TAG =
			LoginHelper.class.getSimpleName();
	/** 本程序的版本号. */
	private static int versionCode = 0;
	/** 本程序的版本名. */
	private static String versionName = "";

	/**
	 * Static and shared by all calls. A non-null value means a retry dialog was already built, so
	 * later updates reshow it instead of building another. Both of its buttons set it back to
	 * null.
	 */
	private static AlertDialog timeDialog ;

	static
	{
		// Runs once, when the class loads, so the version getters return the values captured at
		// that time.
		initProgrammVersion();
	}

	private static void initProgrammVersion()
	{
		try
		{
			Context ctx = YYIMManager.contextSDK;
			// If the SDK context is still null here, versionCode stays 0 and versionName stays "",
			// and neither is read again later.
			if(ctx != null)
			{
				PackageInfo pi = ctx.getPackageManager()
						.getPackageInfo(ctx.getPackageName(), 0);
				versionCode = pi.versionCode;
				versionName = pi.versionName;
			}
		}
		catch(PackageManager.NameNotFoundException e)
		{
			Log.d(TAG, "读程序版本信息时出错," + e.getMessage(), e);
		}
	}

	public static int getAPKVersionCode()
	{
		return versionCode;
	}

	public static String getAPKVersionName()
	{
		return versionName;
	}

	/**
	 * fireAfterSendLogin gets the result of sending PLoginInfo(userId, token), where 0 only means
	 * the packet went out. The server's verdict arrives later, through the loginOkObserver
	 * registered below.
	 */
	public static void doLoginIMServer(final Activity parentActivity
			, final String loginUserId, final String loginToken
			, final Observer afterLoginIMServerSucessObs)
	{
		// 使用自已的登陆用户名和密码作为连接成功标识
		new LocalDataSender.SendLoginDataAsync(new PLoginInfo(loginUserId, loginToken))
		{
			@Override
			protected void fireAfterSendLogin(int code)
			{//登陆信息发送完成后将调用本方法（注意：此处仅是登陆信息发送完成哦）
				if (code == 0)
				{
					// 登陆成功后弹出进度条并不再允许取消，等待登陆反馈包
					// 的到来以便关闭该进度条。
					Observer timeoutObserver = new Observer(){
						@Override
						public void update(Observable observable, Object data)
						{
							// 为了防止重复出现弹窗
							if (null == timeDialog){
								// The dialog cannot be cancelled, so the user has to pick retry or
								// cancel.
								timeDialog = new AlertDialog.Builder(parentActivity).setCancelable(false)
										.setTitle(getStringRes(R.string.login_form_connect_to_chatserver_timeout_title))
										.setMessage(getStringRes(R.string.login_form_connect_to_chatserver_timeout_content))
										.setPositiveButton(getStringRes(R.string.login_form_connect_to_chatserver_timeout_retry), new DialogInterface.OnClickListener()
										{
											public void onClick(DialogInterface dialog, int whichButton)
											{
												// The field is cleared before the recursive call, so
												// that the new attempt's observer can build a fresh
												// dialog.
												timeDialog = null;
												// 重新调用登陆方法进行重连
												doLoginIMServer(parentActivity
														, loginUserId, loginToken, afterLoginIMServerSucessObs);
											}
										}).setNegativeButton(getStringRes(R.string.general_cancel), new DialogInterface.OnClickListener()
										{
											public void onClick(DialogInterface dialog, int whichButton)
											{
												timeDialog = null;
												// ** 关闭等待动画for包登陆
												OnLoginIMServerDialogProgress.getInstance(parentActivity).showProgressDialogForPairing(false);
											}
										}).show();
							} else if (parentActivity!=null&&!parentActivity.isFinishing()){
								// 对应AC正常退出情况下，此处不应该再出现
								if (!timeDialog.isShowing()){
									// Reshows the existing dialog only if the activity is alive
									// and the dialog is hidden.
									timeDialog.show();
								}
							}
						}
					};
					Observer loginOkObserver = new Observer(){
						@Override
						public void update(Observable observable, Object data)
						{
							// ** 关闭等待动画for包登陆
							OnLoginIMServerDialogProgress.getInstance(parentActivity).showProgressDialogForPairing(false);

							// data must be an Integer. A null value fails when it is unboxed, and
							// any other type fails on the cast.
							int code = (Integer)data;
							if(code == 0)
							{
								// 通知主界面（如果主界面需要知道该数据）去获取默认用户列表
								if(afterLoginIMServerSucessObs != null){
									// The caller's success observer gets null for both arguments
									// and receives no login data.
									afterLoginIMServerSucessObs.update(null, null);

								}
							}
							else
							{
								// Shows the raw code in the message, so a code of 5 reads
								// "Connected to chat server failure(5)".
								new AlertDialog.Builder(parentActivity).setCancelable(false)
										.setTitle(R.string.general_error)
										.setMessage("Connected to chat server failure(" + code+")")
										.setPositiveButton(R.string.general_ok, null)
										.show();
							}
						}
					};
					// ** 显示等待动画for包登陆
					OnLoginIMServerDialogProgress.getInstance(parentActivity).setObsrver(timeoutObserver);
					// ** 给超时对话框设置登录成功通知监听器
					YYIMManager.getIMClientManager().getBaseEventListener().setLoginOkForLaunchObserver(loginOkObserver);
					// The result is set as soon as the packet is sent, before the server has
					// confirmed the login.
					parentActivity.setResult(Activity.RESULT_OK);
					Log.d(TAG, "登陆IM长连接服务器的指令已成功发出！");
				}
				else
				{
					// A nonzero send code shows a toast and closes the progress dialog, and no
					// observers are registered.
					WidgetUtils.showToast(parentActivity, "socket长连接失败，请检查您的网络！", WidgetUtils.ToastType.ERROR);
					// ** 关闭等待动画for包登陆
					OnLoginIMServerDialogProgress.getInstance(parentActivity).showProgressDialogForPairing(false);
				}
			}
			// Needs a non-null parentActivity.
			private String getStringRes(int paramInt){
				return parentActivity.getResources().getString(paramInt);
			}
		}.execute();
	}

	/**
	 * 登录结束后跳转操作
	 * @param parentActivity
	 */
	public static void afterLoginIMServerSucess(Activity parentActivity)
	{
		long time = System.currentTimeMillis();
		Log.d("spppp",time+"----有登录过处理接口时间");

		// 跳转到主页面
		Intent intent = IntentFactory.createPortalIntent(parentActivity);
		// Opens the portal screen first, then finishes this one so it leaves the back stack.
		parentActivity.startActivity(intent);

		// 本界面使命完成
		parentActivity.finish();
	}

	/**
	 * 构造提交给HTTP服务端的登录信息对象
	 */
	public static LoginInfo3 constructLoginInfo(Activity activity, String loginName, String loginPsw, String countryCode)
	{
		// 设备信息（JSON格式）
		String deviceInfo = JSON.toJSONString(new BusinessIntelligence(activity), true);
		// The device info is BusinessIntelligence serialized by fastjson with pretty formatting.
		// The version code is sent as a decimal string (12 becomes "12"), and the OS type is
		// always "0". Login type and phone are not set here.
		LoginInfo3 loginInfo = new LoginInfo3();
		loginInfo.setCountryCode(countryCode);
		loginInfo.setLoginName(loginName);
		loginInfo.setLoginPsw(loginPsw);
		loginInfo.setClientVersion("" + getAPKVersionCode());
		loginInfo.setDeviceInfo(deviceInfo);
		loginInfo.setOsType("0");
		return loginInfo;
	}

	/**
	 * doInBackground posts loginInfo to the HTTP server. The reply is handled in
	 * onPostExecuteImpl, and failures are handled in onPostExecuteFailImpl.
	 */
	public static class Login$CheckUpdateAsyc extends DataLoadingAsyncTask<Object, Integer, DataFromServer>
	{
		// 登录的用户信息对象
		private LoginInfo3 loginInfo = null;
		private Observer afterLoginHttpServerFailObs = null;
		private Observer afterLoginIMServerSucessObs = null;

		public Login$CheckUpdateAsyc(Activity parentActivity, LoginInfo3 loginInfo
				, Observer afterLoginHttpServerFailObs, Observer afterLoginIMServerSucessObs)
		{
			// 显示登录/注册界面作为等待有效果UI
			super(parentActivity, parentActivity.getResources().getString(
					R.string.login_form_loading_login));
			// 将登录信息对象保存起来
			this.loginInfo = loginInfo;
			// Either observer may be null, and every place that uses one checks it first.
			this.afterLoginHttpServerFailObs = afterLoginHttpServerFailObs;
			this.afterLoginIMServerSucessObs = afterLoginIMServerSucessObs;
		}

		private String getStringRes(int paramInt){
			return context.getResources().getString(paramInt);
		}

		@Override
		protected DataFromServer doInBackground(Object... args)
		{
			// 调用提交登录信息给HTTP服务端
			return HttpRestHelper.submitLoginToServer(loginInfo);
		}

		@Override
		protected void onPostExecuteImpl(Object returnValue)
		{
			if(returnValue instanceof String)
			{
				// The reply must be a JSON object. If a key is missing, getString returns null for
				// it.
				JSONObject body = JSONObject.parseObject((String)returnValue);
				String updateInfoJson = body.getString("update_info");//自动更新相关信息
				String userInfoJson = body.getString("authed_info");//用户信息
				// 用户信息中含登录凭证，不输出其内容
				System.out.println("服务端返回>>updateInfoJson=" + updateInfoJson + ", userInfoJson=" + (userInfoJson == null ? "null" : "(hidden)"));

				// 用户名或密码错误
				if(userInfoJson == null)
				{
					// 不为空时才弹出窗（避免重复弹出{当前实例context不为空，说明很有可能是本AC对象处于前台的情况}）
					Activity parentActivity = getParentActivity();
					// The error dialog and the fail observer are skipped together if the activity
					// is gone or finishing.
					if (parentActivity != null && !parentActivity.isFinishing())
					{
						new AlertDialog.Builder(context)
								.setTitle(R.string.login_form_error_psw_tip)
								.setMessage(R.string.login_form_error_psw_message)
								.setPositiveButton(R.string.general_ok, null).show();
						if (afterLoginHttpServerFailObs!=null){
							afterLoginHttpServerFailObs.update(null,null);
						}

					}
				}
				// 用户名和密码都正确（并成功登录HTTP服务端）
				else
				{
					// 登录信息能成功到达这里，说明用户名和密码是对的，则保存登录的用户名和密码信息
					if(loginInfo != null)
					{
						 // The saved credentials come from the submitted request, not from the
						 // server reply.
						 LoginInfoToSave loginInfoToSave = new LoginInfoToSave(loginInfo.getLoginName()
								, loginInfo.getLoginPsw(), loginInfo.getLoginType(), loginInfo.getCountryCode(), loginInfo.getPhone());
						// 保存登录成功后的默认登录信息
						PreferencesToolkits.saveDefaultLoginName(this.context, loginInfoToSave);
					}

					//解析更新的相应json数据
					AutoUpdateInfoFromServer auis = new Gson().fromJson(updateInfoJson, AutoUpdateInfoFromServer.class);
					//TODO 自动更新框架待处理


					// 解析登录成功的info信息，并保存本地
					RosterElementEntity2 userInfo = HttpRestHelper.parseLoginFromServer(userInfoJson);

					// TCP长连接登陆前的必须让先进行数据初始化
					if (userInfo != null){
						// The local user must be set and the client initialized before the
						// long-connection login, which uses the uid and token parsed from
						// authed_info.
						YYIMManager.getIMClientManager().setLocalUserInfo(userInfo);
						YYIMManager.getIMClientManager().init();

						// 到这里TCP长连接还没建立（异步建立），此处1.调用登陆,2.观察是否有返回结果，来决定是否处理后面的接口
						LoginHelper.doLoginIMServer(getParentActivity(), userInfo.getUser_uid(), userInfo.getToken(), afterLoginIMServerSucessObs);
					} else {
						Activity parentActivity = getParentActivity();
						if (parentActivity != null && !parentActivity.isFinishing()) {
							new AlertDialog.Builder(context)
									.setTitle(R.string.login_form_error_psw_tip)
									.setMessage("登录失败，请重试！")
									.setPositiveButton(R.string.general_ok, null).show();
						}
						// Unlike the wrong-password branch, this notifies the fail observer
						// whatever state the activity is in.
						if (afterLoginHttpServerFailObs!=null){
							afterLoginHttpServerFailObs.update(null, null);
						}
					}
				}
			}
			else
			{
				// A reply that is not a String is only logged, and neither observer is called.
				Log.e(TAG, "服务端返回了无效的登陆反馈信息，result=" + returnValue);
			}
		}

		@Override
		protected void onPostExecuteFailImpl(Object returnValue)
		{
			// Failures of the task notify the fail observer with null arguments.
			if (afterLoginHttpServerFailObs!=null){

				afterLoginHttpServerFailObs.update(null, null);
			}

		}
	};

}
