/*
 * Reports true only when the default locale's country code, lowercased, equals "cn", and logs that
 * code to standard output.
 */
package com.alrerix.yyim.utils;

import java.util.Locale;

/**
 * 判断当前设备的国家是否为中国。
 *
 */
public class CountryHelper
{
    public static boolean isChina() {
        String country = Locale.getDefault().getCountry();
        System.out.println("[DEBUG] 此设备的国家是(getCountry)："+country);
        return (country != null) && country.toLowerCase().equals("cn");
    }

}
