/*
 * Subclasses resolve services by name through getService, and getDefaultService asks for
 * "default_service". The map and addServices give them a place to register instances. isSuccess is
 * a static check that also shows an error toast on failure.
 */
package com.alrerix.yyim.eva;

import android.content.Context;

import com.alrerix.yyim.R;
import com.alrerix.yyim.eva.widget.WidgetUtils;
import com.eva.framework.dto.DataFromServer;

import java.util.HashMap;

/**
 * HTTP服务的工厂：按名称缓存服务实例，"default_service" 为缺省服务。
 */
public abstract class HttpServiceFactory4A
{
	private final HashMap<String, HttpService4A> serviceInstances = new HashMap<>();

	public abstract HttpService4A getService(String servName);

	public HttpService4A getDefaultService()
	{
		return getService("default_service");
	}

	public HashMap<String, HttpService4A> getServiceInstances()
	{
		return serviceInstances;
	}

	public void addServices(String name, HttpService4A service)
	{
		serviceInstances.put(name, service);
	}

	/**
	 * 服务端处理成功时返回 true；否则提示服务端给出的原因（没有时为通用的出错提示）并返回 false。
	 */
	public static boolean isSuccess(DataFromServer dfs, Context context)
	{
		if (dfs != null && dfs.isSuccess())
			return true;
		if (context != null)
		{
			// A non-empty String return value is shown as the reason. Anything else, including a
			// null response, shows the general error text.
			Object why = dfs == null ? null : dfs.getReturnValue();
			String msg = why instanceof String && ((String) why).length() > 0
					? (String) why : context.getString(R.string.general_error_message);
			WidgetUtils.showToast(context, msg, WidgetUtils.ToastType.ERROR);
		}
		return false;
	}
}
