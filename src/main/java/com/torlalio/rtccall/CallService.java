/*
 * Service that is started but never bound: start and stop send explicit intents to it,
 * START_STICKY asks the system to recreate it if its process is killed, and onBind returns null,
 * so clients cannot bind to it.
 */
package com.torlalio.rtccall;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**音视频通话服务：登录后常驻，退出登录时停止*/
public class CallService extends Service {

    public static void start(Context context) {
        context.startService(new Intent(context, CallService.class));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, CallService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
