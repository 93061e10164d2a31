/*
 * Indeterminate progress dialog showing a fixed message that back and outside taps can't dismiss.
 */
package com.alrerix.yyim.eva.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 进行中的提示框（转圈加文字），不可由用户取消。
 */
public class AProgressDialog extends ProgressDialog
{
	public AProgressDialog(Context context, String message)
	{
		super(context);
		setMessage(message);
		setCancelable(false);
		setIndeterminate(true);
	}
}
