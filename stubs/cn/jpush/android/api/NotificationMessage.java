// Stand-in for the JPush Android SDK's NotificationMessage (not served by Maven Central): the
// notification that the user opened.
package cn.jpush.android.api;

public class NotificationMessage {
    public String notificationContent;
}
