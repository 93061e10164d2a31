/*
 * Holds the server addresses as mutable public static fields, with production and test variants
 * side by side. Const and IMClientManager read the production ones, so any reassignment must
 * happen before those reads.
 */
package com.alrerix.yyim;

public class NetUrlConfig {
    public static String HTTP_SERVER_ROOT_TEST_URL = "https://8848.test-app.example/im-api/";
    public static String HTTP_SERVER_ROOT_URL = "https://im-app.example/";

    /**
     * IM服务器的地址
     */
    public static String IM_SERVER_IP = "im.im-app.example";
    public static String IM_SERVER_TEST_IP = "203.0.113.34";
    /**
     * IM服务器的端口（默认 Const.IM_SERVER_PORT）
     */
    public static int IM_SERVER_PORT = Const.IM_SERVER_PORT;

    /**
     * 聊天图片、语音、文件、短视频等的读取根地址（其对象存储中 "message/" 目录）。
     */
    public static String MSG_URL_ROOT = Const.MSG_URL_ROOT;
}
