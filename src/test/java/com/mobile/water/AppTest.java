package com.mobile.water;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;

/** Starts the launcher activity as the app does and plays the web page through the "android" bridge. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA};

    final Application app = RuntimeEnvironment.getApplication();
    ActivityController<TbsWebViewActivity> controller;
    TbsWebViewActivity activity;

    /** The launcher activity with all permissions granted, its page loaded. */
    TbsWebViewActivity start() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        controller = Robolectric.buildActivity(TbsWebViewActivity.class).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    /** Destroys the activity, as the app's close does, so that it leaves EventBus for the next test. */
    @After
    public void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    ShadowWebView webView() {
        return shadowOf((WebView) activity.tbs_webview.getView());
    }

    /** Calls a bridge method the way the page does: by name, on the object registered as "android". */
    void call(String name, Object... args) throws Exception {
        Object bridge = webView().getJavascriptInterface("android");
        Class<?>[] types = new Class<?>[args.length];
        for (int i = 0; i < args.length; i++) {
            types[i] = args[i] instanceof Integer ? int.class : args[i].getClass();
        }
        Method method = bridge.getClass().getMethod(name, types);
        method.setAccessible(true);
        method.invoke(bridge, args);
        idle();
    }

    String lastJs() {
        return webView().getLastEvaluatedJavascript();
    }
}
