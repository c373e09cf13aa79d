/*
 * Reads the calling app's own version code and version name from PackageManager, falling back to 0
 * or a fixed placeholder text when the package lookup fails.
 */
package com.calvibex.wodaoleUtils.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 手机信息工具
 */
public class PhoneInfoUtils {

    /**
     * 获取应用程序版本号，获取失败时返回0
     */
    public static int getVersionCode(Context context) {
        int version = 0;
        try {
            // Flags 0 requests only the basic PackageInfo fields, which include versionCode and
            // versionName.
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            version = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 获取应用程序版本名称
     */
    public static String getVersionName(Context context) {
        String version;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            // versionName can itself be null when the manifest sets none.
            version = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            version = "未发现";
        }
        return version;
    }
}
