/*
 * Receives JPush callbacks. A custom message is re-broadcast locally only while MainActivity is in
 * the foreground. An opened notification relaunches MainActivity with the notification title and
 * text as extras, which carry none of the name, unionid or avatar extras that
 * MainActivity.onCreate reads. Tag, alias and mobile-number results go to the PushOperationHandler
 * singleton before the base class handles them. The other callbacks only log.
 */
package ca.selvonix.m;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import common.StringUtils;
import common.PushOperationHandler;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageReceiver extends JPushMessageReceiver {

    /**
     * When MainActivity.appVisible is false the message is dropped, not queued. message.message is
     * attached as the title, and extra is attached only when it parses as a non-empty JSON object:
     * {"id":1} is kept, while {} or abc are left out.
     */
    public final void handleCustomMessage(final Context context, CustomMessage message) {
        if (MainActivity.appVisible) {
            final String title = message.message;
            final String content = message.extra;
            Intent intent = new Intent("");
            intent.putExtra("", title);
            if (!StringUtils.isEmpty(content)) {
                try {
                    JSONObject json = new JSONObject(content);
                    if (json.length() > 0) {
                        intent.putExtra("", content);
                    }
                } catch (JSONException e) {
                    // 应用层无需关注
                }
            }
            // LocalBroadcastManager delivers only to receivers registered inside this app's
            // process.
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        Log.e("PushMessageReceiver", "[onMessage] " + customMessage);
        handleCustomMessage(context,customMessage);
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        Log.e("PushMessageReceiver", "[onNotifyMessageOpened] " + message);
        try {
            //打开自定义的Activity
            Intent i = new Intent(context, MainActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", message.notificationTitle);
            bundle.putString("cn.jpush.android.ALERT", message.notificationContent);
            i.putExtras(bundle);
            // NEW_TASK is needed because a receiver's context is not an activity; CLEAR_TOP
            // removes any activities above an existing MainActivity in that task.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(i);

        } catch (Throwable throwable) {
        }

    }



    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
        Log.e("PushMessageReceiver", "[onMultiActionClicked] 用户点击了通知栏按钮");
        Bundle bundle = intent.getExtras();
        String nActionExtra = bundle.getString("cn.jpush.android.NOTIFIACATION_ACTION_EXTRA");

        //开发者根据不同 Action 携带的 extra 字段来分配不同的动作。
        if (nActionExtra == null) {
            Log.d("PushMessageReceiver", "ACTION_NOTIFICATION_CLICK_ACTION nActionExtra is null");
            return;
        }
        // Only my_extra1 to my_extra3 are recognised, and each of them only logs; any other value
        // is logged as undefined.
        if (nActionExtra.equals("my_extra1")) {
            Log.e("PushMessageReceiver", "[onMultiActionClicked] 用户点击通知栏按钮一");
        } else if (nActionExtra.equals("my_extra2")) {
            Log.e("PushMessageReceiver", "[onMultiActionClicked] 用户点击通知栏按钮二");
        } else if (nActionExtra.equals("my_extra3")) {
            Log.e("PushMessageReceiver", "[onMultiActionClicked] 用户点击通知栏按钮三");
        } else {
            Log.e("PushMessageReceiver", "[onMultiActionClicked] 用户点击通知栏按钮未定义");
        }
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
        Log.e("PushMessageReceiver", "[onNotifyMessageArrived] " + message);

    }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
        Log.e("PushMessageReceiver", "[onNotifyMessageDismiss] " + message);

    }

    @Override
    public void onRegister(Context context, String registrationId) {
        Log.e("PushMessageReceiver", "[onRegister] " + registrationId);

    }

    @Override
    public void onConnected(Context context, boolean isConnected) {
        Log.e("PushMessageReceiver", "[onConnected] " + isConnected);
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        Log.e("PushMessageReceiver", "[onCommandResult] " + cmdMessage);
    }

    @Override
    public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
        // Base handling runs before the log here, whereas the operator-result overrides below call
        // the handler before the base class.
        super.onNotificationSettingsCheck(context, isOn, source);
        Log.e("PushMessageReceiver", "[onNotificationSettingsCheck] isOn:" + isOn + ",source:" + source);
    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        // Tag, tag-check, alias and mobile-number results all go to the same PushOperationHandler
        // singleton.
        PushOperationHandler.getInstance().onTagOperatorResult(context, jPushMessage);
        super.onTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        PushOperationHandler.getInstance().onCheckTagOperatorResult(context, jPushMessage);
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        PushOperationHandler.getInstance().onAliasOperatorResult(context, jPushMessage);
        super.onAliasOperatorResult(context, jPushMessage);
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        PushOperationHandler.getInstance().onMobileNumberOperatorResult(context, jPushMessage);
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }

}
