/*
 * Drives the login screen. It loads the last saved credentials and gateway values and lets the
 * settings screen replace them. For local (1) or remote (2) mode it checks those values and the
 * network, then starts the SDK with a Configuration built from them. The outcome arrives later as
 * local broadcasts, which LocalLoginBrodcastReceiver turns into messages for mHandler; the handler
 * then opens the home page, or shows an error dialog and stops the SDK. The m-prefixed fields hold
 * the shared state, and saveData writes them to the "login" preferences only after a successful
 * login.
 */
package com.smarthome.phone.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RemoteViews;

import com.smarthome.SmartHomeSDKMananger;
import com.smarthome.core.authentication.User;
import com.smarthome.core.config.Configuration;
import com.smarthome.phone.Phonev2Application;
import com.smarthome.phone.Phonev2HomePage;
import com.smarthome.phone.R;
import com.smarthome.phone.demonstrate.DemoHomePage;
import com.smarthome.utils.NetworkDetect;
import com.smarthome.phone.util.NotificationUtil;
import com.smarthome.phone.util.SharedPreferenceHelper;
import com.smarthome.phone.util.ToastUtil;
import com.smarthome.phone.widget.DialogFactory;
import com.smarthome.services.AuthenticationManager;

public class LoginActivity extends Activity {

	/**
	 * Current login values. They are filled from preferences, from the settings screen result or
	 * from launch extras, and are read by login(), saveData() and the settings intent.
	 */
	private String mUsername;
    private String mPasswd;
    private boolean mRememberPasswd = false;
    private String mSnNumber;
    /**
     * -1 means no port is known; checkLoginSettings refuses local mode while it stays -1.
     */
    private int mPort = -1;
	private String mIp;
    private SharedPreferenceHelper mSpHelper;
    private LocalLoginBrodcastReceiver mLoginBrodcastReceiver = null;
    private IntentFilter mLoginStateIntentFilter = null;
    
    /**
     * Codes for messages that the broadcast receiver posts to mHandler.
     */
    private final int LOGIN_SUCESS = 11;
    private final int LOGIN_FAIL = 122;
    private final int CONNECT_FAIL = 222;
    private final int WRONG_SN = 322;
    
	/**
	 * Takes credentials from the launching intent's extras and logs in at once, skipping the
	 * buttons. IP and port are not taken from the extras, so they keep their current field values.
	 */
	private void forJump(){
		Bundle bundle = this.getIntent().getExtras();
		if(bundle != null){
			boolean iNetType = bundle.getBoolean("network_type");
			String sHostname = bundle.getString("sn");
			// The "account" extra is what fills the SN field; the "sn" extra goes only into a
			// local variable.
			String sSNnumber = bundle.getString("account");
			String sUsername = bundle.getString("username");
			String sPassword = bundle.getString("password");
			this.mSnNumber = sSNnumber;
			this.mUsername = sUsername;
			this.mPasswd = sPassword;
			// true selects remote mode (2); false, or a missing extra, selects local mode (1).
			if(iNetType){
				login(2);
			}else{
				login(1);
			}
		}
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null)
        {
            // A "relogin" launch asks the application to exitApp before this screen builds its own
            // layout and receiver.
            boolean needReLogin = intent.getBooleanExtra("relogin", false);
            if (needReLogin)
            {
                ((Phonev2Application)getApplication()).exitApp();
            }
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity_new);

        mLoginBrodcastReceiver = new LocalLoginBrodcastReceiver();
        mLoginStateIntentFilter = new IntentFilter();
        
        mLoginStateIntentFilter.addAction("com.smarthome.authentication");
        mLoginStateIntentFilter.addAction("com.smarthome.NETWORKSTATE");
        // The receiver stays registered for the activity's whole lifetime, so results from an SDK
        // started by login() reach the handler. onDestroy removes it.
        LocalBroadcastManager.getInstance(this).registerReceiver(mLoginBrodcastReceiver, mLoginStateIntentFilter);
        NotificationUtil.removeAllNotify(getApplicationContext());
        init();
    }

    @Override
    protected void onDestroy() {
        // The null check and reset mean a later call does not unregister the same receiver twice.
        if (mLoginBrodcastReceiver != null)
        {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mLoginBrodcastReceiver);
            mLoginBrodcastReceiver = null;
        }

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back stops the SDK and its guard before the default back handling runs. That handling is
        // still reached because super.onKeyDown is returned.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            SmartHomeSDKMananger.setWillStopGuard(true);
            SmartHomeSDKMananger.stopSDK();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void init() {
        // "login" is the same preference store that saveData writes, so the screen starts with the
        // values of the last successful login.
        mSpHelper = SharedPreferenceHelper.getInstance(this, "login");
        readFromSharedPref();
    }

    private void readFromSharedPref() {
        mUsername = mSpHelper.getString("username");
        mPasswd = mSpHelper.getString("password");
        mSnNumber = mSpHelper.getString("sn_number");
        mIp = mSpHelper.getString("ip");
        mPort = mSpHelper.getInt("port");
        mRememberPasswd =  mSpHelper.getBoolean("remember_passwd");
        System.out.println("read mUsername = "+mUsername);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 18 is the request code onClick uses for the settings screen. The returned values replace
        // the fields in memory only and are saved only after a later successful login.
        if (resultCode == RESULT_OK && requestCode == 18) {
            mUsername = data.getStringExtra("username");
            mPasswd = data.getStringExtra("password");
            mRememberPasswd = data.getBooleanExtra("remember_passwd", false);
            mIp = data.getStringExtra("ip");
            mPort = data.getIntExtra("port", -1);
            mSnNumber = data.getStringExtra("sn_number");
            System.out.println("onactivityreslt username = "+mUsername);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Persists the values that just logged in successfully. The password is stored only when
     * remember is set; otherwise any stored password is removed, so the next start reads no
     * password.
     */
    private void saveData() {
        mSpHelper.putString("username", mUsername);
        if (mRememberPasswd) {
            mSpHelper.putString("password", mPasswd);
        }
        else {
            mSpHelper.remove("password");
        }
        mSpHelper.putBoolean("remember_passwd", mRememberPasswd);
        mSpHelper.putString("ip", mIp);
        mSpHelper.putInt("port", mPort);
        mSpHelper.putString("sn_number", mSnNumber);
    }

    /**
     * Starts an asynchronous login: validate settings, check the network, show a progress dialog,
     * then start the SDK. The result comes back through the broadcast receiver, not from this
     * method. If either check fails, nothing is shown beyond its toast or dialog.
     */
    private void login(int networkType) {
        if (!checkLoginSettings(networkType))
        {
            return;
        }
        boolean isNetworkOk = checkNetwork(networkType);
        if (!isNetworkOk)
        {
            return;
        }

        Log.d("DIGITALHOME_LOGIN", "登录中...");

        // Progress dialog. Back while it is showing cancels the login: it stops the SDK, cancels
        // authentication and dismisses the dialog.
        DialogFactory.creatDefaultDialog(this, 2, 0, R.string.logoing, false, null, new DialogInterface.OnKeyListener() {
            
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK)
                {
                    Log.d("DIGITALHOME_LOGIN", "取消登录!");
                    SmartHomeSDKMananger.setWillStopGuard(true);
                    SmartHomeSDKMananger.stopSDK();
                    AuthenticationManager.getManager().cancelLogin();
                    dialog.dismiss();
                }
                // Returning true consumes every key, so the dialog reacts only through the back
                // handling above.
                return true;
            }
        });

        // The SDK receives a fresh Configuration carrying the network type, credentials, gateway
        // address and SN held in the fields right now.
        Configuration configuration = new Configuration();
        configuration.setNetType(networkType);
        User user = configuration.getUser();
        user.setUserName(mUsername);
        user.setPassWord(mPasswd);
        configuration.setGatewayIP(mIp);
        configuration.setGatewayPort(mPort);
        configuration.setSn(mSnNumber);
      
        SmartHomeSDKMananger.init(this.getApplicationContext());
        // createNotification reads mUsername, so the notification shows the user set just above.
        SmartHomeSDKMananger.setNotification(createNotification());
        SmartHomeSDKMananger.startSDK(configuration);
    }

    /**
     * Main-thread handler that acts on the messages the receiver posts. It finishes or fails the
     * login flow started by login().
     */
    Handler mHandler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
            case LOGIN_SUCESS:
                // Drops any further success messages still queued so the home page is started once
                // from this message.
                if (mHandler.hasMessages(LOGIN_SUCESS))
                {
                    mHandler.removeMessages(LOGIN_SUCESS);
                }
                Intent intent = new Intent(LoginActivity.this, Phonev2HomePage.class);
                startActivity(intent);
                finish();
                break;

            case LOGIN_FAIL:
                if (mHandler.hasMessages(LOGIN_FAIL))
                {
                    mHandler.removeMessages(LOGIN_FAIL);
                }
                SmartHomeSDKMananger.setWillStopGuard(true);
                SmartHomeSDKMananger.stopSDK();
                Resources res = getResources();
                String errMsg = "";
                // msg.obj is the User the receiver took from Configuration.getConfiguration().
                User user = (User) msg.obj;
                // desc 6, 7, 5 and 4 each pick their own error string. Any other value leaves
                // errMsg empty, and an empty dialog message is shown.
                if (user.getDesc() == 6)
                {
                    errMsg = res.getString(R.string.login_err_user_no_exist);
                }
                else if (user.getDesc() == 7)
                {
                    errMsg = res.getString(R.string.login_err_passwd_error);
                }
                else if (user.getDesc() == 5)
                {
                    errMsg = res.getString(R.string.login_err_already_login);
                }
                else if (user.getDesc() == 4)
                {
                    errMsg = res.getString(R.string.login_err_network_timeout);
                }
                Log.d("DIGITALHOME_LOGIN", errMsg);
                // The progress dialog from login() is dismissed before the error dialog opens.
                DialogFactory.dismissDialog();
                DialogFactory.creatDefaultDialog(LoginActivity.this, 9, null, errMsg, false, null, null);
                break;
            // A connection failure and a wrong SN fall through to the same branch and show the
            // same message. This branch also cancels the pending authentication.
            case CONNECT_FAIL:
            case WRONG_SN:
                errMsg = getResources().getString(R.string.xmpp_wrong_sn);
                DialogFactory.creatDefaultDialog(LoginActivity.this, 9, null, errMsg, false, null, null);
                SmartHomeSDKMananger.setWillStopGuard(true);
                SmartHomeSDKMananger.stopSDK();
                AuthenticationManager.getManager().cancelLogin();
                break;
            }
        }
    };

    /**
     * Turns the SDK's local broadcasts into handler messages: one for the login result, others for
     * network-state codes.
     */
    private class LocalLoginBrodcastReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            String rcaction = intent.getAction();

            if ("com.smarthome.authentication".equals(rcaction))
            {
                Log.d("DIGITALHOME_LOGIN", "返回登陆结果广播");
                String action = intent.getStringExtra("action");
                String result = intent.getStringExtra("result");
                // Only action "01" with result "00" counts as success; any other pair, including
                // missing extras, is a failure.
                if ("01".equals(action) && "00".equals(result))
                {
                    Log.d("DIGITALHOME_LOGIN", "loginSucess, user jurisdiction:" + Configuration.getConfiguration().getUser().getJurisdiction());
                    mHandler.sendEmptyMessage(LOGIN_SUCESS);
                    // The credentials are saved only on this success path, never on failure.
                    saveData();
                }
                else
                {
                    Message msg = mHandler.obtainMessage(LOGIN_FAIL, Configuration.getConfiguration().getUser());
                    mHandler.sendMessage(msg);
                }
            }
            else if ("com.smarthome.NETWORKSTATE".equals(rcaction))
            {
                // A missing state extra defaults to -1 and, like any code other than 20, 35 or 51,
                // is ignored.
                int state = intent.getIntExtra("state", -1);
                if (20 == state || 35 == state)
                {
                    Log.d("DIGITALHOME_PROTOCOL", "网络连接失败");
                    mHandler.sendEmptyMessage(CONNECT_FAIL);
                }
                else if (51 == state)
                {
                    Log.d("DIGITALHOME_PROTOCOL", "xmpp 服务无效");
                    mHandler.sendEmptyMessage(WRONG_SN);
                }
            }
        }
    }

    /**
     * Button dispatch. Local and remote buttons call login with 1 and 2. The settings button sends
     * the current values with request code 18, which onActivityResult matches on return.
     */
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.local_mode:
                login(1);
                break;

            case R.id.remote_mode:
                login(2);
                break;

            case R.id.login_settings:
                intent.setClass(LoginActivity.this, LoginSettingsActivity.class);
                intent.setAction("action.login.data");
                intent.putExtra("username", mUsername);
                intent.putExtra("password", mPasswd);
                intent.putExtra("remember_passwd", mRememberPasswd);
                intent.putExtra("ip", mIp);
                intent.putExtra("port", mPort);
                intent.putExtra("sn_number", mSnNumber);
                startActivityForResult(intent, 18);
                break;

            case R.id.demo_mode:
                intent.setClass(LoginActivity.this, DemoHomePage.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Checks the fields in a fixed order and toasts only the first problem found. Example:
     * username "a", password "b", mode 1 and ip "" give the scan-SN toast and return false. Remote
     * mode needs only a non-empty SN besides the credentials.
     */
    private boolean checkLoginSettings(int networkType) {
        boolean isOk = false;
        Resources res = getResources();
        if (mUsername == null || "".equals(mUsername)) {
            ToastUtil.showToast(this, getString(R.string.login_tip_input_username));
        }
        else if (mPasswd == null || "".equals(mPasswd)) {
            ToastUtil.showToast(this, getString(R.string.login_tip_input_passwd));
        }
        else {
            if (1 == networkType) {
                if (mIp == null || "".equals(mIp) || mPort == -1) {
                    ToastUtil.showToast(this, getString(R.string.login_tip_scan_sn));
                }
                else if (mSnNumber == null || "".equals(mSnNumber)) {
                    ToastUtil.showToast(this, getString(R.string.login_tip_scan_sn));
                }
                else {
                    isOk = true;
                }
            }
            else {
                if (mSnNumber == null || "".equals(mSnNumber)) {
                    ToastUtil.showToast(this, getString(R.string.login_tip_scan_sn));
                }
                else {
                    isOk = true;
                }
            }
        }
        return isOk;
    }

    /**
     * Opens the network selection dialog when the network does not suit the mode, and returns
     * false so login() stops.
     */
    private boolean checkNetwork(int networkType)
    {
        boolean isOk = false;
        isOk = accessNetworkSignal(LoginActivity.this, networkType);
        if (!isOk)
        {
            popNetworkSlectedWind();
        }
        return isOk;
    }
    
    // Local mode needs a connected Wi-Fi; remote mode accepts any network.
    private boolean accessNetworkSignal(Context mContext, int networkType){
    	String info = NetworkDetect.checkNetworkInfo(mContext);
    	// Results are compared as exact strings, so local mode fails for any result other than
    	// "WIFI: CONNECTED".
    	if(info.equals("NO NETWORK")){
    		return false;
    	}else{
    		if(networkType != 1){
    			return true;
    		}else{
    			if(info.equals("WIFI: CONNECTED")){
    	    		return true;
    	    	}else{
    	    		return false;
    	    	}
    		}
    	}
    }

    /**
     * Two-button dialog. Cancel does nothing more; confirm opens system settings so the user can
     * connect.
     */
    private void popNetworkSlectedWind() {
        LayoutInflater mInflate = getLayoutInflater();
        View mView = mInflate.inflate(R.layout.network_select_dialog, null);
        DialogFactory.showDialog(LoginActivity.this, null, mView,
                getString(R.string.cancle), new DialogFactory.OnButtonClickListener() {

                    @Override
                    public boolean onClick(AlertDialog dialog) {
                        return true;
                    }

                }, getString(R.string.confirm), new DialogFactory.OnButtonClickListener() {

                    @Override
                    public boolean onClick(AlertDialog dialog) {
                        // Below API level 11 the wireless settings screen opens; from 11 on, the
                        // general settings screen opens.
                        if (Integer.valueOf(Build.VERSION.SDK) < 11) {
                            startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
                        } else {
                            startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
                        }

                        return true;
                    }

                });
    }

    /**
     * Builds the notification that login() hands to the SDK. It shows the username, and an exit
     * button sends the "com.smarthome.guard.ACTION.exit" broadcast. Tapping the notification body
     * opens LoginActivity.
     */
    private Notification createNotification() {
        RemoteViews content = new RemoteViews(getPackageName(), R.layout.guard_notification_conent);
        content.setTextViewText(R.id.textview_logined_username, "用户：" + mUsername);
        Intent exitIntent = new Intent();
        exitIntent.setAction("com.smarthome.guard.ACTION.exit");
        content.setOnClickPendingIntent(R.id.btn_guard_noti_exit, PendingIntent.getBroadcast(getApplicationContext(), 0, exitIntent, 0));

        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, new Intent(getApplicationContext(), LoginActivity.class), 0);
        BitmapDrawable  drawableIcon=(BitmapDrawable)getResources().getDrawable(R.drawable.app_icon);
        Bitmap largeIcon = drawableIcon.getBitmap();
        Notification noti = new NotificationCompat.Builder(getApplicationContext()).setContent(content).setTicker(getString(R.string.guard_notification_msg))
                .setSmallIcon(R.drawable.app_icon).setLargeIcon(largeIcon).setContentIntent(contentIntent).getNotification();
        return noti;
    }
}
