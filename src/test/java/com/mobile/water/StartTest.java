/*
 * Tests TbsWebViewActivity's start-up. With all permissions, the page and its android bridge load;
 * with one refused, neither does. It also checks the bridge's changeUrl and closeApp. CrashHandler
 * must write a crash file before passing the exception on.
 */
package com.mobile.water;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import com.mobile.water.util.CrashHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class StartTest extends AppTest {

    @Test
    public void allPermissionsGrantedLoadsThePageWithTheBridge() throws Exception {
        installWeChat();
        start();
        assertEquals("http://work.example/", webView().getLastLoadedUrl());
        assertNotNull(webView().getJavascriptInterface("android"));
        // registerApp announced the app to WeChat
        assertEquals("com.tencent.mm.plugin.openapi.Intent.ACTION_HANDLE_APP_REGISTER", shadowOf(app).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void aRefusedPermissionShowsTheToastAndLoadsNothing() {
        // Built without start, so nothing is granted and the activity asks for permissions.
        controller = Robolectric.buildActivity(TbsWebViewActivity.class).setup();
        activity = controller.get();
        idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        // Int arrays start at 0, which is PERMISSION_GRANTED, so only the last permission is
        // refused, and that alone blocks the page.
        results[results.length - 1] = PackageManager.PERMISSION_DENIED;
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        idle();
        assertEquals("拒绝了部分权限，应用无法使用，请重新开启被拒绝的权限！", ShadowToast.getTextOfLatestToast());
        assertNull(webView().getLastLoadedUrl());
        assertNull(webView().getJavascriptInterface("android"));
    }

    @Test
    public void closeAppFinishesAndChangeUrlLoadsOnlyTheAppsOwnPages() throws Exception {
        start();
        call("changeUrl", "http://work.example/order");
        assertEquals("http://work.example/order", webView().getLastLoadedUrl());
        call("changeUrl", "http://other.example/");
        // A URL outside the app's own host leaves the last loaded URL unchanged.
        assertEquals("http://work.example/order", webView().getLastLoadedUrl());
        call("closeApp");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anUncaughtExceptionIsWrittenToAFileThenHandedOn() throws Exception {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> handedOn = new ArrayList<>();
        try {
            // A recording handler becomes the default, so the hand-on can be checked without
            // ending the test run.
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e));
            // init records the recording handler as the one to chain to.
            CrashHandler.getInstance().init(app);
            RuntimeException crash = new IllegalStateException("boom");
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            File[] logs = new File(app.getFilesDir(), "crash").listFiles();
            assertEquals(1, logs.length);
            assertTrue(Files.readString(logs[0].toPath()).contains("java.lang.IllegalStateException: boom"));
            assertEquals(List.of(crash), handedOn);
        } finally {
            // Restores the JVM-wide handler so later tests see the one they started with.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
