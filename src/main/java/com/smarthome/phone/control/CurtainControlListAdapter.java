/*
 * Supplies one row per curtain in a room, each with a state picture, a name and two command
 * labels. Rows use the holder pattern, and every bind resets the background, picture, colours and
 * listeners, so a recycled row never keeps another device's state. Tapping a label looks the
 * device up by the name shown in the row, sends a command and starts a timer under the device
 * number, which CurtainControlActivity cancels when the state broadcast arrives. Long-pressing a
 * label opens the same background picker that a long press on the row opens in the activity.
 */
package com.smarthome.phone.control;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.smarthome.core.authentication.AuthTool;
import com.smarthome.core.db.DeviceState;
import com.smarthome.core.instruct.bw.parser.ParserManager;
import com.smarthome.model.SmartControlDevice;
import com.smarthome.phone.R;
import com.smarthome.phone.TimerManager;
import com.smarthome.phone.util.ScreenResolutionHelper;
import com.smarthome.phone.widget.ViewTool;
import com.smarthome.services.IDeviceService;
import com.smarthome.services.ServiceManager;

import java.util.List;

/**
 * 窗帘控制适配器
 */
public class CurtainControlListAdapter extends BaseAdapter {

	/**
	 * Used to inflate rows and popups and to build the screen size helper.
	 */
	private Context mContext = null;
	private final boolean mLongPress = false;
	private final boolean mClick = true;
	/**
	 * Assigned only in the constructor, so devices added to the room later do not appear until a
	 * new adapter is built.
	 */
	private List<SmartControlDevice> mCurtainList = null;
	private IDeviceService mDeviceService;
	private int mIndex = -1;
	String mElectricName = null;
	private AnimationDrawable mAnimationDrawable;
	private BackgroundSelectorWind backgroundSelectorWind = null;
	/**
	 * Shared by both long-press handlers and created on first use.
	 */
	public ScreenResolutionHelper mScreenResolutionHelper = null;

	public CurtainControlListAdapter(Context context, long id) {
		mContext = context;
		mDeviceService = ServiceManager.getDeviceService();
		// Keeps the devices in the room with this id whose property is either curtain type.
		mCurtainList = mDeviceService.queryDevicesByRoomAndProperty(id, "开合窗帘",
				"升降窗帘");
	}

	@Override
	public int getCount() {
		// A null list is treated as empty.
		return mCurtainList == null ? 0 : mCurtainList.size();
	}

	@Override
	public SmartControlDevice getItem(int position) {
		// The position must lie within getCount, or the list throws.
		return mCurtainList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply its position.
		return position;
	}

	/**
	 * Caches a row's child views in its tag so a recycled row skips findViewById.
	 */
	public static class CurtainViewHolder {
		ImageView mImageView = null;
		TextView mTextView = null;
		TextView mOn = null;
		TextView mOff = null;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CurtainViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new CurtainViewHolder();
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.curtain_control_grid_item, null);
			mViewHolder.mImageView = (ImageView) convertView.findViewById(R.id.hc_item_img);
			mViewHolder.mTextView = (TextView) convertView.findViewById(R.id.hc_item_txt);
			mViewHolder.mOn = (TextView) convertView.findViewById(R.id.turn_on);
			mViewHolder.mOff = (TextView) convertView.findViewById(R.id.turn_off);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (CurtainViewHolder) convertView.getTag();
		}

		// Captured by the long-press callbacks so the picked colour lands on the row as it was
		// bound here.
		final View itemView = convertView;
		final SmartControlDevice device = getItem(position);
		mViewHolder.mTextView.setText(device.getName());
		// Stored index into mColorArray: 2 with an array of at least three entries paints
		// mColorArray[2], while null, -1 or an index equal to the length falls back to
		// light_bg_small.
		Integer backInteger = device.getBackground();
		if (backInteger != null && backInteger >= 0
				&& backInteger < BackgroundSelectorWind.mColorArray.length) {
			convertView.setBackgroundResource(BackgroundSelectorWind.mColorArray[backInteger]);
		} else {
			convertView.setBackgroundResource(R.drawable.light_bg_small);
		}

		// With no stored state, state stays null and the row is drawn closed.
		DeviceState deviceState = mDeviceService.queryDeviceState(device);
		String state = null;
		if (deviceState != null) {
			state = ParserManager.getDeviceStateKey(device, deviceState.getState());
		}
		// Lift curtains label their buttons raise and lower; all others use open and close.
		if ("升降窗帘".equals(device.getProperty())) {
			mViewHolder.mOn.setText("升");
			mViewHolder.mOff.setText("降");
		} else {
			mViewHolder.mOn.setText("开");
			mViewHolder.mOff.setText("合");
		}
		// Drawn open only when a state key exists and is neither "合" nor "降".
		if (deviceState != null && state != null && !"合".equals(state) && !"降".equals(state)) {
			if ("升降窗帘".equals(device.getProperty()))
				mViewHolder.mImageView.setBackgroundResource(R.drawable.curtain_adjust_on);
			else
				mViewHolder.mImageView.setBackgroundResource(R.drawable.curtain_on);
			restoreTextColor(mViewHolder.mOn);
			mViewHolder.mOff.setTextColor(Color.BLACK);
		} else {
			if ("升降窗帘".equals(device.getProperty()))
				mViewHolder.mImageView.setBackgroundResource(R.drawable.curtain_adjust_off);
			else
				mViewHolder.mImageView.setBackgroundResource(R.drawable.curtain_off);
			restoreTextColor(mViewHolder.mOff);
			mViewHolder.mOn.setTextColor(Color.BLACK);
		}
		// Without permission the row is dimmed and any listeners from a recycled row are cleared.
		if (!AuthTool.isHasPermission(device)) {
			ViewTool.setAlphaInvalid(convertView);
			mViewHolder.mOn.setOnClickListener(null);
			mViewHolder.mOn.setOnLongClickListener(null);
			mViewHolder.mOff.setOnClickListener(null);
			mViewHolder.mOff.setOnLongClickListener(null);
		} else {
			ViewTool.setAlphaValid(convertView);
			// The device is fetched through getDevice using the name shown in the row, not the
			// device captured for this position.
			mViewHolder.mOn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ViewGroup parent = (ViewGroup) v.getParent();
					TextView tmpText = (TextView) parent.findViewById(R.id.hc_item_txt);
					ImageView view = (ImageView) parent.findViewById(R.id.hc_item_img);
					String tmpName = tmpText.getText().toString();
					TextView view1 = (TextView) parent.findViewById(R.id.turn_off);
					SmartControlDevice commonDevice = mDeviceService.getDevice(tmpName);
					// Sends "开" for either curtain type; the off label sends "关" instead.
					mDeviceService.controlDeviceCommand(commonDevice, "开");
					// Keyed by device number; CurtainControlActivity's receiver removes it when
					// the state arrives.
					TimerManager.getInstance().addTimer(commonDevice.getNumber());
				}
			});
			mViewHolder.mOn.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					View contentView = (View) LayoutInflater.from(mContext).inflate(
							R.layout.home_backgroundselector_wind, null);

					if (mScreenResolutionHelper == null) {
						mScreenResolutionHelper = new ScreenResolutionHelper(mContext);
					}
					int w = mScreenResolutionHelper.getDisPlayWidth();
					int h = mScreenResolutionHelper.getDisPlayHeight();
					// The device captured for this bind is the one whose background the picker
					// changes.
					backgroundSelectorWind = new BackgroundSelectorWind(mContext, device,
							contentView, BackgroundSelectorWind.getScreenWidth(w),
							BackgroundSelectorWind.getScreenHeight(h),
							new BackgroundSelectorWind.IBackgroundChangeCallback() {
								@Override
								public void changeBackground(int resid) {
									itemView.setBackgroundResource(BackgroundSelectorWind.mColorArray[resid]);
								}
							});
					backgroundSelectorWind.setFocusable(true);
					backgroundSelectorWind.setOutsideTouchable(true);
					// A non-null background lets the popup close on outside touches on older
					// Android releases.
					backgroundSelectorWind.setBackgroundDrawable(new BitmapDrawable());
					backgroundSelectorWind.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {

						}
					});
					// Centred on the screen and attached through the list that holds the rows.
					backgroundSelectorWind.showAtLocation(parent, Gravity.CENTER, 0, 0);
					
					return true;
				}
			});
			mViewHolder.mOff.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ViewGroup parent = (ViewGroup) v.getParent();
					TextView tmpText = (TextView) parent.findViewById(R.id.hc_item_txt);
					ImageView view = (ImageView) parent.findViewById(R.id.hc_item_img);
					String tmpName = tmpText.getText().toString();
					TextView view1 = (TextView) parent.findViewById(R.id.turn_on);
					SmartControlDevice commonDevice = mDeviceService.getDevice(tmpName);
					// Same path as the on label, but with the "关" command.
					mDeviceService.controlDeviceCommand(commonDevice, "关");
					TimerManager.getInstance().addTimer(commonDevice.getNumber());
				}
			});
			mViewHolder.mOff.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					View contentView = (View) LayoutInflater.from(mContext).inflate(
							R.layout.home_backgroundselector_wind, null);

					if (mScreenResolutionHelper == null) {
						mScreenResolutionHelper = new ScreenResolutionHelper(mContext);
					}
					int w = mScreenResolutionHelper.getDisPlayWidth();
					int h = mScreenResolutionHelper.getDisPlayHeight();
					backgroundSelectorWind = new BackgroundSelectorWind(mContext, device,
							contentView, BackgroundSelectorWind.getScreenWidth(w),
							BackgroundSelectorWind.getScreenHeight(h),
							new BackgroundSelectorWind.IBackgroundChangeCallback() {
								@Override
								public void changeBackground(int resid) {
									itemView.setBackgroundResource(BackgroundSelectorWind.mColorArray[resid]);
								}
							});
					backgroundSelectorWind.setFocusable(true);
					backgroundSelectorWind.setOutsideTouchable(true);
					backgroundSelectorWind.setBackgroundDrawable(new BitmapDrawable());
					backgroundSelectorWind.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {

						}
					});
					backgroundSelectorWind.showAtLocation(parent, Gravity.CENTER, 0, 0);
					
					return true;
				}
			});
		}

		return convertView;
	}

	/**
	 * Gives the active label the highlight colour; views that are not TextViews are left
	 * unchanged.
	 */
	private void restoreTextColor(View v) {
		if (v instanceof TextView) {
			TextView tmp = (TextView) v;
			tmp.setTextColor(Color.parseColor("#18b4ed"));
		}
	}

}
