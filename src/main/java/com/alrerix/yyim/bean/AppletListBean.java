/*
 * Plain data holder for one applet entry with public string fields.
 */
package com.alrerix.yyim.bean;

public class AppletListBean {
    public String appletId;
    public String appletImage;
    public String appletName;
    public String appletTitle;
    public String appletUrl;
    public String idNum;
}
