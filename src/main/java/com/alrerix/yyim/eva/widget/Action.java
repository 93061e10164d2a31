/*
 * Single-argument callback, used for example by WidgetUtils.areYouSure to pass the dialog to
 * button actions.
 */
package com.alrerix.yyim.eva.widget;

/**
 * 一个带参数的回调动作。
 */
public interface Action<T>
{
	void call(T t);
}
