/*
 * A clickable text span bound to one applet. On click it posts a Map with the keys "url" and
 * "appletId" to the default EventBus, so the applet is opened by whichever subscriber takes a Map.
 * Nothing is posted while YYIMManager reports a long dialog or when the applet is null.
 */
package com.alrerix.yyim.utils;

import android.content.Context;
import android.text.style.ClickableSpan;
import android.view.View;

import com.alrerix.yyim.bean.AppletListBean;
import com.alrerix.yyim.manager.YYIMManager;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 点击小程序链接后，通过EventBus发出其地址和id
 *
 */
public class CustomAppletSpan extends ClickableSpan {
  private Context context;
  private AppletListBean applet;

  public CustomAppletSpan(Context context, AppletListBean applet) {
    this.context = context;
    this.applet = applet;
  }


  @Override
  public void onClick(View view) {

    if (YYIMManager.getInstance().isLongDialog()) return;
    if (applet != null) {
      Map<String, String> mData=new HashMap<>();
      mData.put("url",applet.appletUrl);
      mData.put("appletId", applet.appletId);
      EventBus.getDefault().post(mData);
    }

  }
}
