/*
 * Sets up the process at startup: it keeps the application as a static context, installs
 * CrashHandler to record uncaught exceptions, starts X5 web kernel setup with a callback, and
 * initializes JPush in debug mode. The callback shows debug toasts saying whether the X5 kernel or
 * the system kernel will be used.
 */
package com.mobile.water;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.mobile.water.util.CommonUtil;
import com.mobile.water.util.CrashHandler;
import com.tencent.smtt.sdk.QbSdk;

public class BaseApplication extends Application {
    /**
     * Set at the start of onCreate, so it stays null until the application object has been
     * created.
     */
    public static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();

        mContext = this;
        // 记录全局异常信息
        CrashHandler.getInstance().init(this);

        //预加载x5内核
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean isX5Core) {
                // False means the page falls back to the system WebView kernel.
                if (isX5Core) {
                    CommonUtil.toast_d(getApplicationContext(), "x5内核加载成功，下次启动自动切换为x5内核");
                } else {
                    CommonUtil.toast_d(getApplicationContext(), "x5内核加载失败，自动切换为系统内核");
                }
                Log.d("app", " onViewInitFinished is " + isX5Core);
            }

            @Override
            public void onCoreInitFinished() {
                CommonUtil.toast_d(getApplicationContext(), "onCoreInitFinished");
            }
        };
        QbSdk.initX5Environment(getApplicationContext(), cb);
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
    }
}
