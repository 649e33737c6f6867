/*
 * Holds three public static, non-final string fields whose values are lowercase key names.
 */
package com.evnonex.addimageinvideo;

public class AppUtils {
    public static String FCM_CROSS_PROMO_PREF = "fcm_cross_promo_pref";

    public static String APP_BANNER_URL = "app_banner_url";
    public static String APP_PACKAGE_NAME = "app_package_name";
}
