/*
 * Shows the curtains of one room in a list and keeps each row's picture and button colours in step
 * with device state broadcasts. onCreate builds a CurtainControlListAdapter from the "roomId"
 * extra and registers a local receiver for "com.smarthome.control.dev_state", and onDestroy
 * unregisters it. When a broadcast names a curtain device, the receiver reads its cached state,
 * clears the pending timer for that device, asks any open dialog to close and repaints the
 * matching row. A long press on a row opens a background picker popup, and the chosen colour is
 * applied to that row.
 */
package com.smarthome.phone.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.smarthome.core.db.DeviceState;
import com.smarthome.core.db.DeviceStateCache;
import com.smarthome.core.instruct.bw.parser.ParserManager;
import com.smarthome.model.SmartControlDevice;
import com.smarthome.phone.Phonev2BaseActivity;
import com.smarthome.phone.R;
import com.smarthome.phone.TimerManager;
import com.smarthome.phone.util.ScreenResolutionHelper;
import com.smarthome.services.IDeviceService;
import com.smarthome.services.ServiceManager;

/**
 * 窗帘控制
 */
public class CurtainControlActivity extends Phonev2BaseActivity implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {

    /**
     * One row per curtain; the receiver searches this list for the row of the device being
     * updated.
     */
    private ListView mCurtainControlGrid = null;
    private CurtainControlListAdapter mCurtainControlGridAdapter = null;
    private IDeviceService mDeviceService;
    private String mDevType = null;
    /**
     * Number of the device named in the most recent state broadcast, overwritten on every receive.
     */
    private String mDevId = null;
    /**
     * Image view of the row matched to the last broadcast; its grandparent is taken as the row
     * that holds the on and off labels.
     */
    private ImageView mChildState = null;
    private LocalCurtainBrodcastReceiver mCurtainBrodcastReceiver = null;
    private IntentFilter mCurtainStateIntentFilter = null;
    private TextView mTurnOn = null;
    private TextView mTurnOff = null;
    private AnimationDrawable mAnimationDrawable = null;
    private BackgroundSelectorWind backgroundSelectorWind = null;
    /**
     * Created on the first long press and reused after that.
     */
    public ScreenResolutionHelper mScreenResolutionHelper = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.curtain_control_grid_main);
        super.onCreate(savedInstanceState);
        mCurtainControlGrid = (ListView) findViewById(R.id.curtain_control_gridview);
        // With no "roomId" extra the room id falls back to 0.
        mCurtainControlGridAdapter = new CurtainControlListAdapter(this, getIntent()
                .getLongExtra("roomId", 0));
        // Divider height is in pixels, so the gap between rows does not scale with screen density.
        mCurtainControlGrid.setDividerHeight(30);
        mCurtainControlGrid.setAdapter(mCurtainControlGridAdapter);
        mTheme.setText(R.string.curtain_control);

        mCurtainControlGrid.setOnItemClickListener(this);
        mCurtainControlGrid.setOnItemLongClickListener(this);
        mCurtainBrodcastReceiver = new LocalCurtainBrodcastReceiver();
        mCurtainStateIntentFilter = new IntentFilter();
        // Only this action is received; the receiver then filters by device property.
        mCurtainStateIntentFilter.addAction("com.smarthome.control.dev_state");
        LocalBroadcastManager.getInstance(this).registerReceiver(mCurtainBrodcastReceiver,
                mCurtainStateIntentFilter);
        mDeviceService = ServiceManager.getDeviceService();
    }

    /**
     * Repaints one row from the cached state of the device named in the broadcast's "devId" extra.
     */
    private class LocalCurtainBrodcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            mDevId = intent.getStringExtra("devId");
            // Broadcasts without a "devId" extra are ignored.
            if (mDevId != null) {
                DeviceState deviceState = DeviceStateCache.getCache(mDevId);
                // Only lift curtains ("升降窗帘") and open-close curtains ("开合窗帘") are handled, so
                // other devices that send the same action leave the list untouched.
                if (deviceState != null
                        && ("升降窗帘".equals(deviceState.getProperty())
                        || "开合窗帘".equals(deviceState.getProperty()))) {
                    SmartControlDevice device = mDeviceService.getDeviceByNumber(mDevId);
                    if (device != null) {
                        String state = ParserManager.getDeviceStateKey(device, deviceState.getState());
                        Log.d("DIGITALHOME_CONTROL", "窗帘状态：" + mDevId + "," + state);
                        // The adapter starts a timer under the device number when it sends a
                        // command; the state reply cancels it here.
                        TimerManager.getInstance().removeTimer(mDevId);
                        // Tells listeners that a dialog waiting on this command can now close.
                        Intent intent2 = new Intent("com.smarthome.DIALOAG_DISMISS");
                        LocalBroadcastManager.getInstance(CurtainControlActivity.this).sendBroadcast(intent2);
                        mChildState = ViewHelper.getInstance().findChildView(device, mDevId,
                                mCurtainControlGrid);
                        // A null result means no row was matched, and nothing is repainted.
                        if (mChildState != null) {
                            mTurnOff = (TextView) ((View) mChildState.getParent().getParent()).findViewById(R.id.turn_off);
                            mTurnOn = (TextView) ((View) mChildState.getParent().getParent()).findViewById(R.id.turn_on);
                            // "合" and "降" count as closed; any other key, null included, is drawn
                            // as open.
                            if ("合".equals(state) || "降".equals(state)) {
                                if ("升降窗帘".equals(device.getProperty())) {
                                    mChildState.setBackgroundResource(R.drawable.curtain_adjust_off);
                                } else {
                                    mChildState.setBackgroundResource(R.drawable.curtain_off);
                                }
                                if (mTurnOff != null) {
                                    // The active label gets the highlight colour and the other
                                    // turns black, matching what the adapter draws when it binds
                                    // the row.
                                    mTurnOff.setTextColor(Color.parseColor("#18b4ed"));
                                }
                                if (mTurnOn != null) {
                                    mTurnOn.setTextColor(Color.BLACK);
                                }
                            } else {
                                if ("升降窗帘".equals(device.getProperty())) {
                                    mChildState.setBackgroundResource(R.drawable.curtain_adjust_on);
                                } else {
                                    mChildState.setBackgroundResource(R.drawable.curtain_on);
                                }
                                if (mTurnOn != null) {
                                    mTurnOn.setTextColor(Color.parseColor("#18b4ed"));
                                }
                                if (mTurnOff != null) {
                                    mTurnOff.setTextColor(Color.BLACK);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Unregistering stops LocalBroadcastManager from holding the activity; nulling the field makes
     * a second call do nothing.
     */
    @Override
    protected void onDestroy() {
        if (mCurtainBrodcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mCurtainBrodcastReceiver);
            mCurtainBrodcastReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Returning true consumes the press, so no item click follows the long press.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        View contentView = (View) LayoutInflater.from(this).inflate(
                R.layout.home_backgroundselector_wind, null);

        // Created on first use and kept for later long presses.
        if (mScreenResolutionHelper == null) {
            mScreenResolutionHelper = new ScreenResolutionHelper(this);
        }
        int w = mScreenResolutionHelper.getDisPlayWidth();
        int h = mScreenResolutionHelper.getDisPlayHeight();
        // The popup size comes from BackgroundSelectorWind's conversion of the display size, and
        // the callback paints the pressed row with the colour resource at the chosen index.
        backgroundSelectorWind = new BackgroundSelectorWind(this,
                mCurtainControlGridAdapter.getItem(position),
                contentView,
                BackgroundSelectorWind.getScreenWidth(w),
                BackgroundSelectorWind.getScreenHeight(h),
                new BackgroundSelectorWind.IBackgroundChangeCallback() {
                    @Override
                    public void changeBackground(int resid) {
                        view.setBackgroundResource(BackgroundSelectorWind.mColorArray[resid]);
                    }
                });
        backgroundSelectorWind.setFocusable(true);
        backgroundSelectorWind.setOutsideTouchable(true);
        // A non-null background lets the popup close on outside touches on older Android releases.
        backgroundSelectorWind.setBackgroundDrawable(new BitmapDrawable());
        backgroundSelectorWind.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
        // Shown centred on the screen; the title view supplies only the window to attach to.
        backgroundSelectorWind
                .showAtLocation(mTheme, Gravity.CENTER, 0, 0);

        return true;
    }


}
