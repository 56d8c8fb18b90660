/*
 * A started service that posts a single notification with the msg extra as its text and App.MsgNum
 * as its number, then stops itself. From Android 8 on, a notification needs a channel, so the
 * channel is created before building.
 */
package com.dorrivik.zhuangjialian_yh.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.dorrivik.zhuangjialian_yh.App;
import com.dorrivik.zhuangjialian_yh.R;

/**
 * 功能：推送消息的角标。把启动时带的 "msg" 连同未读数 App.MsgNum 显示成通知，然后结束自己。
 */
public class JpushNumService extends Service {

    /**
     * A fixed id means each new message replaces the previous notification instead of adding
     * another.
     */
    private static final int NOTIFICATION_ID = 1;
    private static final String CHANNEL_ID = "msg";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String msg = intent == null ? null : intent.getStringExtra("msg");
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        builder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(msg)
                .setNumber(App.MsgNum)
                .setAutoCancel(true);
        manager.notify(NOTIFICATION_ID, builder.build());
        stopSelf(startId);
        // Not sticky: the work finishes before this returns, so nothing needs restarting if the
        // process dies.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
