/*
 * Keeps a single progress dialog built from ProgressDialogTimmer, with the chat-server connection
 * text and the value 6000. getInstance reuses the dialog only while it is called with the same
 * activity.
 */
package com.alrerix.yyim.logic.main.loginimpl;

import android.app.Activity;

import com.alrerix.yyim.R;
import com.alrerix.yyim.eva.widget.ProgressDialogTimmer;

/**
 * 含超时机制的IM服务器异步登陆对话框进度条显示实现类。
 */
public class OnLoginIMServerDialogProgress extends ProgressDialogTimmer {

	private static final String TAG = OnLoginIMServerDialogProgress.class.getSimpleName();
	/**
	 * 6 * 1000 = 6000, which the constructor passes to ProgressDialogTimmer as its third argument.
	 */
	public static final int RETRY_DELAY = 6 * 1000;

	private static OnLoginIMServerDialogProgress instance;

	public static OnLoginIMServerDialogProgress getInstance(Activity activity) {
		// A different activity or a null one replaces the instance. A null activity then makes the
		// constructor throw a NullPointerException at getString.
		if (instance == null || activity == null || instance.parentActivity != activity){
			instance = new OnLoginIMServerDialogProgress(activity);
		}
		return instance;
	}

	private OnLoginIMServerDialogProgress(Activity parentActivity) {
		super(parentActivity, parentActivity.getString(R.string.login_form_connect_chat_server), RETRY_DELAY);
	}

}
