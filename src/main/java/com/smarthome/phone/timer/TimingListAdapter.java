/*
 * Shows each timer from the timer service as a row with its name, time, repeat text and an on/off
 * switch, and saves a switch change immediately. Positions index straight into getAllTimers, and
 * getCount asks the service each time. Two parallel arrays hold each timer's state at the last
 * snapshot and after switch clicks, so statusIsChanged can report whether any switch moved since
 * the adapter was built or update was last called.
 */
package com.smarthome.phone.timer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.smarthome.core.authentication.AuthTool;
import com.smarthome.model.Instruct;
import com.smarthome.model.Timer;
import com.smarthome.phone.R;
import com.smarthome.phone.widget.ViewTool;
import com.smarthome.services.ITimerService;
import com.smarthome.services.ServiceManager;

import java.util.List;

public class TimingListAdapter extends BaseAdapter {

	private Context mContext = null;
	private LayoutInflater mInflater = null;
	private ITimerService mTimerService = ServiceManager.getTimerService();

	/**
	 * Sized by getCount at the last snapshot; update must run after timers are added or removed so
	 * that indexes keep matching row positions.
	 */
	private String[] mOldStatus;
	private String[] mNewStatus;

	public TimingListAdapter(Context ctx, LayoutInflater inflater) {
		mContext = ctx;
		mInflater = inflater;

		initTimingStatus();
	}

	private void initTimingStatus() {
		mOldStatus = new String[getCount()];
		mNewStatus = new String[getCount()];
		for (int i = 0; i < getCount(); i++) {
			Timer timing = mTimerService.getAllTimers().get(i);
			mOldStatus[i] = timing.getState();
			mNewStatus[i] = timing.getState();
		}
	}

	/**
	 * Returns true as soon as any position's current state differs from its snapshot, compared as
	 * strings.
	 */
	public boolean statusIsChanged() {
		for (int i = 0; i < getCount(); i++) {
			if (!mNewStatus[i].equals(mOldStatus[i])) {
				return true;
			}
		}
		return false;
	}

	public void update() {
		initTimingStatus();
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mTimerService.getCount();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	private boolean calculatePermissions(Timer timer) {
		List<Instruct> instructs = timer.getInstructs();
		for (Instruct instruct : instructs) {
		}
		return true;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHoder mViewHoder;

		// 优化ListView，重复利用
		if (view == null) {
			mViewHoder = new ViewHoder();
			view = mInflater.inflate(R.layout.timing_item, null);

			mViewHoder.mIcon = (ImageView) view.findViewById(R.id.imgview_icon);
			mViewHoder.mScenename = (TextView) view.findViewById(R.id.textview_scenename);
			mViewHoder.mStatus = (SwitchButton) view.findViewById(R.id.togglebtn_onoff);
			mViewHoder.mTime = (TextView) view.findViewById(R.id.textview_time);
			mViewHoder.mRepeat = (TextView) view.findViewById(R.id.textview_repeat);
			
			view.setTag(mViewHoder);
		} else {
			mViewHoder = (ViewHoder) view.getTag();
		}

		final Timer timer = mTimerService.getAllTimers().get(position);

		mViewHoder.mScenename.setText(timer.getName());
		// A timer with an empty repeat string is shown with its date before the time; a repeating
		// timer shows only the time.
		if (timer.getRepeat().equals("")) {
			mViewHoder.mTime.setText(timer.getDate() + "  " + timer.getTime());
		} else {
			mViewHoder.mTime.setText(timer.getTime());
		}
		mViewHoder.mRepeat.setText(timer.getRepeat());
		mViewHoder.mStatus.setOn(timer.getState().equals("on"));
		// The listener is replaced on each bind so it captures this row's timer and position. A
		// click writes "on" or "off" from the switch's new state, records it in mNewStatus and
		// saves the timer.
		mViewHoder.mStatus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View clickedView) {
				calculatePermissions(timer);
				SwitchButton sbtn = (SwitchButton) clickedView;
				timer.setState(sbtn.isOn() ? "on" : "off");
				mNewStatus[position] = timer.getState();
				mTimerService.updateTimer(timer);
			}
		});

		// Without permission the switch stops taking clicks and the row is drawn dimmed.
		if (!AuthTool.isHasPermission(timer)) {
			mViewHoder.mStatus.setClickable(false);
			ViewTool.setAlphaInvalid(view);
		} else {
			ViewTool.setAlphaValid(view);
		}

		return view;
	}

	/**
	 * Caches the row's child views in the view tag so recycled rows skip findViewById.
	 */
	static class ViewHoder {
		ImageView mIcon;
		TextView mScenename;
		SwitchButton mStatus;
		TextView mTime;
		TextView mRepeat;
	}

}
