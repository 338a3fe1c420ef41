/*
 * Base class for the app's Robolectric tests. start grants permissions and runs TbsWebViewActivity
 * through setup. call invokes a bridge method by reflection. await and lastJs read the JavaScript
 * the app last evaluated. Each step idles the main looper so posted work finishes before
 * assertions. close runs after every test so the activity's EventBus subscription does not carry
 * over.
 */
package com.mobile.water;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;

/** Starts the launcher activity as the app does and plays the web page through the "android" bridge. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Granted before setup so the activity's permission check passes; StartTest shows that one
     * refusal loads nothing.
     */
    static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA};

    final Application app = RuntimeEnvironment.getApplication();
    ActivityController<TbsWebViewActivity> controller;
    TbsWebViewActivity activity;

    /** The launcher activity with all permissions granted, its page loaded. */
    void start() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        // setup runs create, start, postCreate, resume and visible in order.
        controller = Robolectric.buildActivity(TbsWebViewActivity.class).setup();
        activity = controller.get();
        idle();
    }

    /** Destroys the activity, as the app's close does, so that it leaves EventBus for the next test. */
    @After
    public void close() {
        // This is null when a test never started the activity.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** Installs a package as WeChat: the SDK accepts only WeChat's signature, which it holds, and pays through the entry that WeChat names. */
    void installWeChat() throws Exception {
        // The field is private and static, so it needs setAccessible and get(null).
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = weChat.packageName;
        weChat.applicationInfo.metaData = new Bundle();
        weChat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayEntryUI");
        shadowOf(app.getPackageManager()).installPackage(weChat);
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    ShadowWebView webView() {
        // getView yields the underlying system WebView. Its shadow records loaded URLs, the
        // registered bridges and the evaluated JavaScript.
        return shadowOf((WebView) activity.tbs_webview.getView());
    }

    /** Calls a bridge method the way the page does: by name, on the object registered as "android". */
    void call(String name, Object... args) throws Exception {
        Object bridge = webView().getJavascriptInterface("android");
        Class<?>[] types = new Class<?>[args.length];
        for (int i = 0; i < args.length; i++) {
            // Integers are matched as int parameters because getMethod needs exact types. Any
            // other argument uses its runtime class, so a null argument throws here.
            types[i] = args[i] instanceof Integer ? int.class : args[i].getClass();
        }
        Method method = bridge.getClass().getMethod(name, types);
        method.setAccessible(true);
        method.invoke(bridge, args);
        // Idles so that work the bridge posts to the main thread is done before the caller
        // asserts.
        idle();
    }

    /** Lets an SDK's background work and delayed steps run until the page gets a call starting with prefix. */
    String await(String prefix) throws InterruptedException {
        // Polls up to 200 rounds. Each round sleeps 50 ms of real time for background threads and
        // advances the looper by 500 ms, so the wait is at most about 10 s real and 100 s of
        // looper time. On timeout it returns the last JavaScript anyway, which may be null or a
        // different call.
        for (int i = 0; i < 200 && (lastJs() == null || !lastJs().startsWith(prefix)); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        return lastJs();
    }

    String lastJs() {
        return webView().getLastEvaluatedJavascript();
    }
}
