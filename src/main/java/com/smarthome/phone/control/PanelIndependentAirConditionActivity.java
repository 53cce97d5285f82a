/*
 * Drives a stand-alone air conditioner from a phone panel. Button taps, a horizontal temperature
 * wheel and a cool/heat toggle each become a text key that is passed to the inherited Control
 * method. The wheel's key joins the current mode with a temperature, so toggling the mode changes
 * which keys later wheel moves send. setState reads the inherited mCurrentKey and writes it into
 * one of four status views according to its key group. refshUI applies setBtunState to each button
 * and its key whenever the activity resumes with a device set.
 */
package com.smarthome.phone.control;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;
import antistatic.spinnerwheel.WheelHorizontalView;
import antistatic.spinnerwheel.adapters.NumericWheelAdapter;

import com.smarthome.control.device.IndependentAirConditionPanel;
import com.smarthome.phone.R;

/**
 * 
 * @description：独立空调控制面板
 */
public class PanelIndependentAirConditionActivity extends AbsPanelActivity
        implements View.OnClickListener {
    /**
     * These strings must match the mode prefixes of the temperature keys listed in setState and
     * the mode keys it shows; otherwise status text would not update.
     */
    private final String MODE_COOL = "制冷";
    private final String MODE_WARM = "制热";
    private final int BASE_TEMPERATURE = 16;
    private WheelHorizontalView mWheelTemperature;
    private NumericWheelAdapter mWheelAdapter;
    private CheckedTextView mChkTextViewMode;

    /**
     * Starts as heating, so the first tap on the mode toggle switches to cooling.
     */
    private String mMode = "制热";
    /**
     * Added to the wheel index to form the real temperature. It equals BASE_TEMPERATURE, the
     * adapter's lowest value, so index 0 maps to 16.
     */
    private int mTemp = 16;

    private TextView mOnOffState;//开关显示状态
    private TextView mWorkModelState;//工作模式
    private TextView mTemperature;//温度
    private TextView mAirVolume;//风量
    private TextView mWindDirection;//风向

    private final Handler mHandler = new Handler();

    /**
     * The layout is set before super.onCreate, and mTheme and mDeviceName are read only after that
     * call returns.
     */
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.panel_independent_air_condition_activity);
        super.onCreate(savedInstanceState);

        mTheme.setText(mDeviceName);

        mWheelTemperature = (WheelHorizontalView) findViewById(R.id.wheelview_temperature);
        // Wheel items run from 16 to 30 inclusive and are shown two digits wide, so index 0 shows
        // 16 and index 14 shows 30.
        mWheelAdapter = new NumericWheelAdapter(this, BASE_TEMPERATURE, 30, "%02d");
        mWheelAdapter.setItemResource(R.layout.single_air_temperature_item);
        mWheelAdapter.setItemTextResource(R.id.text);
        mWheelTemperature.setViewAdapter(mWheelAdapter);
        mWheelTemperature.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                // newValue is the item index, not the temperature. In heating mode, index 8 gives
                // 16 + 8 = 24 and the key "制热24℃", which is one of the keys setState recognises.
                Log.d("DIGITALHOME_CONTROL", "temperature:" + newValue);
                // 滚轮索引加上起始温度得到实际温度
                String key = mMode + (mTemp + newValue) + "℃";
                Control(key);
            }
        });

        mChkTextViewMode = ((CheckedTextView) findViewById(R.id.chktextview_mode));
        mChkTextViewMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("DIGITALHOME_CONTROL", "temperature:" + mMode);
                // The checked mark and mMode both flip on every tap, so they stay paired from
                // their starting states.
                mChkTextViewMode.toggle();
                if (mMode.equals(MODE_COOL)) {
                    mMode = MODE_WARM;
                } else {
                    mMode = MODE_COOL;
                }
                // Only the mode key is sent here; the temperature is not sent again until the
                // wheel moves.
                Control(mMode);
            }
        });

        mOnOffState = (TextView) findViewById(R.id.state_onoff);
        mWorkModelState = (TextView) findViewById(R.id.state_workmode);
        mTemperature = (TextView) findViewById(R.id.state_temperature);
        mAirVolume = (TextView) findViewById(R.id.air_volume);
        mWindDirection = (TextView) findViewById(R.id.wind_direction);

        // 创建自定义面板
        creatCustomPanel(IndependentAirConditionPanel.getKeys());
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

    }

    @Override
    protected void onResume() {
        // Button states are refreshed before super.onResume each time the activity comes back to
        // the front.
        refshUI();
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Each of the eight control buttons maps to a fixed key, and any other view falls through
        // the switch without sending anything.
        switch (v.getId()) {
            case R.id.btn_on:
                Control("开");
                break;
            case R.id.btn_off:
                Control("关");
                break;
            case R.id.btn_speed_add:
                Control("风速加");
                break;
            case R.id.btn_wind_ud:
                Control("上下排风");
                break;
            case R.id.btn_speed_sub:
                Control("风速减");
                break;
            case R.id.btn_wind_lrp:
                Control("左右排风");
                break;
            case R.id.btn_wet:
                Control("除湿");
                break;
            case R.id.btn_sleep:
                Control("睡眠");
                break;

        }
        // super.onClick runs for every view, matched or not, after any key has been sent.
        super.onClick(v);
    }

    protected void refshUI() {
        // Nothing is refreshed while no device is set. Each key here is the same one onClick sends
        // for that button.
        if (mSmartControlDevice != null) {
            setBtunState("开", R.id.btn_on);
            setBtunState("关", R.id.btn_off);
            setBtunState("风速加", R.id.btn_speed_add);
            setBtunState("上下排风", R.id.btn_wind_ud);
            setBtunState("风速减", R.id.btn_speed_sub);
            setBtunState("左右排风", R.id.btn_wind_lrp);
            setBtunState("除湿", R.id.btn_wet);
            setBtunState("睡眠", R.id.btn_sleep);
        }
    }

    @Override
    protected void setState() {
        // Groups are tested in order and the first match wins. "除湿" lands in the work-mode view,
        // and a key in no group, such as "睡眠", changes no text.
        if ("开".equals(mCurrentKey) || "关".equals(mCurrentKey)) {
            mOnOffState.setText(mCurrentKey);
        } else if ("制冷".equals(mCurrentKey) || "制热".equals(mCurrentKey)
                || "除湿".equals(mCurrentKey)) {
            mWorkModelState.setText(mCurrentKey);
        } else if ("风速加".equals(mCurrentKey) || "风速减".equals(mCurrentKey)
                || "低速".equals(mCurrentKey) || "中速".equals(mCurrentKey) || "高速".equals(mCurrentKey)) {
            mAirVolume.setText(mCurrentKey);
        } else if ("上下排风".equals(mCurrentKey) || "左右排风".equals(mCurrentKey)) {
            mWindDirection.setText(mCurrentKey);
        } else if ("制冷16℃".equals(mCurrentKey) || "制冷17℃".equals(mCurrentKey)
                || "制冷18℃".equals(mCurrentKey) || "制冷19℃".equals(mCurrentKey)
                || "制冷20℃".equals(mCurrentKey) || "制冷21℃".equals(mCurrentKey)
                || "制冷22℃".equals(mCurrentKey) || "制冷23℃".equals(mCurrentKey)
                || "制冷24℃".equals(mCurrentKey) || "制冷25℃".equals(mCurrentKey)
                || "制冷26℃".equals(mCurrentKey) || "制冷27℃".equals(mCurrentKey)
                || "制冷28℃".equals(mCurrentKey) || "制冷29℃".equals(mCurrentKey)
                || "制冷30℃".equals(mCurrentKey) || "制热16℃".equals(mCurrentKey)
                || "制热17℃".equals(mCurrentKey) || "制热18℃".equals(mCurrentKey)
                || "制热19℃".equals(mCurrentKey) || "制热20℃".equals(mCurrentKey)
                || "制热21℃".equals(mCurrentKey) || "制热22℃".equals(mCurrentKey)
                || "制热23℃".equals(mCurrentKey) || "制热24℃".equals(mCurrentKey)
                || "制热25℃".equals(mCurrentKey) || "制热26℃".equals(mCurrentKey)
                || "制热27℃".equals(mCurrentKey) || "制热28℃".equals(mCurrentKey)
                || "制热29℃".equals(mCurrentKey) || "制热30℃".equals(mCurrentKey)) {
            // The list above holds exactly the thirty keys the wheel can produce, 16 to 30 in both
            // modes, so any other temperature text is ignored.
            mTemperature.setText(mCurrentKey);
        }
    }
}
