/*
 * Builds QR code contents as a fixed scheme prefix followed by a value, and parses them back into
 * that prefix and value. The construct methods only concatenate. parseCodeData splits at the first
 * "/" after "://", so slashes inside the value stay in the value. The isX checks compare a whole
 * string with a prefix, so they match the scheme returned by parseCodeData, not the full code
 * content.
 */
package com.alrerix.yyim.logic.qrcode.utils;

import android.util.Log;

public class QRCodeScheme {
    private final static String TAG = QRCodeScheme.class.getSimpleName();

    /**
     * 用户二维码的scheme。
     *
     * 注意：最终二维码码内容为 52im_rainbowchat://add_user/[uid]
     */
    public static final String QR_CODE_SCHEME_ADD_USER = "52im_rainbowchat://add_user/";
    /**
     * 群二维码的scheme。
     *
     * 注意：最终二维码码内容为 52im_rainbowchat://join_group/[gid]_[groupName]
     */
    public static final String QR_CODE_PSCHEME_JOIN_GROUP = "52im_rainbowchat://join_group/";

    /**
     * 判断给定的字符串是否是用户二维码的scheme。
     *
     * @param codeStr
     * @return
     */
    public static boolean isAddUserQRCode(String codeStr) {
        // Exact equality, so passing full content such as prefix plus uid returns false; pass the
        // parsed scheme.
        return QR_CODE_SCHEME_ADD_USER.equals(codeStr);
    }

    /**
     * 判断给定的字符串是否是群组二维码的scheme。
     *
     * @param codeStr
     * @return
     */
    public static boolean isJoinGroupQRCode(String codeStr) {
        return QR_CODE_PSCHEME_JOIN_GROUP.equals(codeStr);
    }

    /**
     * 将二维码内容的scheme和具体的数据值拼接成一个二维码内容结果。
     *
     * @param scheme 二维码内容语义的schem，来自于本类中预定义的各种scheme
     * @param value 二维码的值
     * @return
     */
    public static String constructCodeStr(String scheme, String value) {
        // No separator is added; both prefixes already end in "/". A null value is joined as the
        // text "null" by string concatenation.
        return scheme + value;
    }

    /**
     * 拼接用户二维码内容。
     *
     * @param uid
     * @return
     */
    public static String constructAddUserCodeStr(String uid) {
        return constructCodeStr(QR_CODE_SCHEME_ADD_USER, uid);
    }

    /**
     * 拼接群二维码内容。
     *
     * @param gid
     * @param groupName
     * @return
     */
    public static String constructJoinGroupCodeStr(String gid, String groupName) {
        // For example, gid "g1" and name "Team" give the join-group prefix followed by "g1_Team";
        // the underscore is not split again anywhere in this class.
        return constructCodeStr(QR_CODE_PSCHEME_JOIN_GROUP, gid+"_"+groupName);
    }


    /**
     * 二维码内容解析封装 bean。
     *
     */
    public static class QRCodeData {
        /**
         * Both fields stay null when the input is null or parsing fails.
         */
        private String scheme = null;
        private String value = null;

        public String getScheme() {
            return scheme;
        }

        public QRCodeData setScheme(String scheme) {
            this.scheme = scheme;
            return this;
        }

        public String getValue() {
            return value;
        }

        public QRCodeData setValue(String value) {
            this.value = value;
            return this;
        }
    }

    /**
     * 根据二维码的内容解析出二维码的scheme和值。
     *
     * @param codeStr
     * @return
     */
    public static QRCodeData parseCodeData(String codeStr) {
        QRCodeData qrCodeData = new QRCodeData();
        // 以 "://" 之后的第一个 "/" 分隔 scheme 和 value（没有时以最后一个 "/" 分隔）
        // 对于规则为 52im_rainbowchat://add_user/101 格式的二维码内容，最终返回 value=101 scheme=52im_rainbowchat://add_user/
        if(codeStr != null) {
            try {
                int schemeEnd = codeStr.indexOf("://");
                int splitIdx = schemeEnd < 0 ? -1 : codeStr.indexOf("/", schemeEnd + 3);
                if (splitIdx < 0) splitIdx = codeStr.lastIndexOf("/");
                // 分离出 scheme
                String scheme = codeStr.substring(0, splitIdx + 1);
                // 分离出 value
                String value = codeStr.substring(splitIdx + 1);

                qrCodeData.setScheme(scheme).setValue(value);
            } catch (Exception e) {
                Log.w(TAG, "无效的qrcodeStr=" + codeStr);
            }
        }
        // Never returns null, so callers check the fields for emptiness instead.
        return qrCodeData;
    }
}
