/*
 * A FrameLayout that shows a house floor-plan image at child index 0, with one icon view above it
 * for each permitted device and scene config, each placed from the coordinates stored in its
 * config. Items with no house go into a separate slide strip instead. Callers set the handler and
 * the config lists before init, because init reads both lists and loadHouse posts the title
 * through the handler. The maps mViewDevice and mDeviceView link each icon and its name both ways;
 * touch listeners, refresh passes and house moves use them to find the config for a view. When
 * dragging is enabled, a release clamps the icon inside the background and saves its rectangle
 * through HouseManager, and two downs within 250 ms move the item between the current house and
 * the slide.
 */
package com.smarthome.phone.house;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.smarthome.core.authentication.AuthTool;
import com.smarthome.core.controlcenter.CentralAdministration;
import com.smarthome.core.db.DeviceState;
import com.smarthome.core.db.DeviceStateCache;
import com.smarthome.model.House;
import com.smarthome.model.HouseDeviceConfig;
import com.smarthome.model.HouseSceneConfig;
import com.smarthome.model.Scene;
import com.smarthome.model.SmartControlDevice;
import com.smarthome.phone.R;
import com.smarthome.phone.TimerManager;
import com.smarthome.phone.control.DoorlockControlActivity;
import com.smarthome.phone.control.PanelAirConditionActivity;
import com.smarthome.phone.control.PanelBackgroundActivity;
import com.smarthome.phone.control.PanelDefaultActivity;
import com.smarthome.phone.control.PanelIndependentAirConditionActivity;
import com.smarthome.phone.control.PanelTPDActivity;
import com.smarthome.phone.util.ScreenResolutionHelper;
import com.smarthome.phone.widget.AbsLightView;
import com.smarthome.phone.widget.CurtainView;
import com.smarthome.phone.widget.LightAdjustView;
import com.smarthome.phone.widget.LightView;
import com.smarthome.phone.widget.SmartPlugView;
import com.smarthome.phone.widget.ViewTool;
import com.smarthome.services.IDeviceService;
import com.smarthome.services.ISceneService;
import com.smarthome.services.ServiceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 可以将home内的widget拖放到任意位置，并保存其坐标
 */
public class DragWidgetFrameLayout extends FrameLayout {

	/**
	 * Clamp rectangle used by both drag listeners. It is recomputed on every ACTION_UP: left and
	 * top are 0, right is the background width, and bottom is the background height minus the
	 * slide height.
	 */
	private int bound_l = 0;
	private int bound_t = 0;
	private int bound_r = 0;
	private int bound_b = 0;

	/**
	 * 背景
	 */
	public static final float BASE_BG_SCALE_RATE = 0.5f;

	/**
	 * 图标
	 */
	public static final float BASE_ICON_SCALE_RATE = 1 * 0.5f;

	public static final int BORDER_X = 100;
	public static final int BORDER_Y = 100;

	/**
	 * Codes handled by dragHandler; MSG_DRAG_ELECTRIC is the only case it acts on.
	 */
	public static final int UPDATE_DRAG = 2;
	public static final int ADD_ELECTRICS = 1;

	public static final int MSG_UPDATE_POS = 0x02;
	public static final int MSG_DRAG_ELECTRIC = 0x01;
	/**
	 * Sent to the handler given in setHouseHandler, with the bundle keys "title" and "content"
	 * respectively.
	 */
	public static final int MSG_SET_TITLE = 3;
	public static final int MSG_SHOW_ERROR = 4;

	/**
	 * Created in init, so registerElectricStatusRx must run after init.
	 */
	private LocalElectricBrodcastReceiver mLocalElectricBrodcastReceiver;

	/**
	 * Source of house bitmaps and the store that every position and house-membership change is
	 * written back to.
	 */
	private final HouseManager mHouseManager = HouseManager.getInstance();

	/**
	 * 引用
	 */
	private Context mContext = null;
	
	private DevPosRefreshReceiver mDevPosRefreshReceiver;
	
	/**
	 * Set true only at the end of init; onLayout re-applies saved positions only once this is
	 * true.
	 */
	private boolean inited = false;
	
	/**
	 * dragable decides whether touch listeners are installed; controllable decides whether click
	 * listeners are attached and which banner height updatePos subtracts.
	 */
	private boolean dragable = false;
	private boolean controllable = false;
	
	/**
	 * Strip for items whose config has no house. It may be null, in which case init and
	 * addSoftScene do not add house-less items anywhere.
	 */
	private LinearLayout mSlide;
	
	private DragResizeImageView mHouseImageView;
	
	/**
	 * Equal to BASE_BG_SCALE_RATE, so the factor BASE_BG_SCALE_RATE * (1 / customeBgScale) in
	 * updatePosResize works out to 1.
	 */
	private final float customeBgScale = BASE_BG_SCALE_RATE;
	private final float customeIconScale = BASE_ICON_SCALE_RATE;

	/**
	 * Ensures updatePos moves the background to the base origin only on its first call.
	 */
	private boolean isMoved = false;

	/**
	 * Subtracted from mBaseY in updatePos: the first value when controllable, the second
	 * otherwise.
	 */
	public static final int TOP_BANNER_HEIGHT_FRAGMENT = 67;
	public static final int TOP_BANNER_HEIGHT_SETTING = 83;

	
	public int mCurrentHouseIdx = 0;
	/**
	 * Filled by loadHouse; the current house is whichever name the set's iterator yields first.
	 */
	public HashSet<String> mAllHouse;
	public String mCurrentHouse;
	
	/**
	 * Both maps are keyed by name, and devices and scenes share them. A scene and a device with
	 * the same name therefore overwrite each other's entry, and so does a later view for the same
	 * name.
	 */
	public Hashtable<View, String> mViewDevice = new Hashtable<View, String>();
	public Hashtable<String, View> mDeviceView = new Hashtable<String,View>();
	
	private DragListener dragListener;

	/**
	 * Set by init only when a slide is supplied, from the size the layout has at that moment.
	 */
	public int dragAreaWight = 0;
	public int dragAreaHight = 0;
	/**
	 * Origin of the centred, half-scaled background, computed in updatePos. updatePos and
	 * updatePosResize add it to the stored config coordinates.
	 */
	private int mBaseX;
	private int mBaseY;
	private IDeviceService mDeviceService = ServiceManager.getDeviceService();

	private Handler mHouseHandler;

	/**
	 * Keyed by device number, not name, so the state receiver can find a view from the devId extra
	 * of a broadcast.
	 */
	private Map<String, AbsLightView> mDeviceViewMap = null;
	
	private final ScreenResolutionHelper mResolution;
	
	/**
	 * Replaced by setHouseDeviceConfigData. The index of a config in this list is the index passed
	 * to getElectricsView.
	 */
	private List<HouseDeviceConfig> mHouseDeviceConfigList = new ArrayList<HouseDeviceConfig>();
	
	private List<HouseSceneConfig> mHouseSceneConfigList = new ArrayList<HouseSceneConfig>();

	/**
	 * Shifts all four edges of the config at "index" by the move deltas and saves the result. With
	 * scale 1, a left of 100 and moveX of 12 give 112, and the width stays the same because right
	 * moves by the same amount.
	 */
	@SuppressLint("HandlerLeak")
	private final Handler dragHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_DRAG_ELECTRIC:
				float scale = 1.0f;
				Bundle bundle = msg.getData();
				int index = bundle.getInt("index");
				int moveX = bundle.getInt("moveX");
				int moveY = bundle.getInt("moveY");
				HouseDeviceConfig deviceConfig = mHouseDeviceConfigList.get(index);
				deviceConfig.setLeft(deviceConfig.getLeft() + Math.round(moveX * scale));
				deviceConfig.setTop(deviceConfig.getTop() + Math.round(moveY * scale));
				deviceConfig.setRight(deviceConfig.getRight() + Math.round(moveX * scale));
				deviceConfig.setBottom(deviceConfig.getBottom() + Math.round(moveY * scale));
				mHouseManager.updateDevice(deviceConfig);
				break;
			default:
				break;
			}
		}
	};
	
	public DragWidgetFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		mResolution = new ScreenResolutionHelper(context);
		mDeviceViewMap = new HashMap<String, AbsLightView>();
	}

	public DragWidgetFrameLayout(Context context) {
		this(context, null);
	}

	public DragWidgetFrameLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * super.onLayout places the children by FrameLayout rules. The refresh passes then re-apply
	 * the saved rectangles, so a layout pass does not undo dragged positions.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (this.isInited()) {
			refreshAllElectrics();
			refreshAllSoftScene();
		}
	}
	
	/**
	 * A value of -1 on any edge means no saved position. Such a view goes to (20, 20) and keeps
	 * its current size, so an 80x60 view is laid out at (20, 20, 100, 80). Scenes without
	 * permission or without a registered view are left alone.
	 */
	private void refreshAllSoftScene() {
		if (mHouseSceneConfigList != null) {
			for (HouseSceneConfig houseSceneConfig : mHouseSceneConfigList) {
				
				Scene scene = houseSceneConfig.getScene();
				
				if (AuthTool.isHasPermission(scene)) {
					String devName = scene.getName();
					View iView = mDeviceView.get(devName);
					if (iView == null) {
						continue;
					}
					
					int l = houseSceneConfig.getLeft();
					int t = houseSceneConfig.getTop();
					int r = houseSceneConfig.getRight();
					int b = houseSceneConfig.getBottom();
					
					if (l != -1 && t != -1 && r != -1 && b != -1) {
						iView.layout(l, t, r, b);
					} else {
						iView.layout(20, 20, iView.getWidth() + 20,
								iView.getHeight() + 20);
					}
				}
			}
			
		}
	}

	/**
	 * Same placement rule as refreshAllSoftScene for devices. It skips configs with no device, the
	 * two excluded categories and devices the user has no permission for.
	 */
	private void refreshAllElectrics() {
		List<HouseDeviceConfig> allDevice = mHouseDeviceConfigList;
		if (allDevice != null) {
			for (HouseDeviceConfig houseDeviceConfig : allDevice) {

				SmartControlDevice dev = houseDeviceConfig.getDevice();
				if (dev != null) {
					// These two categories never get an icon in init, so this pass leaves them
					// out.
					if (dev.getCategory().equals("传感器")
							|| dev.getCategory().equals("报警设备")) {

					} else {
						if (AuthTool.isHasPermission(dev)) {
							String devName = dev.getName();
							View iView = mDeviceView.get(devName);

							int l = houseDeviceConfig.getLeft();
							int t = houseDeviceConfig.getTop();
							int r = houseDeviceConfig.getRight();
							int b = houseDeviceConfig.getBottom();

							if (l != -1 && t != -1 && r != -1 && b != -1) {
								iView.layout(l, t, r, b);
							} else {
								iView.layout(20, 20, iView.getWidth() + 20,
										iView.getHeight() + 20);
							}
						}
					}
				}
			}
			
		}
	}

	/**
	 * A null or empty name is ignored. Otherwise the title and background change, and every
	 * permitted item that has a house is shown only if that house is the new current one. Slide
	 * items, which have no house, are not touched.
	 */
	public void switchHouse(String houseName) {

		if (houseName == null || houseName.length() == 0) {
			return;
		}

		mCurrentHouse = houseName;
		changeHouseTitle(mCurrentHouse);
		changeBackground(mCurrentHouse);

		if (mHouseSceneConfigList != null) {
			for (HouseSceneConfig houseSceneConfig : mHouseSceneConfigList) {

				Scene scene = houseSceneConfig.getScene();
				if (AuthTool.isHasPermission(scene)) {
					String devName = scene.getName();
					View view = mDeviceView.get(devName);
					House house = houseSceneConfig.getHouse();
					if (null != view && null != house) {
						if (mCurrentHouse.equals(house.getName())) {
							view.setVisibility(View.VISIBLE);
						} else {
							view.setVisibility(View.INVISIBLE);
						}
					}
				}
			}
		}

		List<HouseDeviceConfig> allDeviceConfigs = mHouseDeviceConfigList;
		if (allDeviceConfigs != null) {
			for (HouseDeviceConfig houseDeviceConfig : allDeviceConfigs) {
				SmartControlDevice dev = houseDeviceConfig.getDevice();
				if (dev.getCategory().equals("传感器")
						|| dev.getCategory().equals("报警设备")) {
					continue;
				}
				
				if (AuthTool.isHasPermission(dev)) {
					String devName = dev.getName();
					View view = mDeviceView.get(devName);
					House house = houseDeviceConfig.getHouse();
					if (null != view && null != house) {
						if (mCurrentHouse.equals(house.getName())) {
							view.setVisibility(View.VISIBLE);
						} else {
							view.setVisibility(View.INVISIBLE);
						}
					}
				}
			}
		}
	}

	/**
	 * The lists are stored as given, not copied. This must run before init, which reads the size
	 * of the device list.
	 */
	public void setHouseDeviceConfigData(
			List<HouseDeviceConfig> houseDeviceConfigList, 
			List<HouseSceneConfig> houseSceneConfigList) {
		mHouseDeviceConfigList = houseDeviceConfigList;
		mHouseSceneConfigList = houseSceneConfigList;
	}
	
	/**
	 * Adds an icon only for scenes of type 1 that the user has permission for. i counts every
	 * non-null scene config, so it is the scene's position among the non-null entries. Scenes with
	 * a named house are added to this layout, visible only when that house is current; the rest go
	 * to the slide with a 10 px right margin.
	 */
	private void addSoftScene(boolean canDrag, boolean canControl) {
		int i = 0;
		
		for (HouseSceneConfig houseSceneConfig : mHouseSceneConfigList) {
			Scene scene = houseSceneConfig.getScene();
			if (null == scene) {
				continue;
			}
			
			if (scene.getType() == 1) {										//场景

				if (AuthTool.isHasPermission(scene)) {
					View sceneView = getElectricsView2(i, scene);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					sceneView.setClickable(true);
					sceneView.setFocusable(true);
					// Each scene view gets its own DragListener2, so gesture state and double-tap
					// timing are kept per view. Device views share the single DragListener created
					// in init.
					if (canDrag){
						sceneView.setOnTouchListener(new DragListener2());
					}	
					
					House house = houseSceneConfig.getHouse();

					if (house != null
							&& (house.getName() != null && !house.getName()
									.equals(""))) {
						this.addView(sceneView, lp);

						if (!house.getName().equals(mCurrentHouse)) {
							sceneView.setVisibility(View.INVISIBLE);
						} else {
							sceneView.setVisibility(View.VISIBLE);
						}
					} else {
						if (mSlide != null) {
							lp.rightMargin = 10;
							mSlide.addView(sceneView, lp);
						}

					}
				}
			}
			i++;
		}
	}

	/**
	 * The steps run in a fixed order. loadHouse picks mCurrentHouse first, because the visibility
	 * of each icon depends on it. Device views are built from the same list index that
	 * getElectricsView reads, then scenes are added, the receivers are created, and finally the
	 * background is inserted and inited is set.
	 */
	@SuppressLint({ "NewApi", "NewApi" })
	public void init(boolean canDrag, boolean canControl, LinearLayout slide) {
		
		dragable = canDrag;
		controllable  = canControl;
		mSlide = slide;
		
		loadHouse();
		
		if (mSlide != null) {
			dragAreaWight = this.getWidth();
			dragAreaHight = this.getHeight() - mSlide.getHeight();
		}
		
		dragListener = new DragListener();
			
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		List<HouseDeviceConfig> allDevice = mHouseDeviceConfigList;
		int count = allDevice.size();
		// Both maps are cleared so that only the views built in this call are registered.
		mViewDevice.clear();
		mDeviceView.clear();
		
		for (int i = 0; i < count; i++) {
			HouseDeviceConfig houseDeviceConfig = allDevice.get(i);
			SmartControlDevice dev = houseDeviceConfig.getDevice();
			// Sensor-type and alarm-type devices get no view, so they appear neither in the maps
			// nor in the layout.
			if ("传感器".equals(dev.getCategory())
					|| "报警设备".equals(dev.getCategory())) {

			} else {
				if (AuthTool.isHasPermission(dev)) {
					View iView = getElectricsView(i);
					
					mViewDevice.put(iView, dev.getName());
					mDeviceView.put(dev.getName(), iView);
					
					iView.setClickable(true);
					iView.setFocusable(true);
					
					if (dragable){
						iView.setOnTouchListener(dragListener);
					}	
					
					House house = houseDeviceConfig.getHouse();					
					if (house != null
							&& (house.getName() != null && !house.getName()
									.equals(""))) {
						this.addView(iView, lp);
						if (!house.getName().equals(mCurrentHouse)) {
							iView.setVisibility(View.INVISIBLE);
						} else {
							iView.setVisibility(View.VISIBLE);
						}
					} else {
						if (mSlide != null) {
							lp.rightMargin = 10;
							mSlide.addView(iView, lp);
						}
						
					}
				}
			}
		}
		
		addSoftScene(canDrag, canControl);

		mLocalElectricBrodcastReceiver = new LocalElectricBrodcastReceiver();
		
		mDevPosRefreshReceiver = new DevPosRefreshReceiver();

		//全局背景
		mHouseImageView = new DragResizeImageView(mContext);
		
		// The house bitmap is used when there is a current house. The default picture is used when
		// there is none, or when the house has no bitmap.
		Bitmap bm = null;
		if (mCurrentHouse != null) {
			bm = mHouseManager.getHouseBitmap(mCurrentHouse);
		} else {
			bm = mHouseManager.getDefaultPic();
		}
		
		if (bm == null) {
			bm = mHouseManager.getDefaultPic();
		}
		
		LayoutParams lpHouse = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mHouseImageView.setLayoutParams(lpHouse);	
		
		mHouseImageView.setClickable(true);
		mHouseImageView.setFocusable(true);
		
		// The scale fits the image width to the screen width; for example, a 1080 px wide screen
		// and a 2160 px wide image give 0.5.
		int imgWidth = bm.getWidth();
		int screenWidth = mResolution.getDisPlayWidth();
		
		float scale = (float) screenWidth / imgWidth;
		mHouseImageView.setScaleRate(scale);
		
		// The background is added at index 0 so it draws beneath the device views; updatePosResize
		// relies on that index.
		addView(mHouseImageView, 0);		
		
		inited = true;
	}
	
	/**
	 * An empty set leaves mCurrentHouse null. changeHouseTitle then shows placeholder text, and
	 * the drag listeners refuse double-tap house moves.
	 */
	private void loadHouse() {
		mAllHouse = HouseManager.getInstance().getAllHouse();

		if (mAllHouse.size() == 0) {
			mCurrentHouse = null;
		} else {
			Iterator<String> it = mAllHouse.iterator();
			if (it.hasNext()) {
				mCurrentHouse = it.next();
			}
		}
		
		changeHouseTitle(mCurrentHouse);
	}
	
	/**
	 * The title is sent as MSG_SET_TITLE to mHouseHandler, so the title UI is updated by whatever
	 * code owns that handler. setHouseHandler must have been called first, or obtainMessage runs
	 * on a null handler.
	 */
	public void changeHouseTitle(String title) {
		if (title == null) {
			title = "无房型请添加";
		}
		
		Message msg = mHouseHandler.obtainMessage(MSG_SET_TITLE);
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		msg.setData(bundle);
		msg.sendToTarget();
	}

	/**
	 * Rebuilds all children. removeAllViews also drops the background, so addBgView puts it back
	 * at index 0 before the icons are added. Unlike init, this method does not clear the maps,
	 * filters neither device permission nor scene type, adds no house-less item to the slide, and
	 * hides items of other houses with GONE rather than INVISIBLE.
	 */
	public void update() {
		int count = getChildCount();

		loadHouse();

		count = getChildCount();

		this.removeAllViews();
		count = getChildCount();

		addBgView();

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		List<HouseDeviceConfig> allDevice = mHouseDeviceConfigList;
		int count1 = allDevice.size();
		int i;
		for (i = 0; i < count1; i++) {
			HouseDeviceConfig houseDeviceConfig = allDevice.get(i);
			SmartControlDevice dev = houseDeviceConfig.getDevice();
			if (null == dev)
				continue;

			if ("传感器".equals(dev.getCategory())
					|| "报警设备".equals(dev.getCategory())) {

			} else {
				// For a device without permission, getElectricsView already returns a view set to
				// GONE, so that view stays hidden even when its house is current.
				View iView = getElectricsView(i);
				mViewDevice.put(iView, dev.getName());
				mDeviceView.put(dev.getName(), iView);
				iView.setClickable(true);
				iView.setFocusable(true);
				if (dragable) {
					iView.setOnTouchListener(dragListener);
				}
				House house = houseDeviceConfig.getHouse();
				if (house != null
						&& (house.getName() != null && !house.getName().equals(
								""))) {
					this.addView(iView, lp);
					if (!house.getName().equals(mCurrentHouse)) {
						iView.setVisibility(View.GONE);
					}
				}

			}
		}
		
		i = 0;
		for (HouseSceneConfig houseSceneConfig : mHouseSceneConfigList) {
			
			Scene scene = houseSceneConfig.getScene();
			if (null == scene) {
				continue;
			}
						View iView = getElectricsView2(i, scene);
						mViewDevice.put(iView, scene.getName());
						mDeviceView.put(scene.getName(), iView);
						iView.setClickable(true);
						iView.setFocusable(true);
						if (dragable) {
							iView.setOnTouchListener(new DragListener2());
						}
						House house = houseSceneConfig.getHouse();
						if (house != null
								&& (house.getName() != null && !house.getName().equals(
										""))) {
							this.addView(iView, lp);
							if (!house.getName().equals(mCurrentHouse)) {
								iView.setVisibility(View.GONE);
							}
						}
			i++;
		}
	}

	/**
	 * Listens on the local broadcast bus for the device-state action; pair it with
	 * unregisterElectricStatusRx.
	 */
	public void registerElectricStatusRx() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.smarthome.control.dev_state");
		LocalBroadcastManager.getInstance(mContext).registerReceiver(
				mLocalElectricBrodcastReceiver, intentFilter);
	}

	public void unregisterElectricStatusRx() {
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(
				mLocalElectricBrodcastReceiver);
	}

	/**
	 * Centres the half-scaled house bitmap in this layout and raises it by the banner height. For
	 * example, a 1080x1500 layout and a 1600x1200 bitmap give an 800x600 image, mBaseX = 140, and
	 * mBaseY = 450 - 67 = 383 when controllable. Edited configs are laid out at the origin plus
	 * their stored offsets. Unedited ones are placed in a grid, stored relative to the origin,
	 * marked edited and saved in one batch at the end.
	 */
	public void updatePos() {
		Bitmap bm = mHouseManager.getHouseBitmap(mCurrentHouse);

		int imgWidth = (int) (bm.getWidth() * BASE_BG_SCALE_RATE);
		int imgHeight = (int) (bm.getHeight() * BASE_BG_SCALE_RATE);

		mBaseX = (this.getWidth() - imgWidth) / 2;
		mBaseY = (this.getHeight() - imgHeight) / 2;

		if (controllable) {
			mBaseY -= TOP_BANNER_HEIGHT_FRAGMENT;
		} else {
			mBaseY -= TOP_BANNER_HEIGHT_SETTING;
		}

		int ICON_PADDING_X = 20;
		int ICON_PADDING_Y = 20;
		int ICON_PADDING_GAP = 15;

		//首次进入，初始化背景位置
		if (!isMoved && bm != null) {
			mHouseImageView.move(mBaseX, mBaseY);
			isMoved = true;
		}

		int uneditCount = 0;
		int l = mBaseX + ICON_PADDING_X;
		int t = mBaseY + ICON_PADDING_Y;

		int l_iter = l;

		List<HouseDeviceConfig> allDevice = mHouseDeviceConfigList;
		int count = allDevice.size();

		List<HouseDeviceConfig> updateDeviceList = new ArrayList<HouseDeviceConfig>();

		HouseDeviceConfig houseDeviceConfig = null;
		View child = null;

		for (int i = 0; i < count; i++) {
			// Each config is matched to its view by device name. Configs without a view on this
			// layout, such as sensors or devices in the slide, are skipped.
			SmartControlDevice dev = allDevice.get(i).getDevice();
			// Configs without a device yield a null child and only log a warning.
			child = dev == null ? null : mDeviceView.get(dev.getName());
			if (child != null && child.getParent() != this) {
				continue;
			}

			if (child == null) {
				Log.w("DIGITALHOME_HOUSE", "WARNING!Device View Is Null");
			} else {
				houseDeviceConfig = allDevice.get(i);
				//使用上次保存的位置
				if (houseDeviceConfig.getIsEdited() != 0) {
					int x = houseDeviceConfig.getLeft();
					int y = houseDeviceConfig.getTop();

					x = mBaseX + x;
					y = mBaseY + y;

					int r = houseDeviceConfig.getRight();
					r = mBaseX + r;

					int b = houseDeviceConfig.getBottom();
					b = mBaseY + b;

					child.layout(x, y, r, b);
				}
				//使用默认值
				else {
					// Default placement keeps the icon's current measured size and only chooses
					// its top-left corner.
					int iconWidth = child.getWidth();
					int iconHeight = child.getHeight();

					int r = l + iconWidth;
					int b = t + iconHeight;					
					
					child.layout(l, t, r, b);
					// Offsets are stored relative to mBaseX and mBaseY, so a later call can
					// re-place the icon even if the origin changes.
					DragPosition newPos = new DragPosition(l - mBaseX, t
							- mBaseY, r - mBaseX, b - mBaseY);

					houseDeviceConfig.setLeft(newPos.getmLeft());
					houseDeviceConfig.setTop(newPos.getmTop());
					houseDeviceConfig.setRight(newPos.getmRight());
					houseDeviceConfig.setBottom(newPos.getmBottom());
					houseDeviceConfig.setIsEdited(1);

					updateDeviceList.add(houseDeviceConfig);

					uneditCount++;
					// Unedited icons are laid out in rows of five. The step is the icon width
					// plus the gap, e.g. a 120 px icon gives 120 + 15 = 135 px. After every fifth
					// icon, t moves down by the height plus the gap and l returns to the row
					// start.
					l = l + iconWidth + ICON_PADDING_GAP;
					if (uneditCount % 5 == 0) {
						t = t + iconHeight + ICON_PADDING_GAP;
						l = l_iter;
					}
				}
			}

		}
		
		// All configs given default positions in this pass are written together in a single update
		// call.
		HouseManager.getInstance().updateDevice(updateDeviceList);
	}	
	
	/**
	 * Assumes child i + 1 belongs to config i, because the background sits at index 0. Since the
	 * scale factor is 1, x is simply the stored left plus mBaseX, so a left of 40 with mBaseX of
	 * 140 gives 180. Each view keeps its current width and height.
	 */
	public void updatePosResize() {
		List<HouseDeviceConfig> deviceConfigs = mHouseDeviceConfigList;
		int count = deviceConfigs.size();

		HouseDeviceConfig houseDeviceConfig = null;
		View child = null;
		
		for (int i = 0; i < count; i++) {
			child = getChildAt(i + 1);

			if (child == null) {
				Log.w("DIGITALHOME_HOUSE", "WARNING!Device View Is Null");
			} else {
				houseDeviceConfig = deviceConfigs.get(i);
				DragPosition pos = new DragPosition(houseDeviceConfig.getLeft(),houseDeviceConfig.getTop(),houseDeviceConfig.getRight(),houseDeviceConfig.getBottom());
				int x = (int)(pos.getmLeft() * BASE_BG_SCALE_RATE * (1 / customeBgScale)  + mBaseX );
				int y = (int) (pos.getmTop() * BASE_BG_SCALE_RATE * (1 / customeBgScale)  + mBaseY );
				
				child.layout(x, y, x + child.getWidth(), y + child.getHeight());
			}
		}
	}
	
	/**
	 * 更新背景
	 */
	public void updateBackground() {
		// postInvalidate may be called from any thread, so invalidateHouse also works from this
		// worker thread.
		new Thread() {
			@Override
			public void run() {
				invalidateHouse();
			}
		}.start();
	}

	public void invalidateHouse() {
		mHouseImageView.postInvalidate();
	}

	public boolean isInited() {
		return inited;
	}

	public void setInited(boolean inited) {
		this.inited = inited;
	}

	/**
	 * Inflates the shared item layout with the scene icon and name, and registers the view in both
	 * name maps itself. When controllable, a click queues the scene with the central control
	 * server instead of opening a screen.
	 */
	public View getElectricsView2(int index, final Scene scene) {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View electricView = inflater.inflate(R.layout.light_control_item, null);
		electricView.setBackgroundResource(R.drawable.house_item_bg);
		ImageView mImageView = (ImageView) electricView
				.findViewById(R.id.light_state);
		TextView mTextView = (TextView) electricView
				.findViewById(R.id.light_name);
		mImageView.setImageResource(R.drawable.house_hc_sence);
		mTextView.setText(scene.getName());
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext
				.getResources().getDimension(R.dimen.text_size_house));
		mViewDevice.put(electricView, scene.getName());
		mDeviceView.put(scene.getName(), electricView);

		if (controllable) {
			electricView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CentralAdministration.getServer().addDeviceControlTask(
							scene);
				}
			});

		}

		return electricView;
	}

	/**
	 * The five properties with live state get AbsLightView subclasses, registered in
	 * mDeviceViewMap by device number for state broadcasts. Every other property gets the inflated
	 * item, with an icon chosen by property and, when controllable, a click that opens the
	 * matching control activity. A device without permission gets a dimmed view with no click
	 * listener, set to GONE.
	 */
	public View getElectricsView(int index) {
		HouseDeviceConfig deviceConfig = mHouseDeviceConfigList.get(index);
		final SmartControlDevice device = deviceConfig.getDevice();
		String devName = device.getName();
		device.getCategory();
		String devProperty = device.getProperty();

		View electricView = null;
		if (devProperty.equals("可调灯") || devProperty.equals("非可调灯")
				|| devProperty.equals("升降窗帘")
				|| devProperty.equals("开合窗帘")
				|| devProperty.equals("电源控制")) {
			AbsLightView view = null;
			if (devProperty.equals("可调灯")) {
				view = new LightAdjustView(mContext);
			} else if (devProperty.equals("非可调灯")) {
				view = new LightView(mContext);
			} else if (devProperty.equals("升降窗帘")) {
				view = new CurtainView(mContext);
			} else if (devProperty.equals("开合窗帘")) {
				view = new CurtainView(mContext);
			} else if (devProperty.equals("电源控制")) {
				view = new SmartPlugView(mContext);
			}
			view.setInHouse(true);
			view.setDevice(device);
			view.setOnclickable(controllable);
			electricView = view;
			// This entry is what lets LocalElectricBrodcastReceiver refresh the view when a state
			// broadcast for this device number arrives.
			mDeviceViewMap.put(device.getNumber(), view);
		} else {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			electricView = inflater.inflate(R.layout.light_control_item, null);
			electricView.setBackgroundResource(R.drawable.light_bg_small);

			ImageView mImageView = (ImageView) electricView
					.findViewById(R.id.light_state);
			TextView mTextView = (TextView) electricView
					.findViewById(R.id.light_name);
			mTextView.setText(devName);
			mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext
					.getResources().getDimension(R.dimen.text_size_house));

			String property = device.getProperty();
			if ("红外空调".equals(property)
					|| "单体空调".equals(property)
					|| "中央空调".equals(property)) {
				mImageView
						.setImageResource(R.drawable.house_hc_air_condition);
			} else if ("电视/播放器/DVD".equals(property)) {
				mImageView.setImageResource(R.drawable.house_hc_tv);
			} else if ("红外DVD".equals(property)) {
				mImageView.setImageResource(R.drawable.house_hc_dvd);
			} else if ("背景音乐".equals(property)) {
				mImageView
						.setImageResource(R.drawable.house_hc_background_music);
			} else if ("I/O输入".equals(property)) {
				mImageView.setImageResource(R.drawable.house_hc_io);
			} else if ("场景控制器".equals(property)) {
				mImageView.setImageResource(R.drawable.house_hc_sence);
			} else if ("智能门锁".equals(property)) {
				mImageView.setImageResource(R.drawable.house_hc_doorlock);
			} else {
				mImageView.setImageResource(R.drawable.house_hc_other);
			}
			
			electricView.setClickable(true);
			electricView.setFocusable(true);
			
			if (controllable) {
				electricView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent mIntent = null;

						// The property is read from the device at click time, not when the view
						// was built.
						if ("红外空调".equals(device.getProperty())
								|| "中央空调"
										.equals(device.getProperty())) {
							mIntent = new Intent(mContext,
									PanelAirConditionActivity.class);
						} else if ("单体空调".equals(device.getProperty())) {
							mIntent = new Intent(mContext,
									PanelIndependentAirConditionActivity.class);
						} else if ("电视/播放器/DVD"
								.equals(device.getProperty())
								|| "红外DVD"
										.equals(device.getProperty())
								|| "红外功放"
										.equals(device.getProperty())) {
							mIntent = new Intent(mContext,
									PanelTPDActivity.class);
						} else if ("背景音乐"
								.equals(device.getProperty())) {
							mIntent = new Intent(mContext,
									PanelBackgroundActivity.class);
						} else if ("场景控制器".equals(device.getProperty())) {

							// A scene controller runs the scene whose name matches the device
							// name. mIntent stays null, so no activity is started for this branch.
							ISceneService sceneService = ServiceManager
									.getSceneService();

							Scene scene = sceneService.querySceneByName(device
									.getName());
							CentralAdministration.getServer()
									.addDeviceControlTask(scene);
						} else if ("智能门锁".equals(device.getProperty())) {
							
							mIntent = new Intent(mContext, DoorlockControlActivity.class);
							mIntent.putExtra("HouseCall", true);
						} else {
							mIntent = new Intent(mContext,
									PanelDefaultActivity.class);
						}

						// mIntent is null only in the scene-controller branch.
						if (mIntent != null) {
							mIntent.putExtra("DEVICE_NAME", device.getName());
							mContext.startActivity(mIntent);
						}
					}
				});
			}
		}

		if (!AuthTool.isHasPermission(device)) {
			ViewTool.setAlphaInvalid(electricView);
			electricView.setOnClickListener(null);
			electricView.clearAnimation();
			electricView.setVisibility(View.GONE);
		}

		// Runs after the branches above, so every device view ends up with this background,
		// replacing light_bg_small.
		electricView.setBackgroundResource(R.drawable.house_item_bg);

		return electricView;
	}
	

	/**
	 * Requires mHouseImageView from init. It is inserted at index 0 so that updatePosResize's i +
	 * 1 child mapping holds; loadHouse then refreshes the house set and title.
	 */
	public void addBgView() {
		addView(mHouseImageView, 0);
		loadHouse();
	}

	/**
	 * Clears mContext and the receiver references, and the unregister methods need both. Callers
	 * must therefore unregister the receivers before calling this.
	 */
	public void destory() {
		mLocalElectricBrodcastReceiver = null;
		mHouseImageView = null;		
		
		mContext = null;
	}

	/**
	 * Reads the devId extra, looks up its cached state and cancels the pending timer for that
	 * device. For the five view-backed properties, it then redraws the matching view found by
	 * device number. Broadcasts without devId, or without cached state, are ignored.
	 */
	private class LocalElectricBrodcastReceiver extends BroadcastReceiver {
		private String mDevType = null;
		private String mDevId = null;
		private String mDevState = null;

		@Override
		public void onReceive(Context context, Intent intent) {			
			mDevId = intent.getStringExtra("devId");
			if (mDevId != null) {
				DeviceState deviceState = DeviceStateCache.getCache(mDevId);
				if (deviceState != null) {
					mDevState = deviceState.getState();
					
					Log.d("DIGITALHOME_CONTROL", "房型，设备状态：" + mDevId + "," + mDevState);
					
					// The timer for this device is removed as soon as a cached state for it
					// arrives, before the view is redrawn.
					TimerManager.getInstance().removeTimer(mDevId);
					
					//更新灯状态
					if ("非可调灯".equals(deviceState.getProperty())
							|| "开合窗帘".equals(deviceState
									.getProperty())
							|| "升降窗帘".equals(deviceState
									.getProperty())
							|| "可调灯".equals(deviceState
									.getProperty())
							||"电源控制".equals(deviceState
									.getProperty())) {
						AbsLightView lightView = mDeviceViewMap
								.get(mDevId);
						if (lightView != null) {
							lightView.initUI();
						}
					}
				}
			}			
		}
	}

	/**
	 * Pairs with unregisterDevPosRefresh. Only works after init, which creates
	 * mDevPosRefreshReceiver.
	 */
	public void registerDevPosRefresh() {// 注册刷新
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.smarthome.REFLUSH_ROOM_UI");
		LocalBroadcastManager.getInstance(mContext).registerReceiver(
				mDevPosRefreshReceiver, intentFilter);
	}

	public void unregisterDevPosRefresh() {// 注销
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mDevPosRefreshReceiver);
	}

	/**
	 * Records the house as current and requests a redraw of the background view through
	 * postInvalidate. The returned bitmap is not stored here.
	 */
	public void changeBackground(String house) {
		mCurrentHouse = house;
		mHouseManager.getHouseBitmap(house);
		
		mHouseImageView.postInvalidate();
	}

	public void defaultBackground() {
		mHouseManager.getDefaultPic();
		mHouseImageView.postInvalidate();
	}

	/**
	 * On the room-refresh action, re-places icons with updatePosResize, using the current mBaseX
	 * and mBaseY.
	 */
	private class DevPosRefreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.smarthome.REFLUSH_ROOM_UI")) {
				updatePosResize();
			}
		}
	}

	/**
	 * Finds the config by the view's device name on every event. Down records the touch point,
	 * Move drags the view, and Up clamps the view into the bounds and saves it. Move and Up act
	 * only for items that already have a house, so slide items cannot be dragged, only moved by a
	 * double tap.
	 */
	private class DragListener implements OnTouchListener {
		private int mStartX;
		private int mStartY;

		private int mStopX;
		private int mStopY;

		private long lastDownTime;
		private long thisDownTime;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			String devName = mViewDevice.get(v);
			HouseDeviceConfig deviceConfig = null;
			List<HouseDeviceConfig> deviceConfigs = mHouseDeviceConfigList;
			for (int i = 0; i < deviceConfigs.size(); i++) {
				if (devName.equals(deviceConfigs.get(i).getDevice()
						.getName())) {
					deviceConfig = deviceConfigs.get(i);
					break;
				}
			}

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mStopX = (int) event.getRawX();
				mStopY = (int) event.getRawY();

				mStartX = (int) event.getX();
				// mStartX is the finger offset inside the view. mStartY is the raw y minus the
				// view's top; for example, a raw y of 500 over a top of 300 gives 200, so later
				// moves place the top 200 px above the finger.
				mStartY = mStopY - v.getTop();

				thisDownTime = event.getDownTime();
				// Downs at 1000 ms and 1180 ms are 180 ms apart, which is under 250, so the item
				// toggles between the slide and the current house. lastDownTime is kept per
				// listener instance, and device views share one instance.
				if ((thisDownTime - lastDownTime) < 250) {
					if (mCurrentHouse == null) {
						Log.e("DIGITALHOME_HOUSE", "没有房型，请先添加房型");
						showError("没有房型，请先添加房型");
						break;
					} else {
						if (deviceConfig.getHouse() == null) {
							addToHouse(v, mCurrentHouse);
						} else {
							removeFromHouse(v, mCurrentHouse);
						}
					}

				}
				lastDownTime = thisDownTime;

				break;

			case MotionEvent.ACTION_MOVE:
				if (deviceConfig.getHouse() != null) {
					// The view is placed at the raw point of the previous event, and the current
					// raw point is stored afterwards, so the view follows one event behind the
					// finger.
					int left = mStopX - mStartX;
					int top = mStopY - mStartY;
					int right = mStopX - mStartX + v.getWidth();
					int bottom = mStopY - mStartY + v.getHeight();
					v.layout(left, top, right, bottom);
					v.postInvalidate();

					mStopX = (int) event.getRawX();
					mStopY = (int) event.getRawY();
				}
				break;

			case MotionEvent.ACTION_UP:
				if (deviceConfig.getHouse() != null) {

					// Left and top are corrected first, then right and bottom, and each shift
					// keeps the width and height. For example, with bound_r 1080 and a view from
					// 1000 to 1120, len is 40 and the view becomes 960 to 1080. A view larger than
					// the bounds ends aligned to the right or bottom edge.
					bound_l = 0;
					bound_t = 0;

					bound_r = mHouseImageView.getWidth();
					bound_b = mHouseImageView.getHeight() - mSlide.getHeight();

					int l = v.getLeft();
					int r = v.getRight();
					int t = v.getTop();
					int b = v.getBottom();

					//左边越界
					if (l < bound_l) {
						int len = bound_l - l;

						l = bound_l;
						r = r + len;
					}

					//上边越界
					if (t < bound_t) {
						int len = bound_t - t;

						t = bound_t;
						b = b + len;
					}

					if (r > bound_r) {
						int len = r - bound_r;

						r = bound_r;
						l = l - len;
					}

					if (b > bound_b) {
						int len = b - bound_b;

						b = bound_b;
						t = t - len;
					}
					v.layout(l, t, r, b);
					// Saves the parent-relative rectangle as laid out here, without subtracting
					// mBaseX or mBaseY.
					saveElectricPosition(deviceConfig, devName, l,
						t, r, b);
				}
				break;
			}

			// Returning false lets the view's click listener still see the gesture, so a tap can
			// both start a drag and open control.
			return false;
		}
	}
	
	/**
	 * Same gesture handling as DragListener, for scene views. The config is matched through
	 * getSceneName, and changes are saved with updateScene.
	 */
	private class DragListener2 implements OnTouchListener {
		private int mStartX;
		private int mStartY;

		private int mStopX;
		private int mStopY;

		private long lastDownTime;
		private long thisDownTime;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			String sceneName = mViewDevice.get(v);

			HouseSceneConfig houseSceneConfig = null;
			Iterator<HouseSceneConfig> iterator = mHouseSceneConfigList.iterator();
			while (iterator.hasNext()) {
				HouseSceneConfig temp = iterator.next();
				if (temp.getSceneName().equals(sceneName)) {
					houseSceneConfig = temp;
					break;
				}
			}
			
			switch (event.getAction()) {
			
			case MotionEvent.ACTION_DOWN:
				mStopX = (int) event.getRawX();
				mStopY = (int) event.getRawY();

				mStartX = (int) event.getX();
				mStartY = mStopY - v.getTop();

				thisDownTime = event.getDownTime();

				if ((thisDownTime - lastDownTime) < 250) {
					if (mCurrentHouse == null) {
						Log.e("DIGITALHOME_HOUSE", "没有房型，请先添加房型");
						showError("没有房型，请先添加房型");
						break;
					} else {
						if (houseSceneConfig.getHouse() == null) {
							addToHouse2(v, mCurrentHouse);
						} else {
							removeFromHouse2(v, mCurrentHouse);
						}
					}
				}
				lastDownTime = thisDownTime;

				break;

			case MotionEvent.ACTION_MOVE:
				if (houseSceneConfig.getHouse() != null) {
					int left = mStopX - mStartX;
					int top = mStopY - mStartY;
					int right = mStopX - mStartX + v.getWidth();
					int bottom = mStopY - mStartY + v.getHeight();
					v.layout(left, top, right, bottom);
					v.postInvalidate();

					mStopX = (int) event.getRawX();
					mStopY = (int) event.getRawY();
				}
				break;

			case MotionEvent.ACTION_UP:
				if (houseSceneConfig.getHouse() != null) {

					bound_l = 0;
					bound_t = 0;

					bound_r = mHouseImageView.getWidth();
					bound_b = mHouseImageView.getHeight() - mSlide.getHeight();

					int l = v.getLeft();
					int r = v.getRight();
					int t = v.getTop();
					int b = v.getBottom();

					//左边越界
					if (l < bound_l) {
						int len = bound_l - l;

						l = bound_l;
						r = r + len;
					}

					//上边越界
					if (t < bound_t) {
						int len = bound_t - t;

						t = bound_t;
						b = b + len;
					}

					if (r > bound_r) {
						int len = r - bound_r;

						r = bound_r;
						l = l - len;
					}

					if (b > bound_b) {
						int len = b - bound_b;

						b = bound_b;
						t = t - len;
					}
					v.layout(l, t, r, b);
					saveElectricPosition2(houseSceneConfig, sceneName, l,
						t, r, b);
				}
				break;
			}

			return false;
		}
	}

	/**
	 * Must be set before init, loadHouse, changeHouseTitle or showError, since each of them posts
	 * messages to this handler.
	 */
	public void setHouseHandler(Handler handler) {
		mHouseHandler = handler;
	}
	/**
	 * Looks up the house by name through the house service and sets it on the matching scene
	 * config, then saves it. The view moves from the slide into this layout at (0, 0) with its
	 * current size. The stored coordinates are left unchanged.
	 */
	private void addToHouse2(View view, String houseName) {
		String sceneName = mViewDevice.get(view);

		if (sceneName == null) {
			return;
		}

		HouseSceneConfig houseSceneConfig = null;
		List<HouseSceneConfig> deviceConfigs = mHouseSceneConfigList;
		
		Iterator<HouseSceneConfig> iterator = deviceConfigs.iterator();
		while (iterator.hasNext()) {
			HouseSceneConfig temp = iterator.next();
			if (sceneName.equals(temp.getSceneName())) {
				houseSceneConfig = temp;
				break;
			}
		}

		House house =ServiceManager.getHouseService().getHouseByName(houseName);
		houseSceneConfig.setHouse(house);
		
		HouseManager.getInstance().updateScene(houseSceneConfig);

		this.mSlide.removeView(view);
		
		this.addView(view);

		//设置UI位置
		view.layout(0, 0, view.getWidth(), view.getHeight());
	}
	
	/**
	 * Writes the -1 sentinel to all four edges and clears the house, so the refresh passes treat
	 * the scene as unplaced. The view then moves back to the slide with a 10 px right margin.
	 */
	public void removeFromHouse2(View view, String houseName) {
		String sceneName = mViewDevice.get(view);
		if (sceneName == null) {
			return;
		}

		HouseSceneConfig houseSceneConfig = null;
		List<HouseSceneConfig> deviceConfigs = mHouseSceneConfigList;
		
		Iterator<HouseSceneConfig> iterator = deviceConfigs.iterator();
		while (iterator.hasNext()) {
			HouseSceneConfig temp = iterator.next();
			if (sceneName.equals(temp.getSceneName())) {
				houseSceneConfig = temp;
				break;
			}
		}
		
		houseSceneConfig.setLeft(-1);
		houseSceneConfig.setTop(-1);
		houseSceneConfig.setRight(-1);
		houseSceneConfig.setBottom(-1);
		
		houseSceneConfig.setHouse(null);
		
		HouseManager.getInstance().updateScene(houseSceneConfig);
		
		this.removeView(view);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.rightMargin = 10;

		mSlide.addView(view, lp);

	}
	
	/**
	 * Stores the given rectangle on the scene config and saves it; devName is not read.
	 */
	private void saveElectricPosition2(HouseSceneConfig houseSceneConfig,
			String devName, int left, int top, int right, int bottom) {

		houseSceneConfig.setLeft(left);
		houseSceneConfig.setTop(top);
		houseSceneConfig.setRight(right);
		houseSceneConfig.setBottom(bottom);
		HouseManager.getInstance().updateScene(houseSceneConfig);
	}

	/**
	 * Posts MSG_SHOW_ERROR with the text under "content", so the owner of mHouseHandler displays
	 * the error.
	 */
	private void showError(String content) {
		Message msg = mHouseHandler.obtainMessage(MSG_SHOW_ERROR);
		Bundle bundle = new Bundle();
		bundle.putString("content", content);
		msg.setData(bundle);
		msg.sendToTarget();
	}
	
	/**
	 * Device counterpart of addToHouse2: it matches the config by device name, assigns the house,
	 * saves it and moves the view from the slide into this layout at (0, 0).
	 */
	private void addToHouse(View view, String houseName) {
		String devName = mViewDevice.get(view);
		if (devName == null) {
			return;
		}

		HouseDeviceConfig deviceConfig = null;
		List<HouseDeviceConfig> deviceConfigs = mHouseDeviceConfigList;
		for (int i = 0; i < deviceConfigs.size(); i++) {
			if (devName
					.equals(deviceConfigs.get(i).getDevice().getName())) {
				deviceConfig = deviceConfigs.get(i);
				break;
			}
		}

		House house = ServiceManager.getHouseService().getHouseByName(houseName);
		deviceConfig.setHouse(house);
		
		HouseManager.getInstance().updateDevice(deviceConfig);

		this.mSlide.removeView(view);
		
		this.addView(view);

		//设置UI位置
		view.layout(0, 0, view.getWidth(), view.getHeight());
	}

	/**
	 * Device counterpart of removeFromHouse2: it resets the four edges to -1, clears the house,
	 * saves the config and returns the view to the slide.
	 */
	public void removeFromHouse(View view, String houseName) {
		String devName = mViewDevice.get(view);
		if (devName == null) {
			return;
		}

		HouseDeviceConfig deviceConfig = null;
		List<HouseDeviceConfig> deviceConfigs = mHouseDeviceConfigList;
		for (int i = 0; i < deviceConfigs.size(); i++) {
			if (devName
					.equals(deviceConfigs.get(i).getDevice().getName())) {
				deviceConfig = deviceConfigs.get(i);
				break;
			}
		}

		deviceConfig.setLeft(-1);
		deviceConfig.setTop(-1);
		deviceConfig.setRight(-1);
		deviceConfig.setBottom(-1);
		
		deviceConfig.setHouse(null);

		HouseManager.getInstance().updateDevice(deviceConfig);
		
		this.removeView(view);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.rightMargin = 10;

		mSlide.addView(view, lp);		
	}
	
	/**
	 * Moves every scene config whose house has the given name back to the slide. Each view is
	 * found by scene name, and its coordinates are reset to -1 and saved.
	 */
	public void removeFromHouse2(String houseName) {
		int i;
		
		List<HouseSceneConfig> allSceneConfigs = mHouseSceneConfigList;
		HouseSceneConfig sceneConfig_tmp = null;
		Scene scene_tmp = null;

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.rightMargin = 10;
		
		int length = allSceneConfigs.size();
		for (i = 0; i < length; i++) {
			sceneConfig_tmp = allSceneConfigs.get(i);
			scene_tmp = sceneConfig_tmp.getScene();
			
			House house = sceneConfig_tmp.getHouse();

			//found one
			if (house != null && house.getName().equals(houseName)) {
				View view = mDeviceView.get(scene_tmp.getName());
				this.removeView(view);
				mSlide.addView(view, lp);

				sceneConfig_tmp.setLeft(-1);
				sceneConfig_tmp.setTop(-1);
				sceneConfig_tmp.setRight(-1);
				sceneConfig_tmp.setBottom(-1);

				sceneConfig_tmp.setHouse(null);
				HouseManager.getInstance().updateScene(sceneConfig_tmp);
			}
		}
	}
	
	/**
	 * Same bulk move for devices. A config without a registered view, such as a sensor-type
	 * device, still has its house and coordinates reset and saved.
	 */
	public void removeFromHouse(String houseName) {
		int i;
		List<HouseDeviceConfig> allDeviceConfigs = mHouseDeviceConfigList;
		HouseDeviceConfig devConfig_tmp = null;
		SmartControlDevice dev_tmp = null;

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.rightMargin = 10;
		
		for (i = 0; i < allDeviceConfigs.size(); i++) {
			devConfig_tmp = allDeviceConfigs.get(i);
			dev_tmp = devConfig_tmp.getDevice();
			House house = devConfig_tmp.getHouse();

			//found one
			if (house != null && house.getName().equals(houseName)) {
				View view = mDeviceView.get(dev_tmp.getName());
				
				if (view != null) {
					this.removeView(view);
					mSlide.addView(view, lp);
				}
				
				devConfig_tmp.setLeft(-1);
				devConfig_tmp.setTop(-1);
				devConfig_tmp.setRight(-1);
				devConfig_tmp.setBottom(-1);
				
				devConfig_tmp.setHouse(null);
				HouseManager.getInstance().updateDevice(devConfig_tmp);
				
			}
		}
	}
	
	/**
	 * Stores the rectangle in parent coordinates and saves it through HouseManager; devName is not
	 * read.
	 */
	private void saveElectricPosition(HouseDeviceConfig deviceConfig,
			String devName, int left, int top, int right, int bottom) {

		deviceConfig.setLeft(left);
		deviceConfig.setTop(top);
		deviceConfig.setRight(right);
		deviceConfig.setBottom(bottom);

		HouseManager.getInstance().updateDevice(deviceConfig);
	}
	
	/**
	 * Returns whichever view was last registered under this name, whether for a device or a scene.
	 */
	public View getViewByDev(String devName) {
		return mDeviceView.get(devName);
	}	
	
	public String getDevByView(View view) {
		return mViewDevice.get(view);
	}
}
