/* Stand-in for the JPush Android SDK's CmdMessage, which no registry serves: a command result, only logged. */
package cn.jpush.android.api;

public class CmdMessage {
}
