/*
 * Two helpers for activities: one reads the theme's floating and translucent flags; the other
 * clears the fixed screen orientation. The second works by writing through reflection into
 * Activity's private mActivityInfo.
 */
package com.mobile.water.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;

import java.lang.reflect.Field;

public class UiUtils {
    /**
     * 主题是否是透明或浮动窗口（Android 8.0 上这类 Activity 固定方向会崩溃）
     */
    public static boolean isTranslucentOrFloating(Activity activity) {
        // obtainStyledAttributes 要求属性按 id 升序排列
        TypedArray ta = activity.obtainStyledAttributes(new int[]{
                android.R.attr.windowIsFloating, android.R.attr.windowIsTranslucent});
        // Indices 0 and 1 follow the order of the array above. An attribute the theme lacks counts
        // as false.
        boolean result = ta.getBoolean(0, false) || ta.getBoolean(1, false);
        // A TypedArray must be recycled after use, so the result is read out first.
        ta.recycle();
        return result;
    }

    /**
     * 取消 Activity 的固定方向
     */
    public static boolean fixOrientation(Activity activity) {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ((ActivityInfo) field.get(activity)).screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // The field may be absent or inaccessible; in that case the orientation is left as it
            // was and false is returned.
            return false;
        }
    }
}
