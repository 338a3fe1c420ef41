/*
 * Tests the push path and two other bridge calls. An opened notification reaches the page as
 * getJpushMsg only after the page calls loadSuccess, and the sticky event is removed once
 * delivered.
 */
package com.mobile.water;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.mobile.water.eventbus.MessageWrap;
import com.mobile.water.jpush.PushMessageReceiver;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.NotificationMessage;

public class PushTest extends AppTest {

    private void openNotification() {
        // An empty NotificationMessage is enough, since the page receives an empty string whatever
        // the content.
        new PushMessageReceiver().onNotifyMessageOpened(app, new NotificationMessage());
        idle();
    }

    @Test
    public void anOpenedNotificationReachesALoadedPageAtOnce() throws Exception {
        start();
        call("loadSuccess");
        openNotification();
        assertEquals("javascript:getJpushMsg('')", lastJs());
        // The sticky event was consumed, so it is not delivered twice.
        assertNull(EventBus.getDefault().getStickyEvent(MessageWrap.class));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(TbsWebViewActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void aNotificationOpenedBeforeThePageLoadsWaitsForLoadSuccess() throws Exception {
        // No activity exists yet, so only the sticky post can carry the message.
        openNotification();
        start();
        // Nothing is evaluated before the page reports that it has loaded.
        assertNull(lastJs());
        call("loadSuccess");
        assertEquals("javascript:getJpushMsg('')", lastJs());
        assertNull(EventBus.getDefault().getStickyEvent(MessageWrap.class));
    }

    @Test
    public void registrationIdIsTheOneMadeAtStart() throws Exception {
        start();
        call("requestRegistrationID");
        String id = app.getSharedPreferences("jpush", 0).getString("registration_id", "");
        // The id comes from the preferences written by JPushInterface.init: 32 hex characters.
        assertTrue(id.matches("[0-9a-f]{32}"));
        assertEquals("javascript:getRegistrationID('" + id + "')", lastJs());
    }

    @Test
    public void requestTelDialsTheNumberAndRefusesAnEmptyOne() throws Exception {
        start();
        call("requestTel", "10086");
        Intent call = shadowOf(activity).getNextStartedActivity();
        // requestTel only opens the dialer with ACTION_DIAL; it places no call itself.
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:10086", call.getDataString());
        call("requestTel", "");
        assertEquals("电话号码不能为空!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
