/*
 * Abstract contract for one remote service: it sends a client request object and returns the
 * server's response object.
 */
package com.alrerix.yyim.eva;

import com.alrerix.yyim.network.http.DataFromClient2;
import com.eva.framework.dto.DataFromServer;

/**
 * 一个HTTP服务：把请求对象提交给服务端并取回结果。
 */
public abstract class HttpService4A
{
	public abstract DataFromServer sendObjToServer(DataFromClient2 dataFromClient);
}
