/*
 * Holds an image URL with text; the constructor takes text first.
 */
package com.alrerix.yyim.bean;

public class LookImgBean {
    public String imgUrl;
    public String text;

    public LookImgBean(String text, String imgUrl) {
        this.text = text;
        this.imgUrl = imgUrl;
    }
}
