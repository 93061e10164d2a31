/*
 * Bundles a user id, target ImageView, text, placeholder resource id and a roundCorner value.
 */
package com.alrerix.yyim.bean;

import android.widget.ImageView;

public class ImgGenIcoBean {
    public String uid;
    public ImageView iv;
    public String text;
    public int placeholderResId;
    public int roundCorner;

}
