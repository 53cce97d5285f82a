/*
 * Abstract base for the phone screens. It wires the shared title and back views, locks portrait,
 * and registers a local broadcast receiver that forwards broadcasts to mBaseHandler. The handler
 * turns device-control timer, network-state and gateway-time-sync broadcasts into dialogs through
 * DialogFactory. Each instance adds itself to Phonev2Application when it is created and removes
 * itself when destroyed, so the application can finish every screen together, for example after a
 * forced re-login.
 */
package com.smarthome.phone;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.smarthome.core.authentication.AUTHCMD;
import com.smarthome.core.controlcenter.CentralAdministration;
import com.smarthome.phone.broadcast.SimpleHandlerReceiver;
import com.smarthome.phone.settings.LoginActivity;
import com.smarthome.phone.util.DateUtil;
import com.smarthome.phone.util.ScreenResolutionHelper;
import com.smarthome.phone.widget.DialogFactory;

/**
 * A subclass must call setContentView with a layout containing R.id.theme and R.id.press_back
 * before calling super.onCreate, because onCreate looks both views up at once and dereferences
 * mBack.
 */
public abstract class Phonev2BaseActivity extends Activity implements View.OnClickListener{
	protected View mBack = null;
	protected TextView mTheme = null;
	/**
	 * Built with this activity during field initialisation and released through destory in
	 * onDestroy.
	 */
	public final ScreenResolutionHelper mScreenResolutionHelper = new ScreenResolutionHelper(this);
	private SimpleHandlerReceiver mControlReceiver = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mTheme = (TextView) findViewById(R.id.theme);
		mBack = findViewById(R.id.press_back);
		mBack.setOnClickListener(this);

		// Every subclass is forced to portrait, whatever its manifest declares.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// mBaseHandler is declared further down, but field initialisers run before onCreate, so it
		// is already set here.
		mControlReceiver = new SimpleHandlerReceiver(mBaseHandler);
		IntentFilter mControlReceiverFilter = new IntentFilter();
		mControlReceiverFilter.addAction("com.smarthome.CONTROL_TIMER_CONTROLING");
		mControlReceiverFilter.addAction("com.smarthome.CONTROL_TIMER_TIME_OUT");
		mControlReceiverFilter.addAction("com.smarthome.DIALOAG_DISMISS");
		mControlReceiverFilter.addAction("com.smarthome.NETWORKSTATE");
		mControlReceiverFilter.addAction("com.smarthome.broadcast.ACTION.auth");
		
		// Only intents sent through LocalBroadcastManager in this process reach the receiver;
		// TimerManager.addTimer sends both timer actions this way.
		LocalBroadcastManager.getInstance(this).registerReceiver(mControlReceiver, mControlReceiverFilter);
		
		((Phonev2Application) getApplication()).addActivity(this);
	}

	/**
	 * Writes straight into mTheme, which is null if the layout has no R.id.theme view.
	 */
	protected void setTitle(String title) {
		mTheme.setText(title);
	}
	
	@Override
	public void onClick(View v) {
		// Only the back view is handled; a subclass that overrides onClick must call super to keep
		// the back button working.
		switch (v.getId()) {
			case R.id.press_back:
				onBackPressed();
				break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dropping queued messages stops a late broadcast from opening a dialog for a destroyed
		// activity.
		mBaseHandler.removeCallbacksAndMessages(null);
		mScreenResolutionHelper.destory();
		if (mControlReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(mControlReceiver);
		}
		DialogFactory.dismissDialog();
		Log.d("DIGITALHOME_HOMEPAGE", toString() + " destoried");
		((Phonev2Application) getApplication()).removeActivity(this);
	}

	private final Handler mBaseHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Messages with what 43233 carry a Bundle whose "action" key names the broadcast that
			// produced them; any other what is ignored.
			switch (msg.what) {
				//广播接受消息的handler
				case 43233:
					Bundle bd = msg.getData();
					if(bd != null){
						String action = bd.getString("action");
						
						//控制设备计时
						if ("com.smarthome.CONTROL_TIMER_CONTROLING".equals(action)) {
							DialogFactory.creatDefaultDialog(Phonev2BaseActivity.this, 
									2, 
									0, R.string.control_ing, false, null, null);
						}else if ("com.smarthome.CONTROL_TIMER_TIME_OUT".equals(action)) {
							DialogFactory.creatDefaultDialog(Phonev2BaseActivity.this, 
									9, 
									0, R.string.control_timer_out, false, null, null);
						}else if ("com.smarthome.DIALOAG_DISMISS".equals(action)) {
							DialogFactory.dismissDialog();
						}else if("com.smarthome.NETWORKSTATE".equals(action)){
							// A missing state reads as -1 and is ignored; for state 20 or 35, any
							// open dialog is closed first so the re-login prompt replaces it.
							int state = bd.getInt("state", -1);
							if (20 == state || 35 == state) {
								DialogFactory.dismissDialog();
								final TextView contentView = (TextView) getLayoutInflater().inflate(R.layout.dialog_content_msg, null);
								contentView.setText(R.string.please_re_login);
								DialogFactory.showDialog(Phonev2BaseActivity.this,
										null,
										contentView,
										getString(R.string.confirm),
										mOnButtonClickListener,
										null,
										null);
							}
						}else if ("com.smarthome.broadcast.ACTION.auth".equals(action)) {
							// A positive auth.sync.date means the gateway sent its time; the
							// dialog shows it next to the phone's current time, and "yes" queues
							// the sync command from AUTHCMD on the central server.
							long date = bd.getLong("auth.sync.date", -1L);
							if (date > 0) {
								final View view = getLayoutInflater().inflate(R.layout.dialog_sync_date, null);
								TextView gatewayTime = (TextView) view.findViewById(R.id.gateway_time);
								TextView localTime = (TextView) view.findViewById(R.id.local_time);
								
								gatewayTime.setText(DateUtil.milliseconds2YMDHM(date));
								localTime.setText(DateUtil.milliseconds2YMDHM(System.currentTimeMillis()));
								
								DialogFactory.showDialog(
										Phonev2BaseActivity.this, 
										getResources().getString(R.string.gateway_time_sync), 
										view,
										getResources().getString(R.string.yes),
										new DialogFactory.OnButtonClickListener() {
											
											@Override
											public boolean onClick(AlertDialog alertDialog) {
												String data = AUTHCMD.getSyncDate();
												CentralAdministration.getServer().addDeviceControlTask(data);
												return true;
											}
										},
										getResources().getString(R.string.no),
										null);
							}

							
							// The sync result is checked separately from the date, so one
							// broadcast can both offer a sync and report a result: 0 shows
							// failure, 1 shows success, and any other value shows nothing.
							int value = bd.getInt("auth.sync.date.state", -1);
							if (value == 0) {
								DialogFactory.creatDefaultDialog(Phonev2BaseActivity.this, 
										9, 
										0, R.string.sync_time_fail, false, null, null);
							}else if (value == 1) {
								DialogFactory.creatDefaultDialog(Phonev2BaseActivity.this, 
										1, 
										0, R.string.sync_time_success, false, null, null);
							}
							
						}
					}
					break;

				default:
					break;
			}
		}
	};
	
	/**
	 * Matches by substring, so a top activity whose class name contains this class's name, such as
	 * a subclass named with it as a prefix, also counts as on top.
	 */
	private boolean isTopActivity(){
		boolean isTop = false;
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
		if (cn.getClassName().contains(this.getClass().getName())) {
			isTop = true;
		}
		return isTop;
	}
	
	/**
	 * startActivity only queues the launch, so the login screen is created after
	 * finishAllActivities has finished and cleared the current screens, and it is not one of them.
	 */
	private DialogFactory.OnButtonClickListener mOnButtonClickListener = new DialogFactory.OnButtonClickListener() {
		
		@Override
		public boolean onClick(AlertDialog alertDialog) {
			 //执行跳转
			Intent intent = new Intent(Phonev2BaseActivity.this, LoginActivity.class);
			startActivity(intent);
			((Phonev2Application) getApplication()).finishAllActivities();
			return true;
		}
	};
}
