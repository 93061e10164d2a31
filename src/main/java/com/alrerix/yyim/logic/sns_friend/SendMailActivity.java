/*
 * Collects a subject and body and hands them to a mail app through a chooser. The address comes
 * from the send_mail_to string resource.
 */
package com.alrerix.yyim.logic.sns_friend;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;

import com.alrerix.yyim.R;
import com.alrerix.yyim.eva.widget.ActivityRoot;

/**
 * 给客服写邮件：填写主题和内容后交给系统的邮件程序发送。
 */
public class SendMailActivity extends ActivityRoot
{
	@Override
	protected void initViews(Bundle savedInstanceState)
	{
		customeTitleBarResId = R.id.send_mail_titleBar;
		setContentView(R.layout.send_mail_activity);
	}

	@Override
	protected void initListeners()
	{
		findViewById(R.id.send_mail_submitBtn).setOnClickListener(v -> {
			String subject = String.valueOf(((EditText) findViewById(R.id.send_mail_subjectEdit)).getText());
			String body = String.valueOf(((EditText) findViewById(R.id.send_mail_contentEdit)).getText());
			// ACTION_SENDTO with a mailto: URI limits the chooser to apps that handle email
			// addresses.
			startActivity(Intent.createChooser(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.send_mail_to)))
					.putExtra(Intent.EXTRA_SUBJECT, subject).putExtra(Intent.EXTRA_TEXT, body), getString(R.string.send_mail_title)));
			// The activity finishes right after the chooser starts, so the typed text is gone if
			// the user backs out of the mail app.
			finish();
		});
	}
}
