/*
 * Sends an invitation email to the address typed in, which can be prefilled from the launching
 * Intent. The send button rejects blank text first and then text that fails ToolKits.isEmail,
 * setting an error on the field in each case. Valid input starts SendInviteMail, which submits the
 * trimmed address with the local user's nickname, mail and uid. No data is loaded on open:
 * queryData returns null and refreshToView does nothing.
 */
package com.alrerix.yyim.logic.sns_friend;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.eva.framework.dto.DataFromServer;
import com.alrerix.yyim.R;
import com.alrerix.yyim.eva.ToolKits;
import com.alrerix.yyim.eva.widget.DataLoadableActivity;
import com.alrerix.yyim.eva.widget.DataLoadingAsyncTask;
import com.alrerix.yyim.eva.widget.alert.AlertDialog;
import com.alrerix.yyim.manager.YYIMManager;
import com.alrerix.yyim.network.http.HttpRestHelper;
import com.alrerix.yyim.utils.IntentFactory;

/**
 * 通过邮件邀请好友注册的界面，需要用户输入对方的邮箱地址。
 */
public class InviteFriendActivity extends DataLoadableActivity
{
	private EditText editSendToMail = null;

	private TextView btnSend = null;

	/**
	 * Optional prefill from the Intent; it stays null when none was given.
	 */
	private String sendToMailForInit = null;

	@Override
	protected void initDataFromIntent()
	{
        sendToMailForInit = IntentFactory.parseInviteFriendIntent(getIntent());
	}

	@Override
	protected void initViews(Bundle savedInstanceState)
	{
		this.customeTitleBarResId = R.id.sns_invite_friend_form_titleBar;
		setContentView(R.layout.sns_invite_friend_withmail_form);

		this.editSendToMail = (EditText) findViewById(R.id.invite_friend_form_sendToMailEdit);
		this.btnSend = (TextView) findViewById(R.id.invite_friend_form_sendBtn);

		setTitle(R.string.sns_invite_friend_form_title);

		// 本activtiy的用法是：打开本界面后，不会进行数据加载哦！
		this.setLoadDataOnCreate(false);

		// Left unset when null, so the field keeps the layout's default.
		if(this.sendToMailForInit != null)
			this.editSendToMail.setText(this.sendToMailForInit);
	}

	@Override
	protected void initListeners()
	{
		btnSend.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 判断输入是否合法
				if(String.valueOf(InviteFriendActivity.this.editSendToMail.getText()).trim().length() <= 0)
				{
					InviteFriendActivity.this.editSendToMail.setError(InviteFriendActivity.this.$$(R.string.sns_invite_friend_form_send_mail_hint));
					return;
				}

				if(!ToolKits.isEmail(String.valueOf(InviteFriendActivity.this.editSendToMail.getText()).trim()))
				{
					InviteFriendActivity.this.editSendToMail.setError(InviteFriendActivity.this.$$(R.string.sns_invite_friend_form_validate_mail_not_format));
					return;
				}

				// 开始执行网络访问
				new SendInviteMail().execute();
			}
		});
	}

	@Override
	protected void refreshToView(Object dataFromServer)
	{
	}

	/**
	 * 本界面无需加载数据，直接return null即可。
	 */
	@Override
	protected DataFromServer queryData(String... params)
	{
		return null;
	}

	/**
	 * 将邀请好友注册的邮件请求提交到服务端的异步任务.
	 */
	private class SendInviteMail extends DataLoadingAsyncTask<String, Integer, DataFromServer>
	{
		public SendInviteMail()
		{
			// Passes the loading text to the base task.
			super(InviteFriendActivity.this, InviteFriendActivity.this.$$(R.string.general_loading));
		}

		@Override
		protected DataFromServer doInBackground(String... params)
		{
			// 提交到服务端，并接收返回值
			DataFromServer dfs = null;
                // Sends the trimmed field text together with the local user's nickname, mail and
                // uid.
                dfs = HttpRestHelper.submitInviteFriendToServer(String.valueOf(InviteFriendActivity.this.editSendToMail.getText()).trim()
                        , YYIMManager.getIMClientManager().getLocalUserInfo().getNickname()
                        , YYIMManager.getIMClientManager().getLocalUserInfo().getUser_mail()
                        , YYIMManager.getIMClientManager().getLocalUserInfo().getUser_uid());

			return dfs;
		}

		@Override
		protected void onPostExecuteImpl(Object result)
		{
			// The success dialog shows whenever the activity is still open; the result value is
			// not inspected here.
			if (InviteFriendActivity.this != null && !InviteFriendActivity.this.isFinishing()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(InviteFriendActivity.this);
				builder.setTitle(R.string.general_tip).setMessage(R.string.sns_invite_friend_form_send_invite_success_message)
						.setNegativeButton(R.string.general_ok, null).show();
			}
		}
	}
}
