/*
 * Stand-in for the JPush Android SDK's JPushMessage, which no registry serves: the result of an alias,
 * tag or mobile-number operation (errorCode 0 is success).
 */
package cn.jpush.android.api;

import java.util.Set;

public class JPushMessage {
    public int errorCode;
    public String alias;
    public Set<String> tags;
    public String checkTag;
    public boolean tagCheckStateResult;
    public String mobileNumber;
}
