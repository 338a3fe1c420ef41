/*
 * Runs when the user opens a push notification. It posts a sticky JPush message with an empty
 * payload on the default EventBus, then brings TbsWebViewActivity to the front. Because the post
 * is sticky, a page that loads later still receives it, as PushTest shows.
 */
package com.mobile.water.jpush;

import android.content.Context;
import android.content.Intent;

import com.mobile.water.TbsWebViewActivity;
import com.mobile.water.eventbus.MessageWrap;

import org.greenrobot.eventbus.EventBus;

import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

/**
 * 极光推送的消息接收器：用户点开通知后通知网页，并打开应用
 */
public class PushMessageReceiver extends JPushMessageReceiver {
    private static final String TAG = "PushMessageReceiver";

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        Logger.d(TAG, "[onNotifyMessageOpened] " + message.notificationContent);
        // Sticky events stay on the bus until something removes them, so a subscriber that
        // registers after this post still gets it.
        EventBus.getDefault().postSticky(MessageWrap.getInstance(MessageWrap.MSGTYPE_JPUSH, ""));
        Intent intent = new Intent(context, TbsWebViewActivity.class);
        // NEW_TASK is required because a receiver's context is not an activity. CLEAR_TOP removes
        // any activities above an existing instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}
