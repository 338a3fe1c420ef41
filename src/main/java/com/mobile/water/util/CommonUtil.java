/*
 * Small static helpers: a short toast, a toast shown only in debuggable builds, a null-or-empty
 * string check, and an Alipay-installed check.
 */
package com.mobile.water.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

public class CommonUtil {
    /**
     * 支付宝客户端的包名
     */
    private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";

    public static void toast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 调试提示：只在可调试（debuggable）的安装包里显示
     */
    public static void toast_d(Context context, String msg) {
        // FLAG_DEBUGGABLE mirrors the manifest's debuggable attribute, so release builds show
        // nothing.
        if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            toast(context, msg);
        }
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean checkAliPayInstalled(Context context) {
        try {
            // Flags 0 asks for no extra package data. An absent package throws
            // NameNotFoundException, which becomes false.
            context.getPackageManager().getPackageInfo(ALIPAY_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
