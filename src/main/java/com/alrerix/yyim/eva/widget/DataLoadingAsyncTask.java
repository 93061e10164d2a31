/*
 * Thin subclass of DataLoadingAsyncTask2 with the same constructors and behaviour.
 */
package com.alrerix.yyim.eva.widget;

import android.content.Context;

/**
 * 同 DataLoadingAsyncTask2。
 */
public abstract class DataLoadingAsyncTask<Params, Progress, Result> extends DataLoadingAsyncTask2<Params, Progress, Result>
{
	public DataLoadingAsyncTask(Context context)
	{
		super(context);
	}

	public DataLoadingAsyncTask(Context context, String message)
	{
		super(context, message);
	}
}
