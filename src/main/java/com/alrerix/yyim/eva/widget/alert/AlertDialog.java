/*
 * App dialog built from a Builder that records only what was set, then applies those parts to a
 * framework AlertDialog in create().
 */
package com.alrerix.yyim.eva.widget.alert;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * 应用统一的对话框：标题、图标、内容（文字或自定义视图）及确定、取消按钮。
 */
public class AlertDialog extends android.app.AlertDialog
{
	protected AlertDialog(Context context)
	{
		// Protected, so instances come from Builder.create() or subclasses.
		super(context);
	}

	public static class Builder
	{
		private final Context context;
		/**
		 * Null means that part or button is left out.
		 */
		private CharSequence title, message, positiveText, negativeText, neutralText;
		/**
		 * 0 means no icon.
		 */
		private int iconId;
		private View view;
		private boolean cancelable = true;
		private DialogInterface.OnClickListener positiveListener, negativeListener, neutralListener;

		public Builder(Context context)
		{
			this.context = context;
		}

		public Builder setTitle(CharSequence title) { this.title = title; return this; }
		/**
		 * Resource overloads resolve through getText(), which keeps styled text.
		 */
		public Builder setTitle(int titleId) { return setTitle(context.getText(titleId)); }
		public Builder setMessage(CharSequence message) { this.message = message; return this; }
		public Builder setMessage(int messageId) { return setMessage(context.getText(messageId)); }
		public Builder setIcon(int iconId) { this.iconId = iconId; return this; }
		public Builder setView(View view) { this.view = view; return this; }
		/**
		 * Defaults to true, so back can cancel unless this is turned off.
		 */
		public Builder setCancelable(boolean cancelable) { this.cancelable = cancelable; return this; }

		public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener)
		{
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener)
		{
			return setPositiveButton(context.getText(textId), listener);
		}

		public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener)
		{
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener)
		{
			return setNegativeButton(context.getText(textId), listener);
		}

		public Builder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener)
		{
			this.neutralText = text;
			this.neutralListener = listener;
			return this;
		}

		public AlertDialog create()
		{
			AlertDialog d = new AlertDialog(context);
			// Only parts that were set are applied. A button whose listener is null still appears
			// and closes the dialog when tapped.
			if (title != null) d.setTitle(title);
			if (message != null) d.setMessage(message);
			if (iconId != 0) d.setIcon(iconId);
			if (view != null) d.setView(view);
			if (positiveText != null) d.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
			if (negativeText != null) d.setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
			if (neutralText != null) d.setButton(BUTTON_NEUTRAL, neutralText, neutralListener);
			d.setCancelable(cancelable);
			return d;
		}

		public AlertDialog show()
		{
			// Returns the shown dialog so the caller can dismiss it later.
			AlertDialog d = create();
			d.show();
			return d;
		}
	}
}
