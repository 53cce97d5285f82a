/*
 * Abstract tile view for a controllable device. It draws an on/off icon and a brightness step from
 * the cached device state, sends on/off commands when tapped, and opens a background picker on
 * long press. The child views are protected fields that this class only null-checks and reads.
 * Call setInHouse before setDevice, because setDevice runs initUI at once and mInHouse chooses
 * between the regular and HOUSE_ drawables and text sizes. A tap starts a two-stage timer pair
 * that sends local broadcasts, and the next initUI or removeTimer cancels it and broadcasts a
 * dismiss.
 */
package com.smarthome.phone.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.smarthome.core.authentication.AuthTool;
import com.smarthome.core.db.DeviceState;
import com.smarthome.core.db.DeviceStateCache;
import com.smarthome.core.instruct.bw.parser.ParserManager;
import com.smarthome.model.SmartControlDevice;
import com.smarthome.phone.R;
import com.smarthome.phone.control.BackgroundSelectorWind;
import com.smarthome.phone.util.ScreenResolutionHelper;
import com.smarthome.services.IDeviceService;
import com.smarthome.services.ServiceManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 调光灯基类
 */
public abstract class AbsLightView extends LinearLayout {
	
	/**
	 * Drawable ids for the regular layout; each has a HOUSE_ twin that is chosen when mInHouse is
	 * true. They are static but not final, so reassigning one changes every instance.
	 */
	protected static int IMG_STATE_ON = R.drawable.light_on;
	protected static int IMG_STATE_OFF = R.drawable.light_off;
	protected static int IMG_SMART_PLUG_STATE_ON = R.drawable.appliance_on;
	protected static int IMG_SMART_PLUG_STATE_OFF = R.drawable.appliance_off;
	protected static int IMG_CURTAIN_NORMAL_STATE_ON = R.drawable.curtain_on;
	protected static int IMG_CURTAIN_NORMAL_STATE_OFF = R.drawable.curtain_off;
	protected static int IMG_CURTAIN_ADJUST_STATE_ON = R.drawable.curtain_adjust_on;
	protected static int IMG_CURTAIN_ADJUST_STATE_OFF = R.drawable.curtain_adjust_off;
	/**
	 * Eleven brightness icons in steps of 10, chosen by setProgress.
	 */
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
	
	/**
	 * House-mode twins of the icons above, chosen with the same mInHouse ternaries.
	 */
	protected static int HOUSE_IMG_STATE_ON = R.drawable.house_light_on;
	protected static int HOUSE_IMG_STATE_OFF = R.drawable.house_light_off;
	protected static int HOUSE_IMG_SMART_PLUG_STATE_ON = R.drawable.house_appliance_on;
	protected static int HOUSE_IMG_SMART_PLUG_STATE_OFF = R.drawable.house_appliance_off;
	protected static int HOUSE_IMG_CURTAIN_NORMAL_STATE_ON = R.drawable.house_curtain_on;
	protected static int HOUSE_IMG_CURTAIN_NORMAL_STATE_OFF = R.drawable.house_curtain_off;
	protected static int HOUSE_IMG_CURTAIN_ADJUST_STATE_ON = R.drawable.house_curtain_adjust_on;
	protected static int HOUSE_IMG_CURTAIN_ADJUST_STATE_OFF = R.drawable.house_curtain_adjust_off;
	protected static int HOUSE_IMG_STATE_ADJUST_0 = R.drawable.house_light_adjust_0;  
	protected static int HOUSE_IMG_STATE_ADJUST_10 = R.drawable.house_light_adjust_10;  
	protected static int HOUSE_IMG_STATE_ADJUST_20 = R.drawable.house_light_adjust_20;  
	protected static int HOUSE_IMG_STATE_ADJUST_30 = R.drawable.house_light_adjust_30;  
	protected static int HOUSE_IMG_STATE_ADJUST_40 = R.drawable.house_light_adjust_40;  
	protected static int HOUSE_IMG_STATE_ADJUST_50 = R.drawable.house_light_adjust_50;  
	protected static int HOUSE_IMG_STATE_ADJUST_60 = R.drawable.house_light_adjust_60;  
	protected static int HOUSE_IMG_STATE_ADJUST_70 = R.drawable.house_light_adjust_70;  
	protected static int HOUSE_IMG_STATE_ADJUST_80 = R.drawable.house_light_adjust_80;  
	protected static int HOUSE_IMG_STATE_ADJUST_90 = R.drawable.house_light_adjust_90;  
	protected static int HOUSE_IMG_STATE_ADJUST_100 = R.drawable.house_light_adjust_100; 
	
	/**数据设备录入数字，设备状态百分比字符串*/
	protected static String PROGRESS_ADJUST_0 = "0%";
	/**
	 * Label written by setProgress for each bucket; the bucket is named after its upper bound.
	 */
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
	
	/**服务器或者UI回送执行结果的定时器*/
	protected Timer mTimer300 = null;
	/**
	 * mTimer300 fires the short first stage and creates mTimer10000 for the timeout stage. Both
	 * are read and replaced only while holding this view's monitor.
	 */
	protected Timer mTimer10000 = null;
	
	/**灯的名称*/
	protected TextView mLightName;
	/**灯的状态图标，开/关 */
	protected ImageView mLightSateImageView;
	/**调节进度条图标和文字*/
	protected TextView mAdjustProgress;
	protected ImageView mAdjustProgressImageView;
	/**调节进度回调接口*/
	protected ProgressCallBack mCallBack;
	/**支持设备数据*/
	protected SmartControlDevice mDevice;
	/**设备服务*/
	protected IDeviceService mDeviceService = ServiceManager.getDeviceService();
	/** 背景选择PopUpWindow */
	private BackgroundSelectorWind backgroundSelectorWind = null;
	
	/**
	 * Created lazily on the first long press and then reused.
	 */
	public ScreenResolutionHelper mScreenResolutionHelper = null;
	
	/**
	 * Read each time initUI or setProgress runs, so a change shows only after the next redraw.
	 */
	protected boolean mInHouse = false;

	/**
	 * mDeviceService is already taken from ServiceManager by its field initializer before this
	 * body runs.
	 */
	public AbsLightView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setGravity(Gravity.CENTER);
	}
	
	public AbsLightView(Context context) {
		this(context, null);
	}
	
	public void onRegisterProgressCallBack(ProgressCallBack callBack){
		mCallBack = callBack;
	}
	

	/**
	 * 设置调节进度
	 * 
	 * @param progress 0~100
	 */
	public void setProgress(int progress){
		// Applied on every call, so house text size survives a later text update.
		if (mAdjustProgress != null && mInHouse) {
			mAdjustProgress.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.text_size_house));
		}
		
		// Values round up to the next multiple of 10; for example 35 matches the 30 to 40 branch
		// and shows "40%" with the 40 icon, while only an exact 0 shows 0%. Values below 0 or
		// above 100 match no branch and leave the text and icon unchanged. Both progress views
		// must be non-null here; initUI checks mAdjustProgress before calling.
		if(progress == 0){
			mAdjustProgress.setText(PROGRESS_ADJUST_0);
			mAdjustProgressImageView.setImageResource(mInHouse ? HOUSE_IMG_STATE_ADJUST_0 : IMG_STATE_ADJUST_0);
		} else if(progress > 0 && progress <= 10){
			mAdjustProgress.setText(PROGRESS_ADJUST_10);
			mAdjustProgressImageView.setImageResource(mInHouse ? HOUSE_IMG_STATE_ADJUST_10 : IMG_STATE_ADJUST_10);
		} else if(progress > 10 && progress <= 20){
			mAdjustProgress.setText(PROGRESS_ADJUST_20);
			mAdjustProgressImageView.setImageResource(mInHouse ? HOUSE_IMG_STATE_ADJUST_20 : IMG_STATE_ADJUST_20);
		} else if(progress > 20 && progress <= 30){
			mAdjustProgress.setText(PROGRESS_ADJUST_30);
			mAdjustProgressImageView.setImageResource(mInHouse ? HOUSE_IMG_STATE_ADJUST_30 : IMG_STATE_ADJUST_30);
		} else if(progress > 30 && progress <= 40){
			mAdjustProgress.setText(PROGRESS_ADJUST_40);
			mAdjustProgressImageView.setImageResource(mInHouse ? HOUSE_IMG_STATE_ADJUST_40 : IMG_STATE_ADJUST_40);
		} else if(progress > 40 && progress <= 50){
			mAdjustProgress.setText(PROGRESS_ADJUST_50);
			mAdjustProgressImageView.setImageResource(mInHouse ? HOUSE_IMG_STATE_ADJUST_50 : IMG_STATE_ADJUST_50);
		} else if(progress > 50 && progress <= 60){
			mAdjustProgress.setText(PROGRESS_ADJUST_60);
			mAdjustProgressImageView.setImageResource(mInHouse ? HOUSE_IMG_STATE_ADJUST_60 : IMG_STATE_ADJUST_60);
		} else if(progress > 60 && progress <= 70){
			mAdjustProgress.setText(PROGRESS_ADJUST_70);
			mAdjustProgressImageView.setImageResource(mInHouse ? HOUSE_IMG_STATE_ADJUST_70 : IMG_STATE_ADJUST_70);
		} else if(progress > 70 && progress <= 80){
			mAdjustProgress.setText(PROGRESS_ADJUST_80);
			mAdjustProgressImageView.setImageResource(mInHouse ? HOUSE_IMG_STATE_ADJUST_80 : IMG_STATE_ADJUST_80);
		} else if(progress > 80 && progress <= 90){
			mAdjustProgress.setText(PROGRESS_ADJUST_90);
			mAdjustProgressImageView.setImageResource(mInHouse ? HOUSE_IMG_STATE_ADJUST_90 : IMG_STATE_ADJUST_90);
		} else if(progress > 90 && progress <= 100){
			mAdjustProgress.setText(PROGRESS_ADJUST_100);
			mAdjustProgressImageView.setImageResource(mInHouse ? HOUSE_IMG_STATE_ADJUST_100 : IMG_STATE_ADJUST_100);
		} 
	}

	protected Context mContext;
	
	/**
	 * 清除定时器
	 */
	protected synchronized void removeTimer(){
		// Acts only when a timer is pending, so calling this with no timers sends no dismiss
		// broadcast.
		if(mTimer300 != null || mTimer10000 != null){
			if(mTimer300 != null){
				mTimer300.cancel();
				mTimer300 = null;
			}
			if(mTimer10000 != null){
				mTimer10000.cancel();
				mTimer10000 = null;
			}
			//发通知关闭对话框
			Intent intent = new Intent("com.smarthome.DIALOAG_DISMISS");
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
		}
	}
	
	/**
	 * 创建定时器
	 */
	protected synchronized void addTimer(){
		if(mTimer300 != null){
			mTimer300.cancel();
		}
		if(mTimer10000 != null){
			mTimer10000.cancel();
			mTimer10000 = null;
		}
		// Kept in a local so the task can tell whether it has been superseded.
		final Timer timer300 = new Timer();
		mTimer300 = timer300;
		mTimer300.schedule(new TimerTask() {
					
					@Override
					public void run() {
						synchronized (AbsLightView.this) {
							// Timer.cancel does not stop a task that has already started. Holding
							// the same lock as addTimer and removeTimer, this identity check makes
							// a stale task return without broadcasting.
							if(mTimer300 != timer300){
								return;
							}
							Intent intent = new Intent("com.smarthome.CONTROL_TIMER_CONTROLING");
							LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
							// Made under the lock, so a removeTimer that runs later can find and
							// cancel it. For a tap at 0 ms, the controlling broadcast comes at 300
							// ms and the timeout at about 10300 ms unless cancelled.
							mTimer10000 = new Timer();
							mTimer10000.schedule(new TimerTask() {
								
								@Override
								public void run() {
									// This inner task has no identity check; only cancelling
									// mTimer10000 stops it.
									Intent intent = new Intent("com.smarthome.CONTROL_TIMER_TIME_OUT");
									LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
								}
							}, 10000);
						}
					}
				}, 300);
	}
	
	/**
	 * UI配置
	 */
	public void initUI(){
		// A stored background index goes through setBackground; otherwise the default depends on
		// the house mode.
		Integer backInteger = mDevice.getBackground();
		if(backInteger != null){
			setBackground(backInteger);
		}else {
			if (mInHouse) {
				setBackgroundResource(R.drawable.house_item_bg);
			} else {
				setBackgroundResource(R.drawable.light_bg_small);
			}
		}
		
		// Every redraw ends any pending command timers and, if some were pending, broadcasts the
		// dialog dismiss.
		removeTimer();
		
		if(mLightName!= null){
			mLightName.setText(mDevice.getName());
			if (mInHouse) {
				mLightName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.text_size_house));
			}
		}
		

		// No cached state is drawn as off at 0%.
		DeviceState deviceState = DeviceStateCache.getCache(mDevice.getNumber());
		if(deviceState == null){
			if(mLightSateImageView != null){
				mLightSateImageView.setImageResource(mInHouse ? HOUSE_IMG_STATE_OFF : IMG_STATE_OFF);
			}
			
			if(mAdjustProgress != null){
				setProgress(0);
			}
			
		}else {
			// "关" and "亮度0%" give the off icon; any other key, including one the parser does not
			// recognise, gives the on icon.
			String keyState = ParserManager.getDeviceStateKey(mDevice, deviceState.getState());
			//UI开始根据设备状态配置
			
			if(mLightSateImageView != null){
				if("关".equals(keyState) || "亮度0%".equals(keyState)){
					mLightSateImageView.setImageResource(mInHouse ? HOUSE_IMG_STATE_OFF : IMG_STATE_OFF);
				}else {
					mLightSateImageView.setImageResource(mInHouse ? HOUSE_IMG_STATE_ON : IMG_STATE_ON);
				}
			}
			
			if(mAdjustProgress != null){
				// Only the exact "亮度N%" keys for multiples of 10 move the progress; any other key
				// leaves the progress views as they were.
				if("亮度0%".equals(keyState)){
					setProgress(0);
				}else if("亮度10%".equals(keyState)){
					setProgress(10);
				}else if("亮度20%".equals(keyState)){
					setProgress(20);
				}else if("亮度30%".equals(keyState)){
					setProgress(30);
				}else if("亮度40%".equals(keyState)){
					setProgress(40);
				}else if("亮度50%".equals(keyState)){
					setProgress(50);
				}else if("亮度60%".equals(keyState)){
					setProgress(60);
				}else if("亮度70%".equals(keyState)){
					setProgress(70);
				}else if("亮度80%".equals(keyState)){
					setProgress(80);
				}else if("亮度90%".equals(keyState)){
					setProgress(90);
				}else if("亮度100%".equals(keyState)){
					setProgress(100);
				}
			}
		}
		
		
	}
	
	/**
	 * 权限配置
	 */
	public void setAuth(){
		// Tiles with a progress view also lose the touch listener on the adjust icon. Without
		// permission, click listeners are removed and the view is dimmed. With permission nothing
		// changes, so install listeners first. Long-click listeners are not removed here.
		if(mAdjustProgress != null){
			if(!AuthTool.isHasPermission(mDevice)){
				mLightSateImageView.setOnClickListener(null);
				mAdjustProgressImageView.setOnTouchListener(null);
				setOnClickListener(null);
				ViewTool.setAlphaInvalid(this);
			}
		}else {
			if(!AuthTool.isHasPermission(mDevice)){
				mLightSateImageView.setOnClickListener(null);
				setOnClickListener(null);
				ViewTool.setAlphaInvalid(this);
			}
		}
	}
	
	/**
	 * 设置背景选择的响应监听
	 */
	public void setBackgroundSelectLinstener(){
		//长按背景跳出选择背景PopUpWindow
		setOnLongClickListener(onLongClickListener);
		//点击设备，开关灯
		setOnClickListener(onClickListener);
		//设置开关图片可以长按选择背景
		mLightSateImageView.setOnLongClickListener(onLongClickListener);
	}
	
	/**
	 * 设置背景
	 * @param resId
	 */
	public void setBackground(int resId){
		// The argument is an index into BackgroundSelectorWind.mColorArray, not a resource id.
		// Negative or too-large values fall back to light_bg_small, even in house mode.
		if(resId>=0&&resId<BackgroundSelectorWind.mColorArray.length){
			setBackgroundResource(BackgroundSelectorWind.mColorArray[resId]);
		}else{
			setBackgroundResource(R.drawable.light_bg_small);
		}
	}
	
	/**
	 * 点击设备的响应
	 */
	protected OnClickListener onClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// Dimmable devices with no cached state get "亮度100%", other devices "开". With cached
			// state the command only toggles: an off or 0% key sends "开", anything else sends "关".
			if(mDevice != null){
				//查询设备状态
				DeviceState deviceState = DeviceStateCache.getCache(mDevice.getNumber());
				// Timers start for every tap on a tile that has a device, whichever command
				// follows.
				addTimer();
				if(deviceState == null){
					Log.d("DIGITALHOME_CONTROL","开灯");
					if("可调灯".equals(mDevice.getProperty())){
						mDeviceService.controlDeviceCommand(mDevice, "亮度100%");
					}else {
						mDeviceService.controlDeviceCommand(mDevice, "开");
					}
				}else {
					String keyState = ParserManager.getDeviceStateKey(mDevice, deviceState.getState());
					if("关".equals(keyState) || "亮度0%".equals(keyState)){
						Log.d("DIGITALHOME_CONTROL","开灯");
						mDeviceService.controlDeviceCommand(mDevice, "开");
					}else {
						mDeviceService.controlDeviceCommand(mDevice, "关");
						Log.d("DIGITALHOME_CONTROL","关灯");
					}
					
				}
			}
			
		}
	};
	
	/**
	 * 长按设备的响应
	 */
	protected OnLongClickListener onLongClickListener = new OnLongClickListener() {
		
		@Override
		public boolean onLongClick(View v) {
			// Each long press inflates a fresh layout and builds a new window; the picked index
			// comes back through setBackground.
			View layout = LayoutInflater.from(mContext).inflate(R.layout.home_backgroundselector_wind, null);
			if(mScreenResolutionHelper == null){
				mScreenResolutionHelper = new ScreenResolutionHelper(mContext);	
			}
			int w = mScreenResolutionHelper.getDisPlayWidth();
			int h = mScreenResolutionHelper.getDisPlayHeight();
			backgroundSelectorWind = new BackgroundSelectorWind(
					mContext,
					mDevice,
					layout,
					BackgroundSelectorWind.getScreenWidth(w),
					BackgroundSelectorWind.getScreenHeight(h),
					new BackgroundSelectorWind.IBackgroundChangeCallback() {
						@Override
						public void changeBackground(int resid) {
							setBackground(resid);
						}
					});
			backgroundSelectorWind.setFocusable(true);
			backgroundSelectorWind.setOutsideTouchable(true);
			// An empty background drawable is set so that, on older Android, outside touches can
			// dismiss the PopupWindow.
			backgroundSelectorWind.setBackgroundDrawable(new BitmapDrawable());
			backgroundSelectorWind.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
				}
			});
			backgroundSelectorWind.showAtLocation(AbsLightView.this,
					Gravity.CENTER, 0, 0);
			// Returning true uses up the long press, so the tap handler does not also toggle the
			// device.
			return true;
		}
	};
	
	public SmartControlDevice getmDevice() {
		return mDevice;
	}
	
	/**
	 * 设置设备
	 * 
	 * @param device
	 */
	public void setDevice(SmartControlDevice device) {
		// Redraws at once, so the child views and mInHouse must already be set.
		mDevice = device;
		initUI();
	}

	public void setInHouse(boolean in) {
		mInHouse = in;
	}

	/**
	 * 设置是否可以操作
	 * 
	 * @param onclickable
	 */
	public abstract void setOnclickable(boolean onclickable);
	
	
	/**
	 * Not called by this class; subclasses read mCallBack.
	 */
	public static interface ProgressCallBack{
		/**
		 * 进度回调
		 * @param value 0~100
		 */
		void progress(int value);
	}
}
