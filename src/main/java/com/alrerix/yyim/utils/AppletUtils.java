/*
 * Fetches the applet list from the server, parses its JSON with Gson and keeps it in a static
 * cache that getAppletList returns. The cache is replaced only when the parsed list has at least
 * one entry, so a null or empty result keeps the previous list. The server also supplies a jump
 * URL, and getAppletJumpToUrl builds the page address for one applet.
 */
package com.alrerix.yyim.utils;

import com.eva.framework.dto.DataFromServer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alrerix.yyim.bean.AppletListBean;
import com.alrerix.yyim.network.http.HttpRestHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AppletUtils {
  private static List<AppletListBean> appLists = new ArrayList<>();

  public static void getAppList() {
    DataFromServer dataFromServer = HttpRestHelper.getAppletListToServer();
    Gson gson = new Gson();
    Type type = new TypeToken<List<AppletListBean>>() {
    }.getType();
    List<AppletListBean> tempLists = gson.fromJson(dataFromServer.getReturnValue().toString(), type);
    if (tempLists != null && tempLists.size() > 0) {
      appLists = tempLists;
    }

  }

  public static List<AppletListBean> getAppletList() {
    return appLists;
  }

  public static String getAppletJumpUrl() {
    DataFromServer dataFromServer = HttpRestHelper.getAppletJumpToServer();
    return dataFromServer.getReturnValue().toString();
  }

  /**
   * Plain concatenation: baseUrl "B", url "U", appId "7" gives
   * "B/coupon/smallProgram.html?url=U&appId=7".
   */
  public static String getAppletJumpToUrl(String baseUrl, String url, String appId) {
    return baseUrl + "/coupon/smallProgram.html?url=" + url + "&appId=" + appId;
  }
}
