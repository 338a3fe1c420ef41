/*
 * Robolectric tests of the AMap bridge calls: location through startAMapLocation, and route
 * navigation through navigationForAmapByNavi. GpsLocationManager replaces the LocationManager
 * shadow, so a fix can be fed to whatever listener the location SDK registers. The @Before clears
 * AmapService's static instance, so no test reuses another test's client.
 */
package com.mobile.water;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.navi.AmapRouteActivity;
import com.mobile.water.amap.AmapService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

@Config(shadows = AmapTest.GpsLocationManager.class)
public class AmapTest extends AppTest {

    /** A GPS that gives its fix as soon as the location SDK asks for updates. */
    @Implements(LocationManager.class)
    public static class GpsLocationManager extends ShadowLocationManager {
        /**
         * This is the fix handed to GPS listeners; null means GPS never reports. It is static and
         * shared across tests, so each test sets it first.
         */
        static Location fix;

        @Override
        @Implementation
        protected void requestLocationUpdates(String provider, long minTime, float minDistance, LocationListener listener, Looper looper) {
            // Keeps the shadow's own record of registered listeners.
            super.requestLocationUpdates(provider, minTime, minDistance, listener, looper);
            if (fix != null && LocationManager.GPS_PROVIDER.equals(provider)) {
                // Delivers a copy at once, and only for the GPS provider, so the SDK never holds
                // the test's own object.
                listener.onLocationChanged(new Location(fix));
            }
        }
    }

    /** AmapService is a process-wide singleton holding the Application; each test has a new one. */
    @Before
    public void newAmapService() throws Exception {
        // The field is static, so set(null, null) clears the shared instance itself.
        Field field = AmapService.class.getDeclaredField("amapService");
        field.setAccessible(true);
        field.set(null, null);
    }

    @Test
    public void locationFailsWithoutAFixThenSendsTheFixFromANewClient() throws Exception {
        // With no fix, the first request has to fail with success 0.
        GpsLocationManager.fix = null;
        start();
        call("startAMapLocation");
        assertEquals("javascript:getAmapLocation({\"success\":0})", await("javascript:getAmapLocation("));
        close(); // onDestroy destroys the client; the next request builds a new one

        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLocationEnabled(true);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.27);
        fix.setLongitude(120.15);
        fix.setAltitude(12);
        fix.setBearing(90);
        fix.setSpeed(1);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        Bundle extras = new Bundle();
        extras.putInt("satellites", 8);
        fix.setExtras(extras);
        GpsLocationManager.fix = fix;
        start();
        // Advances main-looper time by ten seconds, so delayed work posted during start runs
        // before the request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        call("startAMapLocation");
        String js = await("javascript:getAmapLocation(");
        // the SDK gives the fix in China's GCJ-02 coordinates, a few hundred metres off GPS's
        JSONObject location = new JSONObject(js.substring("javascript:getAmapLocation(".length(), js.length() - 1));
        // A tolerance of 0.01 degrees, about a kilometre, absorbs the coordinate offset.
        assertEquals(30.27, location.getDouble("latitude"), 0.01);
        assertEquals(120.15, location.getDouble("longitude"), 0.01);
    }

    @Test
    public void navigationOpensTheRoutePageWithTheCustomView() throws Exception {
        start();
        call("navigationForAmapByNavi", "水站", "30.27", "120.15", "10086", "送水师傅电话");
        // The intent the bridge started is used to build the route page itself.
        Activity page = Robolectric.buildActivity(AmapRouteActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The first child of the content view is the custom layout. Its first TextView joins the
        // name with both coordinates.
        LinearLayout layout = (LinearLayout) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("水站 (30.27, 120.15)", ((TextView) layout.getChildAt(0)).getText().toString());
        assertEquals("送水师傅", ((TextView) page.findViewById(R.id.tv_custom)).getText().toString());
        // The button places a direct ACTION_CALL, which relies on CALL_PHONE being granted by
        // start.
        page.findViewById(R.id.btn).performClick();
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        // An empty name and an unparsable latitude are each refused with their own toast.
        call("navigationForAmapByNavi", "", "30.27", "120.15", "10086", "送水师傅电话");
        assertEquals("目的地描述不能为空！", ShadowToast.getTextOfLatestToast());
        call("navigationForAmapByNavi", "水站", "abc", "120.15", "10086", "送水师傅电话");
        assertEquals("目的地经纬度转换异常！", ShadowToast.getTextOfLatestToast());
        // Neither refused call started an activity; the earlier two intents were already taken.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
