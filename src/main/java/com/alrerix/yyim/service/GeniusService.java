/*
 * Bound service whose binder hands the service instance straight back to the binding component.
 */
package com.alrerix.yyim.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * 主界面在前台期间绑定的本地服务，使应用进程保持为有服务在运行的状态。
 */
public class GeniusService extends Service
{
	public class LocalBinder extends Binder
	{
		/**
		 * Works only for clients in the same process, since the object itself is returned.
		 */
		public GeniusService getService()
		{
			return GeniusService.this;
		}
	}

	private final IBinder binder = new LocalBinder();

	@Override
	public IBinder onBind(Intent intent)
	{
		return binder;
	}
}
