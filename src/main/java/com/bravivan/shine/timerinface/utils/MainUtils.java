/*
 * Shared constants and helpers for timing app usage: preference keys (one per hour of the day,
 * plus total, today, rating, limit and warning keys) with their defaults, a month-length table, a
 * check that matches a package name against the Facebook app family, and a check that reads the
 * system secure settings to see whether this app's accessibility service is switched on.
 */
package com.bravivan.shine.timerinface.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.bravivan.shine.timerinface.service.MainAccessibilityService;

public class MainUtils {
    /**
     * Index n holds the key for hour n, so an hour value from 0 to 23 picks its key directly, e.g.
     * hour 14 gives "time14h".
     */
    public static final String[] LISTPREFHOUR =
            {"time0h", "time1h", "time2h", "time3h", "time4h", "time5h", "time6h", "time7h",
                    "time8h", "time9h", "time10h", "time11h", "time12h", "time13h", "time14h",
                    "time15h", "time16h", "time17h", "time18h", "time19h", "time20h", "time21h",
                    "time22h",
                    "time23h"};
    public static final String PREFER_CHECK_MESS = "contain_messager_check";
    public static final String PRETOTALTIME = "totaltimer";
    public static final String PREFERTODAY = "timetoday";
    public static final String RATEAPP = "rateapp";
    public static final String KEY_LIMIT_TIME = "key_limit_time";
    public static final String KEY_WARING_TIME = "key_waring_time";
    public static final int LIMIT_TIME_DEFAULT = 60;
    public static final int WARING_TIME_DEFAULT = 45;
    public static final boolean CHECK_MESS_DEFAULT = true;
    /**
     * Twelve entries in calendar order from January; February is fixed at 29 so a leap year is
     * covered without any year check.
     */
    public static final int[] ENDDAYMONTH =
            {31, 29 /* for leap-year */, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    public static int tempMonth = 0;

    /**
     * Returns true for the main and lite Facebook packages, and for the Messenger package only
     * when isContainMessager is set; null or any other package gives false.
     */
    public static boolean checkIsFace(String packageName, boolean isContainMessager) {
        boolean isFace = false;
        if (packageName != null) {
            switch (packageName) {
                case "com.facebook.katana":
                case "com.facebook.lite":
                    isFace = true;
                    break;
                case "com.facebook.orca":
                    if (isContainMessager) {
                        isFace = true;
                    }
                    break;
            }
        }
        return isFace;
    }

    public static boolean isAccessibilitySettingsOn(Context mContext) {
        int accessibilityEnabled = 0;
        // The id has the form "package/fully.qualified.ClassName", the same form used in the
        // system's list of enabled services.
        final String service = mContext.getPackageName() + "/" + MainAccessibilityService.class.getCanonicalName();
        ContentResolver contentResolver = mContext.getContentResolver();
        try {
            accessibilityEnabled = Settings.Secure.getInt(
                    contentResolver,
                    Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Exception e) {
            // If the setting can't be read, the exception is printed and accessibilityEnabled
            // stays 0, so the method returns false.
            e.printStackTrace();
        }
        // The list of enabled services is only consulted when the global accessibility switch
        // reads 1.
        if (accessibilityEnabled == 1) {
            String settingValue = Settings.Secure.getString(
                    contentResolver,
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (settingValue != null) {
                // Entries in the enabled-services setting are separated by colons.
                TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
                splitter.setString(settingValue);
                while (splitter.hasNext()) {
                    String accessibilityService = splitter.next();
                    // Compared case-insensitively, so an entry differing only in letter case still
                    // counts as enabled.
                    if (accessibilityService.equalsIgnoreCase(service)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
