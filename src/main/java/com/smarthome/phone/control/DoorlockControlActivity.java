/*
 * Main door-lock control screen: a grid of lock devices from DoorlockControlAdapter, built from
 * either a device name or a room ID passed in the launching intent. Tapping an authorised grid
 * item sends an unlock command and starts a timer keyed by the device number. A local broadcast
 * receiver, registered in onCreate and removed in onDestroy, handles two kinds of broadcast. On a
 * new alarm it refreshes the badge; on a device-state change it cancels that timer, broadcasts a
 * dialog-dismiss action and swaps the lock icon. The badge counts alarm messages still flagged
 * new, and tapping it opens DoorlockAlarmMsgActivity, whose load clears those flags.
 */
package com.smarthome.phone.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.smarthome.core.db.DeviceState;
import com.smarthome.core.db.DeviceStateCache;
import com.smarthome.core.instruct.bw.parser.ParserManager;
import com.smarthome.dao.GreenDaoManager;
import com.smarthome.greendao.DoorLockAleartMsgDao;
import com.smarthome.model.DoorLockAleartMsg;
import com.smarthome.model.SmartControlDevice;
import com.smarthome.phone.Phonev2BaseActivity;
import com.smarthome.phone.R;
import com.smarthome.phone.TimerManager;
import com.smarthome.services.IDeviceService;
import com.smarthome.services.ServiceManager;

import java.util.List;

/**
 * @Package com.smarthome.phone.control
 * @ClassName: DoorlockControlActivity
 * @Description: 门锁控制主页面
 * 
 */
public class DoorlockControlActivity extends Phonev2BaseActivity implements AdapterView.OnItemClickListener {
    private GridView mDoorlockControlGrid = null;
    private DoorlockControlAdapter mDoorlockControlAdapter = null;

    private String mDevType = null;
    /**
     * Overwritten by every device-state broadcast, so these hold the lock most recently reported
     * rather than a value for each grid item.
     */
    private String mDevId = null;
    private String mDevState = null;
    private ImageView mChildState = null; // 图标的状态

    private LayoutInflater mInflater = null;
    private LocalDoorlockBrodcastReceiver mDoorlockBrodcastReceiver = null;
    private IntentFilter mDoorlockStateIntentFilter = null;

    /**
     * Fetched once when the activity is constructed and used both for device lookups and for
     * sending commands.
     */
    private IDeviceService mDeviceService = ServiceManager.getDeviceService();
    
    private int mChildMargin;

    // 门锁审计
    private View mTitleSecurityMsg;
    private TextView mTextViewSecurityMsgTop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setContentView(R.layout.doorlock_control_main);
        super.onCreate(savedInstanceState);
        mTheme.setText(R.string.doorlock_control);
        mDoorlockControlGrid = (GridView) findViewById(R.id.doorlock_control_gridview);
        
        mDoorlockBrodcastReceiver = new LocalDoorlockBrodcastReceiver();
        mDoorlockStateIntentFilter = new IntentFilter();
        // The two actions the receiver handles: a device-state change and a new door-lock alarm.
        mDoorlockStateIntentFilter.addAction("com.smarthome.control.dev_state");
		mDoorlockStateIntentFilter.addAction("com.smarthome.control.doorlock.aleart");

        // Registered for the activity's whole lifetime, so broadcasts also reach it while it is
        // paused; onDestroy unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(mDoorlockBrodcastReceiver, mDoorlockStateIntentFilter);
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // 审计部分
        mTitleSecurityMsg = findViewById(R.id.framelayout_doorlock_msg);
        mTextViewSecurityMsgTop = (TextView) findViewById(R.id.textview_doorlock_msg_top);

        // Fills the badge and grid at creation; onResume calls this again, so both are rebuilt
        // each time the screen returns.
        refreshAlarmMsg();

        mTitleSecurityMsg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The badge is hidden at once; when the user comes back, onResume recomputes it
                // from the IsNew flags.
                mTextViewSecurityMsgTop.setVisibility(View.INVISIBLE);
                Intent intent = new Intent(getApplicationContext(), DoorlockAlarmMsgActivity.class);
                startActivity(intent);
            }
        });

    }

    protected void onResume() {
        super.onResume();
        refreshAlarmMsg();
    }

    protected void onDestroy() {
        if (mDoorlockBrodcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mDoorlockBrodcastReceiver);
            mDoorlockBrodcastReceiver = null;
        }
        super.onDestroy();
    }

    /*************************************************************
     * 类名：LocalDoorlockBrodcastReceiver 功能描述：接收终端发送的广播，并且改变状态
     *************************************************************/
    private class LocalDoorlockBrodcastReceiver extends BroadcastReceiver {

        /**
         * LocalBroadcastManager delivers on the main thread, so the view updates below run
         * directly.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // 处理门锁状态发生变化
            String action = intent.getAction();
            // 处理警告
            if (action.equals("com.smarthome.control.doorlock.aleart")) {
				// A new alarm only triggers refreshAlarmMsg, which recounts the badge and rebuilds
				// the grid.
				refreshAlarmMsg();
			}else if (action.equals("com.smarthome.control.dev_state")) {
                mDevId = intent.getStringExtra("devId"); // 门锁ID
                if (mDevId != null) {
                    // The state is read from DeviceStateCache rather than from the intent; with no
                    // cached entry nothing changes.
                    DeviceState deviceState = DeviceStateCache.getCache(mDevId);
                    if (deviceState != null) {
                        mDevState = deviceState.getState(); // 门锁状态
                        Log.d("DIGITALHOME_DOORLOCK", "门锁状态：" + mDevId + "," + mDevState);

                        SmartControlDevice device = null;
                        // A single device for the number is used directly. Otherwise the first one
                        // whose property is the smart-lock label is chosen. An empty list, or no
                        // such entry, leaves device null and the broadcast is ignored.
                        List<SmartControlDevice> devices = mDeviceService.getDevicesByNumber(mDevId);
                        if (devices != null) {
                            if (devices.size() == 1) {
                                device = devices.get(0);
                            } else {
                                for (SmartControlDevice smartControlDevice : devices) {
                                    if ("智能门锁".equals(smartControlDevice.getProperty())) {
                                        device = smartControlDevice;
                                        break;
                                    }
                                }

                            }
                            if (device != null) {
                                // Maps the raw cached state to a named key for this device, which
                                // selects the icon below.
                                String keyState = ParserManager.getDeviceStateKey(device, deviceState.getState());
                                // The state reply ends the wait started in onItemClick: the timer
                                // keyed by the device number is removed and a dismiss broadcast
                                // goes out before the icon changes.
                                TimerManager.getInstance().removeTimer(mDevId);
                                Intent intent2 = new Intent("com.smarthome.DIALOAG_DISMISS");
                                LocalBroadcastManager.getInstance(DoorlockControlActivity.this).sendBroadcast(intent2);
                                
                                // Null when the grid has no view for this device, in which case
                                // the icon is left as it was.
                                mChildState = ViewHelper.getInstance().findChildView(device, mDevId, mDoorlockControlGrid);
                                if (mChildState != null) {

                                    Log.d("DIGITALHOME_DOORLOCK", "*******before OFF：" + mDevId + "," + keyState);
                                    Log.d("DIGITALHOME_DOORLOCK", "*****DoorLockPanel.OFF = " + "锁关");

                                    
                                    // Only the locked key shows the locked icon; the unlock key
                                    // and every other key show the open icon.
                                    if ("锁关".equals(keyState)) {
                                        Log.d("DIGITALHOME_DOORLOCK", "***OFF*******");
                                        mChildState.setImageResource(R.drawable.doorlock_off);
                                    } else if ("开锁".equals(keyState)) {
                                    	Log.d("DIGITALHOME_DOORLOCK", "*******11111：" + mDevId + "," + keyState);
                                        mChildState.setImageResource(R.drawable.doorlock_on);
                                    } else {
                                    	Log.d("DIGITALHOME_DOORLOCK", "*******22222：" + mDevId + "," + keyState);
                                        mChildState.setImageResource(R.drawable.doorlock_on);
                                    }
                                }

                            }

                        }

                    }
                }
            }
        }
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The holder comes from the tapped view's tag; taps on items whose auth flag is false do
        // nothing.
        DoorlockControlAdapter.DoorlockViewHolder holder = (DoorlockControlAdapter.DoorlockViewHolder) view.getTag();
        /***** 再进行审核一次点击事件 **************************************************************************************************/

        if (holder.auth == true) {
        	 Log.d("DIGITALHOME_DOORLOCK", "****************9999*onItemClick*****");
            TextView tmpText = (TextView) view.findViewById(R.id.hc_item_txt);
            ImageView itemImage = (ImageView) view.findViewById(R.id.hc_item_img);

            String tmpName = tmpText.getText().toString();

            // The device is looked up by the text shown on the tapped tile.
            SmartControlDevice commonDevice = mDeviceService.getDevice(tmpName);
            if (commonDevice != null) {
            	// The timer is keyed by the device number, so the state handler can remove it
            	// using the devId it receives.
            	TimerManager.getInstance().addTimer(commonDevice.getNumber());
				// The cached state is read, but both branches below send the same unlock command
				// and differ only in their log text.
				DeviceState deviceState = DeviceStateCache.getCache(commonDevice.getNumber());
            	//门状态为空时，直接开锁
            	if (deviceState == null) {
				    Log.d("DIGITALHOME_CONTROL", "--------------开锁");
					mDeviceService.controlDeviceCommand(commonDevice, "开锁");
				}else{
					Log.d("DIGITALHOME_CONTROL", "开锁了。。。");
					mDeviceService.controlDeviceCommand(commonDevice, "开锁");
				}
            }
            

        }
    }

    /**
     * Counts alarm messages whose IsNew flag is still true and shows the number on the badge,
     * hiding it at zero; for example, three unread rows show "3". It then builds a new grid
     * adapter from the launching intent. When HouseCall is true the adapter gets the DEVICE_NAME
     * extra; otherwise it gets roomId, or -1 when that extra is absent. The item click listener is
     * set again on every call.
     */
    private void refreshAlarmMsg() {
        List<DoorLockAleartMsg> doorLockAleartMsgList = GreenDaoManager.getDaoSession().getDoorLockAleartMsgDao()
                .queryBuilder().where(DoorLockAleartMsgDao.Properties.IsNew.eq(true)).list();
        mTextViewSecurityMsgTop.setText(String.valueOf(doorLockAleartMsgList.size()));
        if (doorLockAleartMsgList.size() > 0) {
            mTextViewSecurityMsgTop.setVisibility(View.VISIBLE);
        } else {
            mTextViewSecurityMsgTop.setVisibility(View.INVISIBLE);
        }
        Log.d("DIGITALHOME_DOORLOCK", "HouseCall = " + getIntent().getBooleanExtra("HouseCall",false));
        if(getIntent().getBooleanExtra("HouseCall",false)){
        	mDoorlockControlAdapter = new DoorlockControlAdapter(this,getIntent().getStringExtra("DEVICE_NAME"));
        } else{
        	mDoorlockControlAdapter = new DoorlockControlAdapter(this,getIntent().getLongExtra("roomId", -1));
        }
        mDoorlockControlGrid.setAdapter(mDoorlockControlAdapter);
        mDoorlockControlGrid.setOnItemClickListener(this);
    }
}
