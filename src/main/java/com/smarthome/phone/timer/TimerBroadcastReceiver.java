/*
 * Handles the timer broadcast. When its type extra is 4096, it looks up the timer named by the
 * data extra in the timer service and shows a notification for it. Other types, or a missing type
 * extra (read as -1), are ignored.
 */
package com.smarthome.phone.timer;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.smarthome.SmartHomeSDK;
import com.smarthome.model.Timer;
import com.smarthome.phone.R;
import com.smarthome.services.ServiceManager;

/**
 * 定时广播接受者
 */
public class TimerBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("DIGITALHOME_TIMER", "context: " + context.toString());
        Log.d("DIGITALHOME_TIMER", "action: " + intent.getAction());

        if ("com.smarthome.broadcast.ACTION.timer".equals(intent.getAction())) {
            int msg = intent.getIntExtra("timer.type", -1);
            switch (msg) {
            case 4096:
                String timerId = intent.getStringExtra("timer.data");
                Log.d("DIGITALHOME_TIMER", "receive timer id = " + timerId);

                // The lookup uses the id string carried in "timer.data", and the returned timer
                // supplies the date, time and name used for the log and the notification.
                Timer timer = ServiceManager.getTimerService().getTimerByNumber(timerId);
                Log.d("DIGITALHOME_TIMER", "触发的定时：[ id=" + timer.getNumber() + ", name=" + timer.getName() + ", time="
                        + timer.getDate() + timer.getTime() + " ]");
                //通知
                showNotification(context, timer);
                break;
            }
        }

    }

    /**
     * 显示Notification
     * 
     * @param context  上下文
     * @param timer  响应的定时
     */
    @SuppressWarnings("deprecation")
    private void showNotification(Context context, Timer timer) {
        NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The drawable is cast to BitmapDrawable so its bitmap can serve as the large icon, which
        // requires timing_settings to be a bitmap resource.
        Drawable d = context.getResources().getDrawable(R.drawable.timing_settings);
        BitmapDrawable bd = (BitmapDrawable)d;

        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, new Intent(), 0);
        Notification noti = new NotificationCompat.Builder(SmartHomeSDK.getContext())
                .setContentTitle(timer.getDate() + " " + timer.getTime()).setContentText("定时 " + timer.getName() + " 发生！")
                .setSmallIcon(R.drawable.icon_timing_clock).setAutoCancel(true).setContentIntent(contentIntent)
                .setLargeIcon(bd.getBitmap()).getNotification();
        // The fixed tag "timer" and id 1 make each new timer notification replace the previous one
        // instead of stacking.
        nm.notify("timer", 1, noti);
    }
}
