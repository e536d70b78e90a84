/*
 * Calls PushMessageReceiver's callbacks directly with JPush message objects built by hand, then
 * checks their visible effects: local broadcasts, the activity started, log lines and toasts.
 * custom builds a CustomMessage from its text and extra.
 */
package ca.selvonix.m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushMessageReceiverTest {
    final Context app = RuntimeEnvironment.getApplication();
    final PushMessageReceiver receiver = new PushMessageReceiver();

    static CustomMessage custom(String message, String extra) {
        CustomMessage custom = new CustomMessage();
        custom.message = message;
        custom.extra = extra;
        return custom;
    }

    @Test
    public void customMessageIsBroadcastOnlyWhileTheAppIsInFront() {
        final List<Intent> sent = new ArrayList<>();
        // Collects every local broadcast that matches this filter, so the count shows how many
        // messages were passed on.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent.add(intent);
            }
        }, new IntentFilter(""));
        // A resumed MainActivity puts the app in front, which is the condition for messages being
        // passed on.
        ActivityController<MainActivity> front = Robolectric.buildActivity(MainActivity.class).setup();

        receiver.onMessage(app, custom("hello", "not json"));
        // An extra that is not JSON still lets the message through, and the broadcast then carries
        // the message text; a JSON extra is carried as it is.
        receiver.onMessage(app, custom("hello", "{\"id\":7}"));
        // Local broadcasts are delivered from the main looper, so it must be idled before
        // counting.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, sent.size());
        assertEquals("hello", sent.get(0).getStringExtra(""));
        assertEquals("{\"id\":7}", sent.get(1).getStringExtra(""));

        // Once the activity is paused the app is no longer in front, and a later message is
        // dropped.
        front.pause();
        receiver.onMessage(app, custom("later", null));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, sent.size());
    }

    @Test
    public void openedNotificationStartsTheAppAtHome() {
        NotificationMessage message = new NotificationMessage();
        message.notificationTitle = "Sale";
        message.notificationContent = "50% off";
        receiver.onNotifyMessageOpened(app, message);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // NEW_TASK is needed because the start comes from the application context, not from an
        // activity.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The title and content are copied to the JPush notification keys, and with these extras
        // the activity opens at home, not at the login route.
        assertEquals("Sale", started.getStringExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE"));
        assertEquals("50% off", started.getStringExtra("cn.jpush.android.ALERT"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        assertEquals("https://m.shop.example", shadowOf(activity.webView.getWebView()).getLastLoadedUrl());
    }

    @Test
    public void actionButtonIsLoggedOrItsMissingExtra() {
        // The my_extra2 value logs the second-button line, and an intent without the action extra
        // logs that the extra is null.
        receiver.onMultiActionClicked(app, new Intent().putExtra("cn.jpush.android.NOTIFIACATION_ACTION_EXTRA", "my_extra2"));
        receiver.onMultiActionClicked(app, new Intent().putExtra("other", 1));
        List<String> logged = new ArrayList<>();
        // Only lines logged under the PushMessageReceiver tag are collected.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PushMessageReceiver")) {
            logged.add(item.msg);
        }
        assertTrue(logged.contains("[onMultiActionClicked] 用户点击通知栏按钮二"));
        assertTrue(logged.contains("ACTION_NOTIFICATION_CLICK_ACTION nActionExtra is null"));
    }

    @Test
    public void operationResultsAreToldToTheUser() {
        JPushMessage message = new JPushMessage();
        message.alias = "u1";
        // The message's error code is left unset, so the first three calls take the success
        // branch; the texts follow PushOperationHandler's format.
        receiver.onAliasOperatorResult(app, message);
        assertEquals("别名操作成功，别名：u1", ShadowToast.getTextOfLatestToast());
        message.tags = Collections.singleton("vip");
        receiver.onTagOperatorResult(app, message);
        // The tag set prints through its toString, which gives [vip].
        assertEquals("标签操作成功，标签：[vip]", ShadowToast.getTextOfLatestToast());
        message.checkTag = "vip";
        message.tagCheckStateResult = true;
        receiver.onCheckTagOperatorResult(app, message);
        assertEquals("标签查询成功，标签 vip 已绑定", ShadowToast.getTextOfLatestToast());
        // Any non-zero code switches to the failure text, which shows only the code and leaves the
        // unset mobile number out.
        message.errorCode = 6002;
        receiver.onMobileNumberOperatorResult(app, message);
        assertEquals("手机号操作失败，errorCode：6002", ShadowToast.getTextOfLatestToast());
    }
}
