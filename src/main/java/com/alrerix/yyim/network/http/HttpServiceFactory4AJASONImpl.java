/*
 * Lazily created singleton factory that looks up HTTP services by name in the registry it
 * inherits. Only "default_service" is built on demand, as a "rest_post" service for the common
 * controller URL, and it is registered under that URL.
 */
package com.alrerix.yyim.network.http;

import com.alrerix.yyim.Const;
import com.alrerix.yyim.eva.HttpService4A;
import com.alrerix.yyim.eva.HttpServiceFactory4A;

public class HttpServiceFactory4AJASONImpl extends HttpServiceFactory4A {
    private static HttpServiceFactory4AJASONImpl instance = null;

    public static HttpServiceFactory4AJASONImpl getInstance() {
        if (instance == null) {
            instance = new HttpServiceFactory4AJASONImpl();
        }
        return instance;
    }

    @Override
    public HttpService4A getService(String servName) {
        HttpService4A s = (HttpService4A) getServiceInstances().get(servName);
        if (s == null) {
            if ("default_service".equals(servName)) {
                s = new HttpServiceJASONImpl(servName, Const.HTTP_COMMON_CONTROLLER_URL, "rest_post");
                addServices(Const.HTTP_COMMON_CONTROLLER_URL, s);
            }
        }
        // Any other name not already in the registry returns null.
        return s;
    }
}
