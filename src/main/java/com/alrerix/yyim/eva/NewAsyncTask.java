/*
 * Adds executeParallel, which runs the task on AsyncTask's shared thread pool instead of the
 * default serial executor.
 */
package com.alrerix.yyim.eva;

import android.os.AsyncTask;

/**
 * 并行执行的AsyncTask：execute() 使用线程池，不与其它任务排队。
 */
public abstract class NewAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result>
{
	@SafeVarargs
	public final AsyncTask<Params, Progress, Result> executeParallel(Params... params)
	{
		return executeOnExecutor(THREAD_POOL_EXECUTOR, params);
	}
}
