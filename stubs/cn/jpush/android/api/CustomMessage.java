/* Stand-in for the JPush Android SDK's CustomMessage, which no registry serves: a custom push message. */
package cn.jpush.android.api;

public class CustomMessage {
    public String message;
    public String extra;
}
