/*
 * Shows a cancellable "revoking" progress dialog tied to one message fingerprint. hide closes it
 * only when forced or when it gets that same fingerprint. Cancelling the dialog routes through
 * backPressed, which forces the close.
 */
package com.alrerix.yyim.logic.chat_root.impl;

import android.app.Activity;

import com.alrerix.yyim.R;
import com.alrerix.yyim.eva.widget.AProgressDialog;

/**
 * 消息撤回中的进度框：show() 时记下被撤回消息的指纹，hide() 给出同一指纹（或 force 为 true）时关闭；
 * 进度框显示时按返回键调用 backPressed()。
 */
public class MessageRevokingDialogProgess
{
	private final Activity activity;
	private AProgressDialog pd;
	private String revokingFingerPrint;

	public MessageRevokingDialogProgess(Activity activity)
	{
		this.activity = activity;
	}

	public void show(String revokingFingerPrint)
	{
		this.revokingFingerPrint = revokingFingerPrint;
		// A new dialog is created on each show and replaces the earlier reference, so hide closes
		// only the most recent one.
		pd = new AProgressDialog(activity, activity.getString(R.string.chat_message_revoking));
		pd.setCancelable(true);
		// A back press or outside cancel goes through backPressed, which subclasses can override.
		pd.setOnCancelListener(d -> backPressed());
		pd.show();
	}

	public void hide(boolean force, String fingerPrint)
	{
		// A null or different fingerprint leaves the dialog open unless force is true.
		if (pd != null && (force || (fingerPrint != null && fingerPrint.equals(revokingFingerPrint))))
		{
			pd.dismiss();
			pd = null;
		}
	}

	protected void backPressed()
	{
		hide(true, null);
	}
}
