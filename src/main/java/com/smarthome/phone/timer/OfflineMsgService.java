/*
 * Background service that logs in to the gateway with the credentials saved in the "login"
 * preferences, unless the app's home page is already running. Each start reloads the credentials,
 * registers a local result receiver once, and posts an immediate login with network type 1. The
 * receiver reads the authentication result broadcast. Success calls listenOfflineMsg, and any
 * other result posts a retry that waits 30 minutes and logs in again with type 2. onDestroy
 * unregisters the receiver and tears down the AuthenticationManager.
 */
package com.smarthome.phone.timer;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.smarthome.core.authentication.User;
import com.smarthome.core.config.Configuration;
import com.smarthome.phone.util.SharedPreferenceHelper;
import com.smarthome.services.AuthenticationManager;

import java.util.List;

/**
 * 离线消息接受服务
 */
public class OfflineMsgService extends Service {

    
    /**
     * Message codes for mHandler: MSG_LOGIN logs in at once, and MSG_RELOGIN schedules a login
     * after RELOGIN_DELAY.
     */
    private static final int MSG_LOGIN = 0x00;
    private static final int MSG_RELOGIN = 0x01;
    //重新登录时间间隔30min
    private static final int RELOGIN_DELAY = 30 * 60 * 1000;

    private Context mCtx = this;
    private String mUsername;
    private String mPasswd;
    private String mIp;
    private int mPort;
    private String mSn;
    private int mCurLoginMode;
    private SharedPreferenceHelper mSpHelper;

    private User mUser;
    private AuthenticationManager mAuthManger;

    //登录结果广播
    private LocalLoginBrodcastReceiver mLoginReceiver = null;

    public OfflineMsgService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("DIGITALHOME_OFFLINE_MSG", "离线消息服务已经开启!");
        // Credentials are read on every start, so values saved after the service was created are
        // picked up on the next start.
        mSpHelper = SharedPreferenceHelper.getInstance(this, "login");
        mUsername = mSpHelper.getString("username");
        mPasswd = mSpHelper.getString("password");
        mIp = mSpHelper.getString("ip");
        mPort = mSpHelper.getInt("port");
        mSn = mSpHelper.getString("sn_number");

        // Registering before the login is posted puts the result receiver in place first;
        // listenLoginResult ignores repeated calls, so restarts do not register it twice.
        listenLoginResult();

        // The first attempt passes 1 as the type, and retries from the result receiver pass 2.
        Message msg = mHandler.obtainMessage(MSG_LOGIN);
        msg.arg1 = 0x01; //标志网络类型
        mHandler.sendMessage(msg);

        return super.onStartCommand(intent, flags, startId);
    }

    private void listenLoginResult() {
        if (mLoginReceiver != null) {
            return;
        }
        mLoginReceiver = new LocalLoginBrodcastReceiver();
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mLoginReceiver,
                new IntentFilter("com.smarthome.authentication"));
    }


    /**
     * 检测是否有用户在线
     */
    private boolean checkUserIsOnline() {
        boolean isOnline = false;
        ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
        // A task counts as the user being online when its base activity belongs to this package
        // and its class name ends with ".Phonev2HomePage". On newer Android versions
        // getRunningTasks may return only the caller's own tasks.
        List<ActivityManager.RunningTaskInfo> rti = am.getRunningTasks(Integer.MAX_VALUE);
        for (ActivityManager.RunningTaskInfo info : rti) {
            ComponentName componentName = info.baseActivity;
            if (componentName.getPackageName().equals(getPackageName())
                    && componentName.getClassName().endsWith(".Phonev2HomePage")) {
                isOnline = true;
                break;
            }
        }
        return isOnline;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        Log.d("DIGITALHOME_OFFLINE_MSG", "离线消息服务已经关闭！");
        if (mLoginReceiver != null) {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mLoginReceiver);
            mLoginReceiver = null;
        }
        // Tears down the shared manager that login obtained through getManager.
        AuthenticationManager.destory();
        super.onDestroy();
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Captured as final so that the delayed Runnable passes the same network type to
            // login.
            final int mode = msg.arg1;
            if (msg.what == MSG_LOGIN) {
                //尝试登陆网关
                login(mode);
            } else if (msg.what == MSG_RELOGIN) {
                //延后一段时间重新登陆网关
                postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // Runs RELOGIN_DELAY (30 minutes) after the failure broadcast; if the home
                        // page is open by then, login does nothing.
                        login(mode);
                    }
                }, RELOGIN_DELAY);
            }
        }
    };

    /**
     * 登陆服务器
     * 
     * @param logonType  网络类型
     */
    public void login(int logonType){
        Log.d("DIGITALHOME_OFFLINE_MSG", "离线消息服务正在登陆...");

        //如果没有用户在线，就登陆服务器
        if (!checkUserIsOnline()) {
            Log.d("DIGITALHOME_OFFLINE_MSG", "username: " + mUsername + ", ip: " + mIp
                    + ", port: " + mPort + ", sn: " + mSn);

            // All credentials and gateway settings are written into the shared Configuration
            // before login is called.
            Configuration configuration = Configuration.getConfiguration();
            //设置网络类型
            configuration.setNetType(logonType);
            User user = configuration.getUser();
            user.setUserName(mUsername);
            user.setPassWord(mPasswd);
            configuration.setGatewayIP(mIp);
            configuration.setGatewayPort(mPort);
            configuration.setSn(mSn);
            //登陆
            mAuthManger = AuthenticationManager.getManager();
            mAuthManger.login();
        }
    }

    /**
     * 登陆结果广播
     */
    private class LocalLoginBrodcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //监听登陆返回消息
            if (intent.getAction().equals("com.smarthome.authentication")) {
                Log.d("DIGITALHOME_LOGIN", "返回登陆结果广播");
                //获取广播返回信息
                String action = intent.getStringExtra("action");
                // Comparing with the constant first means a missing action or result extra, read
                // as null, counts as a failure and schedules a retry.
                String result = intent.getStringExtra("result");
                //动作码[登入包]&&结果码为[登录成功]
                if ("01".equals(action) && "00".equals(result)) {
                    //登陆成功
                    Log.d("DIGITALHOME_LOGIN", "loginSucess, user jurisdiction:"
                            + Configuration.getConfiguration().getUser().getJurisdiction());
                    //监听离线消息
                    listenOfflineMsg();
                } else {
                    //延后重新登陆
                    Message msg = mHandler.obtainMessage(MSG_RELOGIN);
                    msg.arg1 = 0x02; //标志网络类型
                    mHandler.sendMessage(msg);
                }
            }
        }

    }
    /**
     * 监听离线消息
     */
    private void listenOfflineMsg() {
        //暂停不做
    }

}
