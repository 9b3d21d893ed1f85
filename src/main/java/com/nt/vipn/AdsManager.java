/*
 * Picks ad unit ids by build type and limits ads by time using a stored timestamp. The TEST_ ids
 * are returned when BuildConfig.DEBUG is true and the REAL_ ids otherwise.
 */
package com.nt.vipn;

import android.content.Context;

import com.nt.app.vipn.BuildConfig;
import com.nt.vipn.data.SharedPrefUtils;

public class AdsManager {
    public static String REAL_MAIN_ID = "YOUR_MAIN_BANNER_AD_UNIT_ID";
    public static String REAL_REPORT_ID = "YOUR_REPORT_BANNER_AD_UNIT_ID";
    public static String REAL_INTERSTITIAL = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    public static String TEST_BANNER = "ca-app-pub-3940256099942544/6300978111";
    public static String TEST_INTERSTITIAL = "ca-app-pub-3940256099942544/1033173712";


    public static String getInterstitial() {
        return (BuildConfig.DEBUG) ? TEST_INTERSTITIAL : REAL_INTERSTITIAL;
    }

    public static String getBannerMainId() {
        return (BuildConfig.DEBUG) ? TEST_BANNER : REAL_MAIN_ID;
    }

    public static String getBannerReportId() {
        return (BuildConfig.DEBUG) ? TEST_BANNER : REAL_REPORT_ID;
    }

    public static boolean checkTimeAds(Context context, String key) {
        long savedTime = SharedPrefUtils.getLongData(context, key);
        long timeNow = System.currentTimeMillis();
        // Returns true only when more than 120,000 ms have passed. For example, a stored 1,000,000
        // and a current 1,121,000 give 121,000, which is true, while a difference of exactly
        // 120,000 gives false.
        return timeNow - savedTime > 2 * 60 * 1000;
    }
}
