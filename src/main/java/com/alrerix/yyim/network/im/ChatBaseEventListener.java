/*
 * Handles the IM SDK's connection-level callbacks: link closed, login result and kickout. A
 * successful login fires a one-shot launch observer, then starts async refreshes of friends,
 * groups, offline messages and offline friend requests. After every login response and every link
 * close, the network-status observer is called with null arguments so the UI can re-read the
 * connection state. A kickout shows a dialog over the current activity, or only a toast when no
 * activity is on top. Observers are supplied through setters and may stay null.
 */
package com.alrerix.yyim.network.im;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.alrerix.yyim.IMClientManager;
import com.alrerix.yyim.R;
import com.alrerix.yyim.eva.AppManager;
import com.alrerix.yyim.eva.widget.WidgetUtils;
import com.alrerix.yyim.eva.widget.alert.AlertDialog;
import com.alrerix.yyim.manager.YYIMManager;
import com.alrerix.yyim.network.http.async.QueryOfflineChatMsgAsync;
import com.alrerix.yyim.network.http.async.QueryOfflineFriendsReqAsync;
import com.alrerix.yyim.utils.PreferencesToolkits;
import com.alrerix.yyim.utils.ToolKits;

import java.text.MessageFormat;
import java.util.Observer;

import net.x52im.mobileimsdk.android.event.ChatBaseEvent;
import net.x52im.mobileimsdk.server.protocal.s.PKickoutInfo;

/**
 * 本程序用于集中处理登陆、断开连接、被踢等底层事件，
 * 消息回调详见ChatMessageEventListener。
 */
public class ChatBaseEventListener implements ChatBaseEvent
{
	private static final String TAG = "ChatBaseEventListener";

	/**
	 * 登录成功时通知调用者的observer.
	 * <p>
	 * 此observer是一次性的（用完即废）
	 */
	private Observer loginOkForLaunchObserver = null;

	private Context context;

	public ChatBaseEventListener(Context context){
		this.context = context;
	}

	@Override
	public void onLinkClose(int code)
	{
		Log.e(TAG, "服务器连接已断开，error："+code);

		// 当断线时刷新一次联网状态
		if(this.networkStatusObserver != null){
			this.networkStatusObserver.update(null, null);
		}

		// 将所有好友置为离线
		YYIMManager.getIMClientManager().getFriendsListProvider().offlineAll();
	}

	@Override
	public void onLoginResponse(int error)
	{
		if(error == 0)
		{
			Log.i(TAG, "连接IM服务器成功！服务端响应码=" + error);

			if(this.loginOkForLaunchObserver != null){
				// The observer receives the response code, which is always 0 here. Clearing it
				// afterwards means a later reconnect login does not fire it again unless a new one
				// is set.
				this.loginOkForLaunchObserver.update(null, error);
				this.loginOkForLaunchObserver = null; // 用完即废
			}

			// 登录成功后的后续处理
			this.afterLinkSucess();
		}
		else
		{
			WidgetUtils.showToast(context, MessageFormat.format(context.getResources().getString(R.string.login_failure_by_code), String.valueOf(error)), WidgetUtils.ToastType.ERROR);
			Log.e(TAG, "与IM服务器连接失败，错误代码：" + error);
		}
		
		// This runs for both success and failure, so the UI sees every login attempt's outcome.
		if(this.networkStatusObserver != null){
			this.networkStatusObserver.update(null, null);
		}
	}

	@Override
	public void onKickout(final PKickoutInfo kickoutInfo)
	{
		Log.e(TAG, "【DEBUG_UI】已收到服务端的\"被踢\"指令，kickoutInfo.code："+kickoutInfo.getCode());

		String contentToShow = null;

		// 重复登录被踢
		if(kickoutInfo.getCode() == 1)
		{
			contentToShow = context.getString(R.string.kickout_prompt_comtent_duplicate_login);
		}
		// 被管理员踢出
		else if(kickoutInfo.getCode() == 2)
		{
			contentToShow = context.getString(R.string.kickout_prompt_comtent_for_admin);
		}
		else
		{
			contentToShow = MessageFormat.format(context.getString(R.string.kickout_prompt_comtent_others), kickoutInfo.getReason());
		}

		Activity activity = AppManager.currentActivity();
		if(activity == null)
		{
			// Without a current activity only a toast appears; the auto-login flag stays as it was
			// and no navigation to the login screen happens.
			WidgetUtils.showToast(context, contentToShow, WidgetUtils.ToastType.WARN);
		}
		else
		{
			// Auto-login is turned off before the dialog shows, so it stays off even if the user
			// never taps the button. Outside taps cannot dismiss the dialog, so leaving goes
			// through exitAndGotoLogin.
			PreferencesToolkits.setAutoLogin(context, false);
			new AlertDialog.Builder(activity)
					.setTitle(context.getString(R.string.kickout_prompt_title))
					.setMessage(contentToShow)
					.setPositiveButton(context.getString(R.string.general_got_it), (dialog, which)-> ToolKits.exitAndGotoLogin(context))
					.show().setCanceledOnTouchOutside(false);
		}
	}

	/**
	 * 网络连接状态变化时通知的observer.
	 */
	private Observer networkStatusObserver = null;

	/**
	 * 在IM服务器连接成功后的处理.
	 * <p>
	 * 拉取好友列表、群列表、离线消息和离线的加好友请求.
	 */
	private void afterLinkSucess()
	{
		IMClientManager imClientManager = YYIMManager.getIMClientManager();

		imClientManager.getFriendsListProvider().refreshRosterAsync(context);	// 异步拉取好友列表
		imClientManager.getGroupsProvider().refreshGroupsListAsync(context);	// 异步拉取群列表

		// 距上次拉取离线消息超过2秒才再次拉取
		if(System.currentTimeMillis() - YYIMManager.getPreReqOfflineMsgTime() > 2 * 1000)
		{
			Log.d(TAG,"离线消息---链接成功获取");
			new QueryOfflineChatMsgAsync(context).execute();
		}

		// ------------------ 以下处理好友申请消息
		new QueryOfflineFriendsReqAsync(context).execute();
	}

    /**
	 * 登录完成时通知调用者的observer设置方法.
	 * 
	 * @param loginOkForLaunchObserver
	 * @see #loginOkForLaunchObserver
	 */
	public void setLoginOkForLaunchObserver(Observer loginOkForLaunchObserver)
	{
		this.loginOkForLaunchObserver = loginOkForLaunchObserver;
	}

	public void setNetworkStatusObserver(Observer networkStatusObserver) {
		this.networkStatusObserver = networkStatusObserver;
	}
}
