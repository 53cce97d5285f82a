/*
 * Turns app broadcasts into status-bar notifications or a guard-service shutdown: onReceive
 * dispatches on the intent action, and each branch shows one notification, sends a follow-up
 * broadcast or stops the service. Door-lock handling takes two steps: the aleart2 branch counts
 * new stored messages and sends either a serious or a normal count, which the seriousness and
 * normal branches of onReceive turn into a notification when the count is above zero. Each
 * notification kind reuses a fixed tag and id pair, so a new one replaces the previous one of that
 * kind; both door-lock kinds share one pair. The guard notification cancels the timer, alarm and
 * door-lock notifications before posting itself.
 */
package com.smarthome.phone;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.smarthome.GuardService;
import com.smarthome.SmartHomeSDK;
import com.smarthome.dao.GreenDaoManager;
import com.smarthome.greendao.DoorLockAleartMsgDao;
import com.smarthome.log.MyLog;
import com.smarthome.model.DoorLockAleartMsg;
import com.smarthome.model.SecurityAlarm;
import com.smarthome.model.Timer;
import com.smarthome.phone.control.DoorlockAlarmMsgActivity;
import com.smarthome.phone.security.AlarmMsgActivity;
import com.smarthome.services.ServiceManager;

import java.util.List;

public class GuardBroadcastReceiver extends BroadcastReceiver {

    /**
     * The notification manager keys notifications by tag and id together, and each kind has its
     * own pair, so notify replaces and cancel removes only that kind.
     */
    private static final int NOTIFY_ID_TIMER = 1;
    private static final int NOTIFY_ID_ALARM = 2;
    private static final int NOTIFY_ID_GUARD = 3;
    private static final int NOTIFY_ID_DOORLOCK_ALARM =4;
    private static final String NOTIFY_TAG_TIMER = "tag.timer";
    private static final String NOTIFY_TAG_ALARM = "tag.alarm";
    private static final String NOTIFY_TAG_GUARD = "tag.guard";
    private static final String NOTIFY_TAG_DOORLOCK_ALARM = "tag.doorlockalarm";

    /**
     * Patterns alternate off and on durations in milliseconds, starting with a delay: the timer
     * waits 50 ms then vibrates once for 1 s, while alarms vibrate three times for 1.2 s with 200
     * ms gaps.
     */
    private long[] timerVibrate = new long[] {50, 1000};
    private long[] alarmVibrate = new long[] {200,1200, 200,1200, 200,1200};

    @Override
    public void onReceive(final Context context, Intent intent) {
        Log.d("DIGITALHOME_GUARD", "context: " + context.toString());
        String action = intent.getAction();
        Log.d("DIGITALHOME_GUARD", "action: " + action);
        if("com.smarthome.broadcast.ACTION.timer".equals(action)){
            // A missing extra yields -1 and falls to default, so only type 4096 does anything.
            int type = intent.getIntExtra("timer.type", -1);
            switch (type){
                case 4096:
                {
                    final String timerId = intent.getStringExtra("timer.data");
                    // The extra is looked up as the timer's number; a null result posts no
                    // notification.
                    Timer timer = ServiceManager.getTimerService().getTimerByNumber(timerId);
                    if (timer != null){
                        Log.d("DIGITALHOME_GUARD", "触发的定时：[ id="+timer.getNumber()+", name="+timer.getName()
                                +", time="+timer.getDate()+timer.getTime()+" ]");
                        showTimerNotification(context, timer);
                    }
                    break;
                }
                default:
                    break;
            }
        }else if("com.smarthome.control.doorlock.aleart2".equals(action)){
            Log.d("DIGITALHOME_DOORLOCK","11111111New doorlock alarm2");
            // Only messages still flagged IsNew are read, synchronously from the database inside
            // onReceive.
            List<DoorLockAleartMsg> oflightList = GreenDaoManager.getDaoSession().getDoorLockAleartMsgDao().queryBuilder().where(DoorLockAleartMsgDao.Properties.IsNew.eq(true)).list();
            // count every alarm or power warning carried by the new messages
            int lowPowerCount = 0;
            for(DoorLockAleartMsg msg : oflightList){
                // Any value other than the string "0" counts, so a message with both fields set
                // adds 2 and the total can exceed the number of messages; for example, 3 messages
                // that each carry an alarm and a battery warning give 6.
                if(!msg.getAlarmMsg().equals("0")){
                    lowPowerCount += 1;
                }
                if(!msg.getPowerMsg().equals("0")){
                    lowPowerCount += 1;
                }
            }
            // The count travels as a String extra under the same key the normal path uses, and the
            // receiving branch parses it back.
            if(lowPowerCount > 0){
                Intent intent1 = new Intent("com.smarthome.control.seriousnessdoorlock.aleart");
                intent1.putExtra("SeriousnessDoorLockAleartMsgCount",Integer.toString(lowPowerCount));
                SmartHomeSDK.getContext().sendBroadcast(intent1);
            }
            // Runs only when there are new messages and none of them carries a warning, so at most
            // one of the two broadcasts is sent; for example, 4 new messages all at "0" send the
            // count 4.
            if(oflightList.size() > 0 & lowPowerCount == 0){
                Intent intent2 = new Intent("com.smarthome.control.normal.aleart");
                intent2.putExtra("SeriousnessDoorLockAleartMsgCount",Integer.toString(oflightList.size()));
                SmartHomeSDK.getContext().sendBroadcast(intent2);
            }
        }else if("com.smarthome.control.seriousnessdoorlock.aleart".equals(action)){
            // Expects the count as a decimal string, as the aleart2 branch sends it; zero or a
            // negative value shows nothing.
            final String doorLockAleartCount = intent.getStringExtra("SeriousnessDoorLockAleartMsgCount");
            if(Long.parseLong(doorLockAleartCount) > 0){
                showDoorlockAlarmNotification(context,Long.parseLong(doorLockAleartCount));
            }
        }else if("com.smarthome.control.normal.aleart".equals(action)){
            Log.d("DIGITALHOME_DOORLOCK","New doorlock alarm");
            final String doorLockAleart = intent.getStringExtra("SeriousnessDoorLockAleartMsgCount");
            if(Long.parseLong(doorLockAleart) > 0){
                showDoorlockNormalNotification(context,Long.parseLong(doorLockAleart));
            }
        }else if("com.smarthome.broadcast.ACTION.security".equals(action)){
            // Only type 4097 is handled; a count of 0, which is also the default when the extra is
            // missing, skips the rest.
            int type = intent.getIntExtra("security.type", -1);
            switch (type){
                case 4097:{
                    long alarmCount = intent.getLongExtra("alarm.count", 0);
                    Log.d("DIGITALHOME_GUARD", "新的报警消息条数："+alarmCount);
                    if(alarmCount > 0){
                        // The notification appears only if at least one stored alarm is not yet
                        // dealt with, and the scan stops at the first such alarm. The number shown
                        // is the count from the extra, not the number of undealt alarms.
                        List<SecurityAlarm> securityAlarmList = ServiceManager.getSecurityService().getAllAlarmMsgs();
                        boolean startAlarm = false;
                        for (int i = 0; i < securityAlarmList.size(); i++)
                        {
                            SecurityAlarm alarm = securityAlarmList.get(i);
                            if (!alarm.getIsDeal())
                            {
                                startAlarm = true;
                                break;
                            }
                        }
                        if(startAlarm) {
                            showAlarmNotification(context, alarmCount);
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }else if("com.smarthome.guard.ACTION".equals(action)){
            // Replaces any pending timer, alarm or door-lock notices with a single guard notice.
            Log.d("DIGITALHOME_GUARD", "收到guard断开广播");
            showGuardNotification(context);
        }else if("com.smarthome.guard.ACTION.exit".equals(action)){
            Log.d("DIGITALHOME_GUARD", "用户点击通知栏退出按钮");
            Log.d("DIGITALHOME_GUARD", context.getApplicationContext().toString());
            Log.d("DIGITALHOME_GUARD", SmartHomeSDK.getContext().toString());
            ((Phonev2Application)context.getApplicationContext()).finishAllActivities();
            // Runs after all activities are finished; the cast above needs the application object
            // to be a Phonev2Application, or it throws ClassCastException.
            context.stopService(new Intent(context, GuardService.class));
        }
    }

    /**
     * The title joins the timer's date and time with a space, and the tap target wraps a bare
     * Intent with no component; auto-cancel removes the notice when tapped.
     */
    private void showTimerNotification(final Context pContext, final Timer pTimer){

        NotificationManager nm = (NotificationManager)pContext.getSystemService(Context.NOTIFICATION_SERVICE);

        Drawable headIcon = pContext.getResources().getDrawable(R.drawable.app_icon);
        // The cast needs the app_icon resource to be a bitmap drawable, and the same holds in
        // every notification method below.
        BitmapDrawable bmHead = (BitmapDrawable) headIcon;
        PendingIntent contentIntent = PendingIntent.getActivity(pContext,0,new Intent(), 0);

        Notification noti = new NotificationCompat.Builder(pContext)
                .setTicker("定时 " + pTimer.getName() + " 发生！")
                .setContentTitle(pTimer.getDate() + " " + pTimer.getTime())
                .setContentText("定时 " + pTimer.getName() + " 发生！")
                .setSmallIcon(R.drawable.timing_settings)
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .setLargeIcon(bmHead.getBitmap())
                .setVibrate(timerVibrate)
                .getNotification();
        // The tag and id are the same every time, so a later timer replaces the earlier notice.
        nm.notify(NOTIFY_TAG_TIMER, NOTIFY_ID_TIMER, noti);
    }

    /**
     * Serious door-lock notice: it opens DoorlockAlarmMsgActivity with FLAG_ACTIVITY_NEW_TASK,
     * which an activity start from a non-activity context requires, vibrates with the alarm
     * pattern and plays the alarm sound.
     */
    private void showDoorlockAlarmNotification(final Context pContext, final long doorlockAleartCount){
        NotificationManager nm = (NotificationManager)pContext.getSystemService(Context.NOTIFICATION_SERVICE);

        Drawable headIcon = pContext.getResources().getDrawable(R.drawable.app_icon);
        BitmapDrawable bmHead = (BitmapDrawable) headIcon;
        Intent intent = new Intent(pContext, DoorlockAlarmMsgActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with flags 0 and an intent for the same activity also appear in
        // showDoorlockNormalNotification, so Android returns the same PendingIntent for both
        // notices.
        PendingIntent contentIntent = PendingIntent.getActivity(pContext,0,intent, 0);

        Notification noti = new NotificationCompat.Builder(pContext)
                .setTicker(pContext.getString(R.string.offline_doorlock_alarm))
                .setContentTitle("您有"+doorlockAleartCount+"条新门锁报警消息未查看，点击查看！")
                .setSmallIcon(R.drawable.icon_alarm_doorlock)
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .setVibrate(alarmVibrate)
                .setLargeIcon(bmHead.getBitmap())
                .getNotification();

        nm.notify(NOTIFY_TAG_DOORLOCK_ALARM, NOTIFY_ID_DOORLOCK_ALARM, noti);

        // MediaPlayer.create returns null when the sound cannot be prepared, and playback is then
        // skipped; the completion listener releases the player after one play-through.
        MediaPlayer mp = MediaPlayer.create(pContext, R.raw.alarm);
        if (mp != null) {
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            mp.start();
        }
    }

    /**
     * Identical to the serious door-lock notice apart from the wording and the sound resource, and
     * it posts under the same tag and id, so either kind replaces the other.
     */
    private void showDoorlockNormalNotification(final Context pContext, final long doorlockAleartCount){
        NotificationManager nm = (NotificationManager)pContext.getSystemService(Context.NOTIFICATION_SERVICE);

        Drawable headIcon = pContext.getResources().getDrawable(R.drawable.app_icon);
        BitmapDrawable bmHead = (BitmapDrawable) headIcon;
        Intent intent = new Intent(pContext, DoorlockAlarmMsgActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(pContext,0,intent, 0);

        Notification noti = new NotificationCompat.Builder(pContext)
                .setTicker(pContext.getString(R.string.offline_doorlock_alarm))
                .setContentTitle("您有"+doorlockAleartCount+"条新门锁信息未查看，点击查看！")
                .setSmallIcon(R.drawable.icon_alarm_doorlock)
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .setVibrate(alarmVibrate)
                .setLargeIcon(bmHead.getBitmap())
                .getNotification();

        nm.notify(NOTIFY_TAG_DOORLOCK_ALARM, NOTIFY_ID_DOORLOCK_ALARM, noti);

        MediaPlayer mp = MediaPlayer.create(pContext, R.raw.doorlockalarm1);
        if (mp != null) {
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            mp.start();
        }
    }

    /**
     * Opens AlarmMsgActivity in a new task; the count in the title is the value passed in from the
     * security broadcast.
     */
    private void showAlarmNotification(final Context pContext, final long pAlarmCount){
        MyLog.d("DIGITALHOME_GUARD", "in showAlarmNotification");
        NotificationManager nm = (NotificationManager)pContext.getSystemService(Context.NOTIFICATION_SERVICE);

        Drawable headIcon = pContext.getResources().getDrawable(R.drawable.app_icon);
        BitmapDrawable bmHead = (BitmapDrawable) headIcon;

        Intent intent = new Intent(pContext, AlarmMsgActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(pContext,0,intent, 0);

        Notification noti = new NotificationCompat.Builder(pContext)
                .setTicker(pContext.getString(R.string.offline_alarm))
                .setContentTitle("您有"+pAlarmCount+"条新报警消息未查看，点击查看！")
                .setSmallIcon(R.drawable.icon_security_light)
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .setVibrate(alarmVibrate)
                .setLargeIcon(bmHead.getBitmap())
                .getNotification();

        nm.notify(NOTIFY_TAG_ALARM, NOTIFY_ID_ALARM, noti);

        MediaPlayer mp = MediaPlayer.create(pContext, R.raw.alarm);
        if (mp != null)
        {
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
            {
                @Override
                public void onCompletion(MediaPlayer mp)
                {
                    mp.release();
                }
            });
            mp.start();
        }
    }

    /**
     * A tap relaunches the package's launcher activity, and SINGLE_TOP reuses it if it is already
     * on top; unlike the other notices, this one sets no vibration or sound.
     */
    private void showGuardNotification(final Context context){

        NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        Drawable headIcon = context.getResources().getDrawable(R.drawable.app_icon);
        BitmapDrawable bmHead = (BitmapDrawable) headIcon;

        Log.d("DIGITALHOME_GUARD", "在广播接收器中的包名："+context.getPackageName());
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(context,0,intent, 0);

        Notification noti = new NotificationCompat.Builder(context)
                .setTicker(context.getString(R.string.offline_guard))
                .setContentTitle(context.getString(R.string.offline_guard))
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .setLargeIcon(bmHead.getBitmap())
                .setSmallIcon(R.drawable.app_icon)
                .getNotification();

        // Cancels the other three kinds first, so the guard notice is the only one this receiver
        // leaves posted.
        nm.cancel(NOTIFY_TAG_TIMER, NOTIFY_ID_TIMER);
        nm.cancel(NOTIFY_TAG_ALARM, NOTIFY_ID_ALARM);
        nm.cancel(NOTIFY_TAG_DOORLOCK_ALARM, NOTIFY_ID_DOORLOCK_ALARM);
        nm.notify(NOTIFY_TAG_GUARD, NOTIFY_ID_GUARD, noti);
    }
}
