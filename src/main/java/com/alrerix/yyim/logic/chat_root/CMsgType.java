/*
 * Extra chat message type codes kept beside MsgType; each gets its own list view type index.
 */
package com.alrerix.yyim.logic.chat_root;

public interface CMsgType {
    int TYPE_APPLET=9;//小程序类型
    int TYPE_RED_PAK=10;//红包类型
    int TYPE_REPLY_MSG=11;//回复消息类型
    int TYPE_AT_MSG=12;//@
    int TYPE_MOVIE_MSG=14;
    int TYPE_IMG_VIDEO_TEXT_MSG=13;
}
