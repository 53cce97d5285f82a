/*
 * Builds the demo light-control screen for one room. The room id from the launching intent picks
 * that room's lights in DemoDeviceCache, and each light becomes either a LightView or a wider
 * LightAdjustView in a RestrictedGridLayout. Each device view is also kept in mDeviceViewMap,
 * keyed by device number.
 */
package com.smarthome.phone.demonstrate;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayout;
import android.view.LayoutInflater;
import android.view.View;

import com.smarthome.model.SmartControlDevice;
import com.smarthome.phone.Phonev2BaseActivity;
import com.smarthome.phone.R;
import com.smarthome.phone.widget.RestrictedGridLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 灯控板块
 *
 */
public class DemoLightControlActivity extends Phonev2BaseActivity implements View.OnClickListener {
    private RestrictedGridLayout mLightControlGrid = null;
    private int mChildMargin;
    private String mDevType = null;
    private String mDevId = null;
    private String mDevState = null;
    private List<SmartControlDevice> mSequenceLightList = null;
    private Map<String, AbsLightView> mDeviceViewMap = null;
    private LayoutInflater mInflater = null;
    private String roomName = null;
    private Long roomId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so it is already in place when
        // Phonev2BaseActivity.onCreate runs. mTheme, used below, comes from that base class.
        setContentView(R.layout.light_control_main);
        super.onCreate(savedInstanceState);
        mLightControlGrid = (RestrictedGridLayout) findViewById(R.id.light_control_gridview);
        mChildMargin = 30;
        // The same value of 30 is given to the grid as the gap between its children.
        mLightControlGrid.setChildGap(mChildMargin);
        roomName = getIntent().getStringExtra("roomName");

        // A missing roomId extra gives 0. The demo rooms built by DemoHomePage use ids 1 and 2.
        roomId = getIntent().getLongExtra("roomId",0);

        mTheme.setText(R.string.light_control);



        // Kept for creatLightSpaceView, which inflates spacer cells into the grid.
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initLightDeviceList();
    }

    //创建器具View
    private void initLightDeviceList() {

        // The loop below adds views in the order of this list, so the list order becomes the grid
        // order.
        final List<SmartControlDevice> sequenceLisghtList = DemoDeviceCache.getInstance().getLightByDeviceId(roomId);


        mDeviceViewMap = new HashMap<String, AbsLightView>();

        for (int i = 0; i < sequenceLisghtList.size(); i++) {
            // The literal comes first, so a null property goes to the adjustable branch instead of
            // throwing. Only the exact property "非可调灯" gets a one-cell LightView, and every other
            // value gets a LightAdjustView with span (1, 3).
            if ("非可调灯".equals(sequenceLisghtList.get(i).getProperty())) {
                //普通灯

                RestrictedGridLayout.LayoutParams params = new RestrictedGridLayout.LayoutParams();
                params.setSpan(1, 1);
                creatLightView(sequenceLisghtList.get(i), params);
            } else {
                //可调灯
                RestrictedGridLayout.LayoutParams params = new RestrictedGridLayout.LayoutParams();
                params.setSpan(1, 3);
                creatAdjustLightView(sequenceLisghtList.get(i), params);
            }
        }
    }

    //1X1区域灯
    private void creatLightView(SmartControlDevice device, GridLayout.LayoutParams params) {
        LightView lightView = new LightView(this);

        lightView.setDevice(device);

        // If a device number repeats, the later view replaces the earlier map entry, but both
        // views stay in the grid.
        mDeviceViewMap.put(device.getNumber(), lightView);
        mLightControlGrid.addView(lightView, params);
    }

    //3X1可调灯
    private void creatAdjustLightView(SmartControlDevice device, GridLayout.LayoutParams params) {
        LightAdjustView lightView = new LightAdjustView(this);

        lightView.setDevice(device);
        mDeviceViewMap.put(device.getNumber(), lightView);

        mLightControlGrid.addView(lightView, params);
    }

    //1x空区域
    private void creatLightSpaceView() {
        View convertView = null;
        // Inflated with the grid as parent so that its layout params suit the grid, but not
        // attached. addView does the single attach.
        convertView = mInflater.inflate(R.layout.light_control_space_item, mLightControlGrid, false);
        mLightControlGrid.addView(convertView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
