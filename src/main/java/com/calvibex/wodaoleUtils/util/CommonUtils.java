/*
 * Helpers for argument checks, reading the current Android user's serial number by reflection, and
 * sleeping without a checked exception.
 */
package com.calvibex.wodaoleUtils.util;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CommonUtils {

    private static final String TAG = "com.calvibex.displayer";

    /**
     * The message is formatted only on failure, so String.format runs only when exp is false. With
     * no msgArgs, fmtMsg is still treated as a format string.
     */
    public static void validateTrue(boolean exp ,String fmtMsg, Object... msgArgs){
        if(!exp){
            String msg = String.format(fmtMsg, msgArgs);
            throw new IllegalArgumentException(msg);
        }
    }

    /**
     * 通过反射的方式获取当前用户的userSerial
     */
    public static String getUserSerial(Context context) {
        Object userManager = context.getSystemService(Context.USER_SERVICE);
        if (userManager == null){
            Log.d(TAG, "no user manager");
            return null;
        }else {
            // get the current user handle
            try {
                // myUserHandle is static, so the Process.class receiver passed to invoke below is
                // ignored.
                Method myUserHandleMethod = android.os.Process.class
                        .getMethod("myUserHandle", (Class<?>[]) null);
                Object myUserHandle = myUserHandleMethod.invoke(android.os.Process.class, (Object[]) null);
                Method getSerialNumberForUser = userManager.getClass()
                        .getMethod("getSerialNumberForUser", myUserHandle.getClass());
                long userSerial = (Long) getSerialNumberForUser.invoke(userManager, myUserHandle);
                return String.valueOf(userSerial);
            } catch (NoSuchMethodException e) {
                Log.e(TAG, "", e);
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "", e);
            } catch (IllegalAccessException e) {
                Log.e(TAG, "", e);
            } catch (InvocationTargetException e) {
                Log.e(TAG, "", e);
            }
            // Reached only when one of the caught reflection exceptions occurred, so callers get
            // null here just as they do when there is no user manager.
            return null;
        }
    }

    public static void sleep(long time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            // The interrupt is logged and swallowed, so the call can return before time
            // milliseconds have passed.
            Log.e(TAG, "sleep", e);
        }
    }
}
