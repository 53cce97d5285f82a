/*
 * Lists the demo curtains of one room, each row with a name, a state icon and two tappable labels.
 * The starting look comes from DeviceStateCache: a missing entry or state "00" draws closed, and
 * any other state draws open. Tapping a label writes "64" (on) or "00" (off) into the cache and
 * sends a device-state broadcast. The tap swaps the label highlight at once, and the icon changes
 * only on a later bind or through a broadcast listener.
 */
package com.smarthome.phone.demonstrate;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.smarthome.broadcast.BroadcastSender;
import com.smarthome.core.db.DeviceState;
import com.smarthome.model.SmartControlDevice;
import com.smarthome.phone.R;

import java.util.List;

public class DemoCurtainControlListAdapter extends BaseAdapter{
	private Context mContext = null;
	private final boolean mLongPress = false;
	private final boolean mClick = true;
	private List<SmartControlDevice> mCurtainList = null;

	private int mIndex = -1;
	private AnimationDrawable mAnimationDrawable;
	
	String mElectricName = null;

	public DemoCurtainControlListAdapter(Context context, long room_id) {
		this.mContext = context;
		// The list is fetched once here, and getCount and getItem read it directly, so it must not
		// be null.
		mCurtainList = DemoDeviceCache.getInstance().getCurtainByDeviceId(room_id);
	}

	@Override
	public int getCount() {
		return mCurtainList.size();
	}

	@Override
	public SmartControlDevice getItem(int position) {
		return mCurtainList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CurtainViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new CurtainViewHolder();

			// Gets the inflater from the context's system service instead of receiving one in the
			// constructor.
			LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.curtain_control_grid_item, null);
			mViewHolder.mImageView = (ImageView) convertView.findViewById(R.id.hc_item_img);
			mViewHolder.mTextView = (TextView) convertView.findViewById(R.id.hc_item_txt);
			mViewHolder.mOn = (TextView) convertView.findViewById(R.id.turn_on);
			mViewHolder.mOff = (TextView) convertView.findViewById(R.id.turn_off);
			// The holder is kept in the tag so recycled rows reuse the four looked-up views.
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (CurtainViewHolder) convertView.getTag();
		}

		final SmartControlDevice device = getItem(position);
		mViewHolder.mTextView.setText(device.getName());

		// The state is read again on every bind, so a rebind shows states that clicks have written
		// into the cache.
		final DeviceState deviceState = DeviceStateCache.getCache(device.getNumber());

		// Lift curtains show "升"/"降" and others "开"/"合"; the activity's receiver compares state
		// keys against these off labels.
		if ("升降窗帘".equals(device.getProperty())) {
			mViewHolder.mOn.setText("升");
			mViewHolder.mOff.setText("降");
		} else {
			mViewHolder.mOn.setText("开");
			mViewHolder.mOff.setText("合");
		}

		// For example, with no cache entry the row shows the closed icon, a highlighted off label
		// and a black on label; with state "64" it shows the open icon and a highlighted on label.
		if(deviceState == null || "00".equals(deviceState.getState())){
			if ("升降窗帘".equals(device.getProperty())) {
				mViewHolder.mImageView.setBackgroundResource(R.drawable.curtain_adjust_off);
			} else {
				mViewHolder.mImageView.setBackgroundResource(R.drawable.curtain_off);
			}
			restoreTextColor(mViewHolder.mOff);
			mViewHolder.mOn.setTextColor(Color.BLACK);
		}else{
			if ("升降窗帘".equals(device.getProperty())) {
				mViewHolder.mImageView.setBackgroundResource(R.drawable.curtain_adjust_on);
			} else {
				mViewHolder.mImageView.setBackgroundResource(R.drawable.curtain_on);
			}
			restoreTextColor(mViewHolder.mOn);
			mViewHolder.mOff.setTextColor(Color.BLACK);
		}
		// New listeners are attached on every bind so they capture this row's current device even
		// when the view is recycled.
		mViewHolder.mOn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewGroup parent  = (ViewGroup)v.getParent();
				TextView tmpText = (TextView) parent.findViewById(R.id.hc_item_txt);
				ImageView view = (ImageView) parent.findViewById(R.id.hc_item_img);
				String clickBtn = tmpText.getText().toString();
				TextView mLast = (TextView) parent.findViewById(R.id.turn_off);
				// The sibling label turns black and the tapped one is highlighted, so exactly one
				// of the pair stands out.
				mLast.setTextColor(Color.BLACK);
				restoreTextColor(v);
				DeviceState deviceState = DeviceStateCache.getCache(device.getNumber());
				if (deviceState == null) {
					// A device with no cache entry gets a fresh one with a null state, so its
					// first tap is still recorded.
					deviceState = new DeviceState(device.getNumber(), device.getCategory(), null);
				}
				deviceState.setState("64");
				DeviceStateCache.addCache(deviceState.getNumber(), deviceState);
				// The broadcast carries the device's own type; the curtain activity repaints only
				// when that type is "02".
				BroadcastSender.sendDeviceStateBroadcast(mContext, device.getNumber(), device.getType(), "64");
			}
		});

		mViewHolder.mOff.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ViewGroup parent  = (ViewGroup)v.getParent();
				TextView tmpText = (TextView) parent.findViewById(R.id.hc_item_txt);
				ImageView view = (ImageView) parent.findViewById(R.id.hc_item_img);
				String clickBtn = tmpText.getText().toString();
				TextView mLast = (TextView) parent.findViewById(R.id.turn_on);
				mLast.setTextColor(Color.BLACK);
				restoreTextColor(v);
				DeviceState deviceState = DeviceStateCache.getCache(device.getNumber());
				if (deviceState == null) {
					deviceState = new DeviceState(device.getNumber(), device.getCategory(), null);
				}
				// Mirrors the on handler, storing and broadcasting "00" instead of "64".
				deviceState.setState("00");
				DeviceStateCache.addCache(deviceState.getNumber(), deviceState);
				BroadcastSender.sendDeviceStateBroadcast(mContext, device.getNumber(), device.getType(), "00");
			}
		});
		return convertView;
	}
	
	/**
	 * Only TextViews take the highlight color; any other view passed in is left unchanged.
	 */
	private void restoreTextColor(View v){
		if(v instanceof TextView){
			((TextView)v).setTextColor(Color.parseColor("#18b4ed"));
		}
	}

	public static class CurtainViewHolder {
		ImageView mImageView = null;
		TextView mTextView = null;
		TextView mOn = null;
		TextView mOff = null;
	}
}
