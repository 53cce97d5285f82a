/*
 * Keeps the SDK logged in from a background service and, after a successful login, moves the
 * service to the foreground with a notification. Each start command may carry a notification in
 * its extras. It then forces a fresh login by destroying and reinitialising the SDK. The result
 * comes back as a local authentication broadcast, which the inner receiver handles. On success the
 * receiver sets mState, copies the current Configuration into mLoginedConfig and calls
 * startForeground. A failed authentication, or network state 20 or 35, resets mState and stops the
 * SDK. Bound clients reach the instance through GuardBinder.
 */
package com.smarthome;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.smarthome.control.R;
import com.smarthome.core.authentication.User;
import com.smarthome.core.config.Configuration;
import com.smarthome.services.AuthenticationManager;

public class GuardService extends Service {
	/**
	 * mState holds one of these two values. Only the receiver sets STATE_LOGINED, after a
	 * login-success broadcast.
	 */
	public static final int STATE_NOT_LOGINED = 0;
	public static final int STATE_LOGINED = 1;
	
	private int mState = STATE_NOT_LOGINED;
	/**
	 * Snapshot of the configuration used for the last successful login, filled by
	 * saveLoginedConfig and compared by isLoginedConfig.
	 */
	private Configuration mLoginedConfig = null;
	private GuardBinder mGuardBinder = null;
	private LocalLoginBrodcastReceiver mLoginBrodcastReceiver = null;
	/**
	 * Notification shown while in the foreground: either the one passed in the start intent or the
	 * generated default.
	 */
	private Notification mNotification = null;

	@Override
	public void onCreate() {
		Log.d("DIGITALHOME_GUARD", "guard service onCreate");
		super.onCreate();
		
		GuardService.this.mState = STATE_NOT_LOGINED;
		mLoginedConfig = new Configuration();
		mGuardBinder = new GuardBinder();

		// 注册登录状态广播
		if (this.mLoginBrodcastReceiver == null) {
			Log.d("DIGITALHOME_GUARD", "注册登录状态广播!");
			this.mLoginBrodcastReceiver = new LocalLoginBrodcastReceiver();
			final IntentFilter filter = new IntentFilter();
			filter.addAction("com.smarthome.authentication");
			filter.addAction("com.smarthome.NETWORKSTATE");
			LocalBroadcastManager.getInstance(getApplicationContext())
					.registerReceiver(this.mLoginBrodcastReceiver, filter);
		}
	}

	@Override
	public int onStartCommand(final Intent intent, final int flags,
			final int startId) {
		Log.d("DIGITALHOME_GUARD", "guard service onStartCommand");
		if (intent != null) {
			Bundle b = intent.getExtras();
			if (b != null) {
				// Bundle.getParcelable returns null when the key is absent. A later start without
				// this extra therefore clears an earlier notification, and the default is
				// generated at the next successful login.
				mNotification = (Notification) b
						.getParcelable("bundle.KEY.NOTIFICAITON");
			}
		}
		
		// Login is attempted only when the SDK already has a context; otherwise the start is only
		// logged.
		if(SmartHomeSDK.getContext() != null){
			login2();
		}else{
			Log.w("DIGITALHOME_GUARD", "Gurad service 被系统重启！不能登录");
		}
		// START_NOT_STICKY: the system does not recreate the service after killing it, so a
		// restart comes only from an explicit start.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(final Intent arg0) {
		Log.d("DIGITALHOME_GUARD", "guard service onBind");
		return this.mGuardBinder;
	}

	@Override
	public boolean onUnbind(final Intent intent) {
		Log.d("DIGITALHOME_GUARD", "guard service onUnbind");
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		Log.d("DIGITALHOME_GUARD", "guard service onDestroy");
		super.onDestroy();
		if (this.mLoginBrodcastReceiver != null) {
			LocalBroadcastManager.getInstance(getApplicationContext())
					.unregisterReceiver(this.mLoginBrodcastReceiver);
		}

		// Fields are cleared so nothing from this instance is reused. The will-stop flag is then
		// set before stopSDK, the same pair of calls used in both failure paths of the receiver.
		GuardService.this.mState = STATE_NOT_LOGINED;
		GuardService.this.mLoginedConfig = null;
		GuardService.this.mGuardBinder = null;
		GuardService.this.mLoginBrodcastReceiver = null;
		GuardService.this.mNotification = null;

		SmartHomeSDKMananger.setWillStopGuard(true);
		SmartHomeSDKMananger.stopSDK();
	}

	/**
	 * Tapping the notification reopens the app's launch activity with the extra relogin=true. If
	 * the package has no launch intent, an empty intent is used. FLAG_UPDATE_CURRENT replaces the
	 * extras of any existing pending intent with request code 0. The cast requires the icon
	 * resource to be a bitmap drawable.
	 */
	private Notification genDefaultNotification() {
		Drawable largeIcon = getResources().getDrawable(
				R.drawable.sdk_guard_notification_icon);
		BitmapDrawable bd = (BitmapDrawable) largeIcon;
		Log.d("DIGITALHOME_GUARD", "guard service的包名："
				+ getPackageName());
		Intent launchIntent = getPackageManager()
				.getLaunchIntentForPackage(getPackageName());
		if (launchIntent == null) {
			launchIntent = new Intent();
		}
		launchIntent.putExtra("relogin", true);
		launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  //打开主activity时清栈，保证只有一个activity实例
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification noti = new NotificationCompat.Builder(this)
				.setTicker("guard service running in background！")
				.setContentTitle("guard service running in background！")
				.setAutoCancel(true).setContentIntent(contentIntent)
				.setLargeIcon(bd.getBitmap())
				.setSmallIcon(R.drawable.sdk_guard_notification_icon).getNotification();
		return noti;
	}

	/**
	 * Matches only when net type, user name, password, gateway IP and serial number are all equal
	 * and both users exist. For example, the same user on a different gateway IP returns false,
	 * which forces a new login.
	 */
	private boolean isLoginedConfig() {
		final Configuration config = Configuration.getConfiguration();
		if (config.getNetType() == this.mLoginedConfig.getNetType()
				&& config.getUser() != null && this.mLoginedConfig.getUser() != null
				&& config.getUser().getUserName()
						.equals(this.mLoginedConfig.getUser().getUserName())
				&& config.getUser().getPassWord()
						.equals(this.mLoginedConfig.getUser().getPassWord())
				&& config.getGatewayIP()
						.equals(this.mLoginedConfig.getGatewayIP())
				&& config.getSn().equals(this.mLoginedConfig.getSn())) {
			Log.d("DIGITALHOME_GUARD", "config 相同");
			return true;
		}
		Log.d("DIGITALHOME_GUARD", "config 不同");
		return false;
	}

	/**
	 * Copies values into the User object already held by mLoginedConfig rather than replacing it.
	 * Nothing is saved when there is no current configuration or user.
	 */
	private void saveLoginedConfig() {
		final Configuration config = Configuration.getConfiguration();
		if (config != null && config.getUser() != null) {
			this.mLoginedConfig.setNetType(config.getNetType());

			final User user = this.mLoginedConfig.getUser();
			
			user.setUserName(config.getUser().getUserName());
			user.setPassWord(config.getUser().getPassWord());

			this.mLoginedConfig.setGatewayIP(config.getGatewayIP());
			this.mLoginedConfig.setSn(config.getSn());
			
			Log.d("DIGITALHOME_GUARD", "config 已经保存！");
		}
	}

	/**
	 * Skips the SDK restart when the saved configuration matches and the state is logged in. In
	 * that case it broadcasts a synthetic success (result "00"), which the receiver handles like a
	 * real login: it saves again and stays in the foreground.
	 */
	public void login() {
		Log.d("DIGITALHOME_GUARD", "logined state： " + GuardService.this.mState);
		if (isLoginedConfig() && GuardService.this.mState == STATE_LOGINED) {
			Log.d("DIGITALHOME_GUARD", "已经登录过，不需要在登录！user: "
					+ this.mLoginedConfig.getUser().toString() + ", netType: "
					+ this.mLoginedConfig.getNetType());
			sendLoginResult("00");
		} else {
			Log.d("DIGITALHOME_GUARD", "开始登录！user: "
					+ Configuration.getConfiguration().getUser().toString()
					+ ", netType: "
					+ Configuration.getConfiguration().getNetType());
			// The SDK is torn down before reinitialising so the new login starts from a fresh SDK
			// instance.
			SmartHomeSDK.destorySDK();
			SmartHomeSDK.initSDK(getApplicationContext());
			AuthenticationManager.getManager().login();
		}
	}
	
	/**
	 * Unlike login, it always restarts the SDK and logs in, whatever the saved state.
	 */
	public void login2() {
		Log.d("DIGITALHOME_GUARD", "强制重新登录!user: "
				+ Configuration.getConfiguration().getUser().toString()
				+ ", netType: "
				+ Configuration.getConfiguration().getNetType());
		SmartHomeSDK.destorySDK();
		SmartHomeSDK.initSDK(getApplicationContext());
		AuthenticationManager.getManager().login();
	}

	private void sendLoginResult(final String result) {
		final Intent intent = new Intent(
				"com.smarthome.authentication");
		intent.putExtra("result", result);// 结果
		// Action "01" with result "00" is the only combination the receiver treats as a successful
		// login.
		intent.putExtra("action", "01");// 登录
		final LocalBroadcastManager manager = LocalBroadcastManager
				.getInstance(SmartHomeSDK.getContext());
		manager.sendBroadcast(intent);
	}

	public class GuardBinder extends Binder {
		public GuardService getGuardService() {
			return GuardService.this;
		}
	}

	/**
	 * Both login outcomes and network drops arrive here, so this is where mState and the
	 * foreground status change.
	 */
	private class LocalLoginBrodcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			final String rcaction = intent.getAction();
			if ("com.smarthome.authentication".equals(rcaction)) {
				Log.d("DIGITALHOME_GUARD", "返回登陆结果广播");
				final String action = intent
						.getStringExtra("action");
				final String result = intent
						.getStringExtra("result");
				// Any other authentication broadcast, including one with missing extras, counts as
				// a failure and stops the SDK.
				if ("01".equals(action) && "00".equals(result)) {
					Log.d("DIGITALHOME_GUARD", "登录成功");
					GuardService.this.mState = STATE_LOGINED;

					saveLoginedConfig();
					// The starter's notification is kept if present; a default is built only when
					// none exists.
					GuardService.this.mNotification = ((GuardService.this.mNotification != null) ? GuardService.this.mNotification
							: genDefaultNotification());
					Log.d("DIGITALHOME_GUARD",
							"service notification is null? "
									+ (GuardService.this.mNotification == null));
					// Foreground notification id 100; stopForeground below removes it.
					startForeground(100, GuardService.this.mNotification);
				} else {
					Log.d("DIGITALHOME_GUARD", "登录失败，认证失败");
					GuardService.this.mState = STATE_NOT_LOGINED;
					
					SmartHomeSDKMananger.setWillStopGuard(true);
					SmartHomeSDKMananger.stopSDK();
				}
			} else if ("com.smarthome.NETWORKSTATE".equals(rcaction)) {
				// A missing extra defaults to -1, which matches neither state and leaves
				// everything unchanged.
				final int state = intent.getIntExtra("state", -1);
				if (20 == state || 35 == state) {
					Log.d("DIGITALHOME_GUARD", "登录失败，网络异常！");
					// The guard action is broadcast app-wide only when a logged-in session is
					// lost. ListenSystemChangedReceiver uses the same action string to start this
					// service.
					if(GuardService.this.mState == STATE_LOGINED){
						Intent guardDisconnectedIntent = new Intent("com.smarthome.guard.ACTION"); 
						getApplicationContext().sendBroadcast(guardDisconnectedIntent);    				
					}
					GuardService.this.mState = STATE_NOT_LOGINED;
					
					SmartHomeSDKMananger.setWillStopGuard(true);
					SmartHomeSDKMananger.stopSDK();
					
					GuardService.this.stopForeground(true);
				}
			}
		}
	}
}
