/* Stand-in for the JPush Android SDK's NotificationMessage, which no registry serves: a push notification. */
package cn.jpush.android.api;

public class NotificationMessage {
    public String notificationTitle;
    public String notificationContent;
}
