/*
 * Static UI helpers: filtered toasts, simple dialogs built with the app's AlertDialog, dip
 * conversion, keyboard hiding, layout tweaks, search highlighting, a one-time message flash and
 * rendering a view to a bitmap.
 */
package com.alrerix.yyim.eva.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.alrerix.yyim.R;
import com.alrerix.yyim.eva.widget.alert.AlertDialog;
import com.alrerix.yyim.logic.chat_root.model.Message;

/**
 * 界面小工具：提示（Toast、对话框）、尺寸换算、输入法、搜索关键词着色等。
 */
public class WidgetUtils
{
	/** 提示的类别；toastTypeSurport 按位（1 << ordinal）选出要显示出来的类别，缺省全部显示。 */
	public enum ToastType
	{
		/**
		 * Ordinals 0 to 4 map to bits 1, 2, 4, 8 and 16.
		 */
		OK, INFO, WARN, ERROR, NONE
	}

	/**
	 * 31 has all five bits set. E.g. 31 & ~(2|16) = 13 would hide INFO and NONE.
	 */
	public static int toastTypeSurport = 31;

	public static void showToast(Context context, String msg)
	{
		// Untyped toasts use NONE, so they can be filtered by bit 16.
		showToast(context, msg, ToastType.NONE);
	}

	public static void showToast(Context context, String msg, ToastType type)
	{
		show(context, msg, type, Toast.LENGTH_SHORT);
	}

	public static void showToast(Context context, int msgResId, ToastType type)
	{
		// The null check comes first, because getString() needs a context.
		if (context != null)
			showToast(context, context.getString(msgResId), type);
	}

	public static void showToastLong(Context context, String msg, ToastType type)
	{
		show(context, msg, type, Toast.LENGTH_LONG);
	}

	private static void show(Context context, String msg, ToastType type, int duration)
	{
		// A null context or message shows nothing. E.g. WARN has ordinal 2 and bit 4, so with a
		// mask of 27 it is dropped.
		if (context == null || msg == null || (toastTypeSurport & (1 << type.ordinal())) == 0)
			return;
		Toast.makeText(context, msg, duration).show();
	}

	/** 只有一个“确定”按钮的提示对话框。 */
	public static void showWithDialog(Context context, String title, String msg)
	{
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton(R.string.general_ok, null).show();
	}

	/** 确认对话框：点“确定”调用 okAction，点“取消”调用 cancelAction（均可为 null）。 */
	public static void areYouSure(Context context, String msg, String title,
			Action<DialogInterface> okAction, Action<DialogInterface> cancelAction)
	{
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton(R.string.general_ok, (dialog, which) -> { if (okAction != null) okAction.call(dialog); })
				.setNegativeButton(R.string.general_cancel, (dialog, which) -> { if (cancelAction != null) cancelAction.call(dialog); })
				.show();
	}

	public static int dip2px(Context context, float dip)
	{
		// Adds 0.5 before truncating to round positive values, e.g. 10dip at density 2.75 gives
		// 27.5+0.5, which is 28.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static void hideInputMethod(Context context, View view)
	{
		if (context == null || view == null)
			return;
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null)
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/** 输入时在 countView 中显示已输入的字数。 */
	public static void setTextLengthCounter(EditText edit, TextView countView)
	{
		// Sets the current count first, so pre-filled text is counted before any edit. The count
		// is in UTF-16 chars.
		countView.setText(String.valueOf(edit.length()));
		edit.addTextChangedListener(new TextWatcher()
		{
			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			@Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
			@Override public void afterTextChanged(Editable s) { countView.setText(String.valueOf(s.length())); }
		});
	}

	public static void setMargins(View v, int left, int top, int right, int bottom)
	{
		// A no-op when the view's params have no margins.
		if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)
		{
			((ViewGroup.MarginLayoutParams) v.getLayoutParams()).setMargins(left, top, right, bottom);
			v.requestLayout();
		}
	}

	public static void setHeight(View v, int height)
	{
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		// A no-op when the view has no params yet.
		if (lp != null)
		{
			lp.height = height;
			v.setLayoutParams(lp);
		}
	}

	public static void setDrawLeft(Context context, int drawableResId, TextView view)
	{
		Drawable d = ContextCompat.getDrawable(context, drawableResId);
		// setCompoundDrawables() needs bounds, so they are set to the drawable's intrinsic size.
		// An unknown resource clears the left drawable.
		if (d != null)
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		view.setCompoundDrawables(d, null, null, null);
	}

	/** src 中与 keyword 相同的部分（不分大小写）着色；src 中没有时返回 null。 */
	public static SpannableStringBuilder coloredStringForSearch(Context context, String src, String keyword, int colorResId)
	{
		if (src == null || keyword == null || keyword.length() == 0)
			return null;
		// Both strings are lowercased for case-insensitive matching. The indices found are then
		// applied to the original src.
		String lowerSrc = src.toLowerCase(), lowerKey = keyword.toLowerCase();
		int index = lowerSrc.indexOf(lowerKey);
		if (index < 0)
			return null;
		SpannableStringBuilder ssb = new SpannableStringBuilder(src);
		int color = ContextCompat.getColor(context, colorResId);
		// Each search continues past the previous match, so overlaps are not coloured. E.g. "aaa"
		// with "aa" colours only 0 to 2, and "Hello hello" with "HE" colours 0 and 6.
		for (; index >= 0; index = lowerSrc.indexOf(lowerKey, index + lowerKey.length()))
			ssb.setSpan(new ForegroundColorSpan(color), index, index + lowerKey.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ssb;
	}

	/** 把一条消息的列表项闪一下（高亮后恢复），只闪一次。 */
	public static void highlightOnceMessageteItem(Message message, View itemView)
	{
		// The flag is cleared first, so rebinding the same message does not flash again.
		message.setHighlightOnce(false);
		Drawable old = itemView.getBackground();
		itemView.setBackgroundColor(Color.parseColor("#FFF2C8"));
		// Restores the previous background after 1.5 seconds.
		itemView.postDelayed(() -> itemView.setBackground(old), 1500);
	}

	/** 把一个视图画成图片。 */
	public static Bitmap generateBitmap(View view)
	{
		// Width and height are at least 1, because createBitmap rejects zero. An unmeasured view
		// gives a blank 1x1 bitmap.
		Bitmap bmp = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bmp));
		return bmp;
	}
}
