/*
 * Shows a door lock as a name and a state image and toggles it with a tap on the whole view. The
 * tap reads the cached device state and sends "开" when none is cached or the parsed key is "关",
 * and "关" otherwise.
 */
package com.smarthome.phone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.smarthome.core.db.DeviceState;
import com.smarthome.core.db.DeviceStateCache;
import com.smarthome.core.instruct.bw.parser.ParserManager;
import com.smarthome.phone.R;

/**
 * 门锁控件
 */
public class DoorLockView extends AbsLightView {

    public DoorLockView(Context context) {
        this(context, null);
    }

    public DoorLockView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 初始化门锁
        View lightView = LayoutInflater.from(context).inflate(R.layout.doorlock_control_item, null);
        mLightName = (TextView) lightView.findViewById(R.id.hc_item_txt);
        mLightSateImageView = (ImageView) lightView.findViewById(R.id.hc_item_img);
        addView(lightView);

        setOnClickListener(onClickListener);
    }

    private OnClickListener onClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Taps made before a device is bound do nothing.
            if (mDevice != null) {
                DeviceState deviceState = DeviceStateCache.getCache(mDevice.getNumber());
                // With no cached state the lock is sent "开", and this branch adds no timer, unlike
                // the branch below.
                if (deviceState == null) {
                    Log.d("DIGITALHOME_CONTROL", "开");
                    mDeviceService.controlDeviceCommand(mDevice, "开");  
                } else {
                	String keyState = ParserManager.getDeviceStateKey(mDevice, deviceState.getState());
                    // Any other key, null included, leads to "关".
                    if ("关".equals(keyState)) {
                        Log.d("DIGITALHOME_CONTROL", "开");
                        mDeviceService.controlDeviceCommand(mDevice, "开");
                    } else {
                        mDeviceService.controlDeviceCommand(mDevice, "关");
                        Log.d("DIGITALHOME_CONTROL", "关");
                    }
                    // The inherited timer is added only after a command sent while a cached state
                    // existed.
                    addTimer();
                }
            }
        }
    };

    @Override
    public void setOnclickable(boolean able) {
        // Only false changes anything, removing the tap toggle.
        if (!able) {
            setOnClickListener(null);
        }
    }

}
