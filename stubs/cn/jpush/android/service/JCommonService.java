/*
 * Stand-in for the JPush Android SDK's JCommonService, which no registry serves. The push server and its
 * SDK are the host here; this plain Service only lets the app's PushService exist.
 */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
