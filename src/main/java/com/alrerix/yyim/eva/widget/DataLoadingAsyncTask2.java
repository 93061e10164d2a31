/*
 * AsyncTask base that may show a progress dialog before running and dismisses it afterwards. A
 * DataFromServer result is checked through HttpServiceFactory4A.isSuccess, and its return value
 * goes to the success or failure hook. Any other result goes straight to onPostExecuteImpl().
 */
package com.alrerix.yyim.eva.widget;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.alrerix.yyim.IMClientManager;
import com.alrerix.yyim.bean.RosterElementEntity2;
import com.alrerix.yyim.eva.HttpServiceFactory4A;
import com.alrerix.yyim.manager.YYIMManager;
import com.eva.framework.dto.DataFromServer;

/**
 * 带进行中提示的后台任务：执行时显示提示框（message 不为空且 showProgress 为 true 时）。
 * 结果为 DataFromServer 时，服务端处理成功则以其 returnValue 调用 onPostExecuteImpl()，
 * 否则提示服务端给出的原因并调用 onPostExecuteFailImpl()；其它结果直接交给 onPostExecuteImpl()。
 */
public abstract class DataLoadingAsyncTask2<Params, Progress, Result> extends AsyncTask<Params, Progress, Result>
{
	private static final String TAG = "DataLoadingAsyncTask";

	protected Context context;
	private final String message;
	/**
	 * Defaults to true, so setShowProgress(false) must be called before execute() to take effect.
	 */
	private boolean showProgress = true;
	private AProgressDialog pd;

	public DataLoadingAsyncTask2(Context context)
	{
		this(context, null);
	}

	public DataLoadingAsyncTask2(Context context, String message)
	{
		this.context = context;
		this.message = message;
	}

	public void setShowProgress(boolean showProgress)
	{
		this.showProgress = showProgress;
	}

	/** 发起本任务的Activity，已不存在（或不是Activity）时为 null。 */
	public Activity getParentActivity()
	{
		// A finishing activity counts as gone, so no dialog or context is used for it.
		return context instanceof Activity && !((Activity) context).isFinishing() ? (Activity) context : null;
	}

	@Override
	protected void onPreExecute()
	{
		// A dialog needs a non-empty message and a live activity. An exception while showing it is
		// logged and the task still runs.
		if (showProgress && message != null && message.length() > 0 && getParentActivity() != null)
		{
			try
			{
				pd = new AProgressDialog(context, message);
				pd.show();
			}
			catch (Exception e)
			{
				Log.w(TAG, e);
			}
		}
	}

	@Override
	protected void onPostExecute(Result result)
	{
		// Dismissed before the hooks, so they can open dialogs of their own.
		if (pd != null && pd.isShowing())
		{
			try { pd.dismiss(); } catch (Exception e) { Log.w(TAG, e); }
		}
		if (result instanceof DataFromServer)
		{
			DataFromServer dfs = (DataFromServer) result;
			// The context is passed only while the activity is live, otherwise null.
			if (HttpServiceFactory4A.isSuccess(dfs, getParentActivity() != null ? context : null))
				onPostExecuteImpl(dfs.getReturnValue());
			else
				onPostExecuteFailImpl(dfs.getReturnValue());
		}
		else
		{
			onPostExecuteImpl(result);
		}
	}

	/**
	 * Receives the unwrapped return value for server results, or the raw result otherwise.
	 */
	protected abstract void onPostExecuteImpl(Object result);

	protected void onPostExecuteFailImpl(Object result)
	{
	}

	protected IMClientManager imc()
	{
		return YYIMManager.getIMClientManager();
	}

	protected RosterElementEntity2 lu()
	{
		// Null when the IM client manager is not available.
		return imc() == null ? null : imc().getLocalUserInfo();
	}
}
