/*
 * Base for device tiles that show a name, an on/off image and a brightness percentage with a
 * matching image; each view is optional and left to subclasses to assign. setDevice stores the
 * device and calls initUI, which reads the last known state and drives the images and setProgress;
 * subclasses may replace initUI and must supply setOnclickable. After a subclass sends a command
 * it calls addTimer, which broadcasts a controlling event after 300 ms and a timeout event 10 s
 * later unless removeTimer cancels them first and broadcasts a dismiss event. The 300 ms task and
 * removeTimer both lock the view instance, so they never interleave.
 */
package com.smarthome.phone.demonstrate;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.smarthome.core.db.DeviceState;
import com.smarthome.core.instruct.bw.parser.ParserManager;
import com.smarthome.model.SmartControlDevice;
import com.smarthome.phone.R;
import com.smarthome.services.IDeviceService;
import com.smarthome.services.ServiceManager;

import java.util.Timer;
import java.util.TimerTask;

public abstract  class AbsLightView extends LinearLayout {

	protected Context mContext;
	protected TextView mLightName; //灯名字
	protected ImageView mLightSateImageView;  //灯的状态图片
	protected ImageView mAdjustProgressImageView; //亮度百分比图片
	protected TextView mAdjustProgress;   //亮度百分比
	protected ProgressCallBack mCallBack;
	protected SmartControlDevice mDevice;
	/**
	 * Non-null from addTimer until removeTimer runs; the 300 ms task compares itself with this
	 * field by identity to tell whether it is still current.
	 */
	protected Timer mTimer300 = null;
	/**
	 * Created inside the 300 ms task, so it is still null if removeTimer runs within the first 300
	 * ms.
	 */
	protected Timer mTimer10000 = null;
	protected long DELAY_TIME_300 = 300; 
	protected long DELAY_TIME_10000 = 10000;

	/**
	 * CurtainView and CurtainAdjustView act only on false, dropping the click listener; true
	 * leaves it as it is.
	 */
	public abstract void setOnclickable(boolean able);//设置是否可点击

	protected static int IMG_STATE_ON = R.drawable.light_on;
	protected static int IMG_STATE_OFF = R.drawable.light_off;
	protected static int IMG_SMART_PLUG_STATE_ON = R.drawable.appliance_on;
	protected static int IMG_SMART_PLUG_STATE_OFF = R.drawable.appliance_off;
	protected static int IMG_STATE_ADJUST_0 = R.drawable.light_adjust_0;
	protected static int IMG_STATE_ADJUST_10 = R.drawable.light_adjust_10;
	protected static int IMG_STATE_ADJUST_20 = R.drawable.light_adjust_20;
	protected static int IMG_STATE_ADJUST_30 = R.drawable.light_adjust_30;
	protected static int IMG_STATE_ADJUST_40 = R.drawable.light_adjust_40;
	protected static int IMG_STATE_ADJUST_50 = R.drawable.light_adjust_50;
	protected static int IMG_STATE_ADJUST_60 = R.drawable.light_adjust_60;
	protected static int IMG_STATE_ADJUST_70 = R.drawable.light_adjust_70;
	protected static int IMG_STATE_ADJUST_80 = R.drawable.light_adjust_80;
	protected static int IMG_STATE_ADJUST_90 = R.drawable.light_adjust_90;
	protected static int IMG_STATE_ADJUST_100 = R.drawable.light_adjust_100;
	
	protected static String PROGRESS_ADJUST_0 = "0%";
	protected static String PROGRESS_ADJUST_10 = "10%";
	protected static String PROGRESS_ADJUST_20 = "20%";
	protected static String PROGRESS_ADJUST_30 = "30%";
	protected static String PROGRESS_ADJUST_40 = "40%";
	protected static String PROGRESS_ADJUST_50 = "50%";
	protected static String PROGRESS_ADJUST_60 = "60%";
	protected static String PROGRESS_ADJUST_70 = "70%";
	protected static String PROGRESS_ADJUST_80 = "80%";
	protected static String PROGRESS_ADJUST_90 = "90%";
	protected static String PROGRESS_ADJUST_100 = "100%";
	
	protected IDeviceService mDeviceService = ServiceManager.getDeviceService();

	public interface ProgressCallBack {
		public void progress(int progress);
	}

	public AbsLightView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		this.setGravity(Gravity.CENTER);
		this.setBackgroundResource(R.drawable.light_bg_small);
	}

	public AbsLightView(Context context) {
		this(context, null);
	}
	
	public void onRegisterProgressCallBack(ProgressCallBack callback){
		mCallBack = callback;
	}
	
	/**
	 * 设置进度条进度
	 * @param progress
	 */
	public void setProgress(int progress){
		// Rounds up to the next multiple of ten: 35 falls in (30,40] and shows "40%" with the 40
		// image, and 1 shows "10%". Values below 0 or above 100 match no branch and leave both
		// views unchanged. Both views must be assigned before calling, since neither is
		// null-checked here.
		if (progress==0) {
			mAdjustProgress.setText(PROGRESS_ADJUST_0);
			mAdjustProgressImageView.setImageResource(IMG_STATE_ADJUST_0);
		}else if (progress>0&&progress<=10) {
			mAdjustProgress.setText(PROGRESS_ADJUST_10);
			mAdjustProgressImageView.setImageResource(IMG_STATE_ADJUST_10);
		}else if (progress>10&&progress<=20) {
			mAdjustProgress.setText(PROGRESS_ADJUST_20);
			mAdjustProgressImageView.setImageResource(IMG_STATE_ADJUST_20);
		}else if (progress>20&&progress<=30) {
			mAdjustProgress.setText(PROGRESS_ADJUST_30);
			mAdjustProgressImageView.setImageResource(IMG_STATE_ADJUST_30);
		}else if (progress>30&&progress<=40) {
			mAdjustProgress.setText(PROGRESS_ADJUST_40);
			mAdjustProgressImageView.setImageResource(IMG_STATE_ADJUST_40);
		}else if (progress>40&&progress<=50) {
			mAdjustProgress.setText(PROGRESS_ADJUST_50);
			mAdjustProgressImageView.setImageResource(IMG_STATE_ADJUST_50);
		}else if (progress>50&&progress<=60) {
			mAdjustProgress.setText(PROGRESS_ADJUST_60);
			mAdjustProgressImageView.setImageResource(IMG_STATE_ADJUST_60);
		}else if (progress>60&&progress<=70) {
			mAdjustProgress.setText(PROGRESS_ADJUST_70);
			mAdjustProgressImageView.setImageResource(IMG_STATE_ADJUST_70);
		}else if (progress>70&&progress<=80) {
			mAdjustProgress.setText(PROGRESS_ADJUST_80);
			mAdjustProgressImageView.setImageResource(IMG_STATE_ADJUST_80);
		}else if (progress>80&&progress<=90) {
			mAdjustProgress.setText(PROGRESS_ADJUST_90);
			mAdjustProgressImageView.setImageResource(IMG_STATE_ADJUST_90);
		}else if (progress>90&&progress<=100) {
			mAdjustProgress.setText(PROGRESS_ADJUST_100);
			mAdjustProgressImageView.setImageResource(IMG_STATE_ADJUST_100);
		}
	}
	
	
	/**
	 * Does nothing when no timer is pending, so the dismiss broadcast goes out only if addTimer
	 * had armed something. Nulling mTimer300 is what makes a 300 ms task that is waiting on the
	 * lock see it is stale and return.
	 */
	protected synchronized void removeTimer(){
		if (mTimer300 == null && mTimer10000 == null) {			
		}else{
			if(mTimer300 != null){
				mTimer300.cancel();
				mTimer300 = null;
			}
			if (mTimer10000 != null) {
				mTimer10000.cancel();
				mTimer10000 = null;
			}
			
			Intent intent = new Intent("com.smarthome.DIALOAG_DISMISS");
			LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(mContext);
			lbm.sendBroadcast(intent);
		}
	}

	/**
	 * Overwrites mTimer300 without cancelling the previous one; the captured timer300 lets an
	 * older task notice it was replaced. Example: two taps 100 ms apart create timers A then B; A
	 * fires at 300 ms, finds mTimer300 == B and returns, so only B sends the controlling broadcast
	 * and starts the 10 s timer.
	 */
	protected void addTimer(){
		mTimer300 = new Timer();
		final Timer timer300 = mTimer300;
		mTimer300.schedule(new TimerTask() {
			@Override
			public void run() {
				synchronized (AbsLightView.this) {
					if (mTimer300 != timer300) {
						return;
					}
					Intent intent = new Intent("com.smarthome.CONTROL_TIMER_CONTROLING");
					LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(mContext);
					lbm.sendBroadcast(intent);
					
					// Assigned under the lock, so removeTimer sees it and can cancel it; the inner
					// timeout task itself does no staleness check.
					mTimer10000 = new Timer();
					mTimer10000.schedule(new TimerTask() {
						@Override
						public void run() {
							Intent intent = new Intent("com.smarthome.CONTROL_TIMER_TIME_OUT");
							LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(mContext);
							lbm.sendBroadcast(intent);
						}
					}, DELAY_TIME_10000);
				}
			}
		}, DELAY_TIME_300);
	}

	/**
	 * 初始化ui设置
	 */
	public void initUI() {
		// The device must be set before this runs; the name view is optional, but mDevice is
		// dereferenced without a null check.
		if(mLightName!=null)
			mLightName.setText(mDevice.getName());
		// State comes from DeviceStateCache keyed by device number, so the changes onClickListener
		// writes there show up here.
		DeviceState deviceState = DeviceStateCache.getCache(mDevice.getNumber());
		if(deviceState == null){
			// With no cached state the progress falls back to 0 only when there is no state image
			// view, because of the else-if.
			if(mLightSateImageView != null){
				mLightSateImageView.setImageResource(IMG_STATE_OFF);
			}else if (mAdjustProgress != null){
				setProgress(0);
			}
		}else{
			// ParserManager turns the raw state into a key string; both "关" and "亮度0%" give the
			// off image, anything else the on image.
			String state = ParserManager.getDeviceStateKey(mDevice, deviceState.getState());
			if(mLightSateImageView!=null){
				if("关".equals(state) || "亮度0%".equals(state)){
					mLightSateImageView.setImageResource(IMG_STATE_OFF);
				}else{
					mLightSateImageView.setImageResource(IMG_STATE_ON);
				}
			}
			// A key outside this list, "关" included, leaves the current progress display
			// untouched.
			if (mAdjustProgress != null){
				if("亮度0%".equals(state)){
					setProgress(0);
				}else if("亮度10%".equals(state)){
					setProgress(10);
				}else if("亮度20%".equals(state)){
					setProgress(20);
				}else if("亮度30%".equals(state)){
					setProgress(30);
				}else if("亮度40%".equals(state)){
					setProgress(40);
				}else if("亮度50%".equals(state)){
					setProgress(50);
				}else if("亮度60%".equals(state)){
					setProgress(60);
				}else if("亮度70%".equals(state)){
					setProgress(70);
				}else if("亮度80%".equals(state)){
					setProgress(80);
				}else if("亮度90%".equals(state)){
					setProgress(90);
				}else if("亮度100%".equals(state)){
					setProgress(100);
				}
			}
		}
		
	}
	
	/**
	 * 监听灯的状态
	 */
	protected OnClickListener onClickListener = new OnClickListener(){
		@Override
		public void onClick(View src) {
			// Only the view with id light_state toggles; clicks from any other id fall through and
			// do nothing.
			switch (src.getId()) {
			case R.id.light_state:
				if(mDevice!=null){
					mDevice.getNumber();
					DeviceState deviceState = DeviceStateCache.getCache(mDevice.getNumber());//添加到缓存中查询

					// Changes only the locally cached state and sends no device command: a missing
					// entry or "00" becomes "64", any other state becomes "00", then initUI
					// redraws from the cache.
					if(deviceState == null||"00".equals(deviceState.getState())){//关灯状态下开灯
						Log.d("DIGITALHOME_CONTROL", "开灯");
						if(deviceState == null){
							// Built from the device's number and category so the cache has an
							// entry to store.
							deviceState = new DeviceState(mDevice.getNumber(), mDevice.getCategory(), null);
						}

						deviceState.setState("64");
						DeviceStateCache.addCache(deviceState.getNumber(), deviceState);
						initUI();
					}else{//开灯状态下关灯
						deviceState.setState("00");
						DeviceStateCache.addCache(deviceState.getNumber(), deviceState);
						initUI();
						Log.d("DIGITALHOME_CONTROL", "关灯");
					}
				}
				break;
			default:
				break;
			}		
		}};

	public SmartControlDevice getmDevice() {
		return mDevice;
	}

	/**
	 * Redraws at once, so a null device is not accepted, since initUI dereferences it.
	 */
	public void setDevice(SmartControlDevice mDevice) {
		this.mDevice = mDevice;
		initUI();
	}	

}
