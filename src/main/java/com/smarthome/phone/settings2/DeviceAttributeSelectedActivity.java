/*
 * Lets the user pick an attribute for a device type passed in the "deviceType" extra.
 * getDeviceAttributes turns the type name into a fixed list of attribute names, which fills the
 * list view. A tap returns the chosen name under "selectedDeviceAttribute" with result code 101,
 * then the activity finishes with a slide animation.
 */
package com.smarthome.phone.settings2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.smarthome.phone.Phonev2BaseActivity;
import com.smarthome.phone.R;

import java.util.ArrayList;
import java.util.List;

public class DeviceAttributeSelectedActivity extends Phonev2BaseActivity {
	private ListView mListViewAttributes;
	private MyListAdapter mAdapter;
	private List<String> mListName;
	private String mDeviceType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_device_attribute_selected);
		super.onCreate(savedInstanceState);
        mTheme.setText(R.string.title_activity_device_attribute_selected);
        // If the extra is missing or matches no known type, getDeviceAttributes returns an empty
        // list and nothing can be picked.
        mDeviceType = getIntent().getStringExtra("deviceType");
        init();
        
	}
	private void init(){
		mListViewAttributes = (ListView) findViewById(R.id.list_attribute);
		mAdapter = new MyListAdapter(this);
		// The list is kept in a field because the click handler maps a row position back to its
		// name, so the adapter and this list must stay in the same order.
		mListName = getDeviceAttributes(mDeviceType);
		mAdapter.addAll(mListName);
		mListViewAttributes.setAdapter(mAdapter);
		mListViewAttributes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				Intent intent =new Intent();
				intent.putExtra("selectedDeviceAttribute", mListName.get(pos));
				// The caller tells this result apart by code 101 and reads the name from the
				// extra.
				setResult(101, intent);
				finish();
				// Called after finish() so the slide animation applies to this activity's exit.
				overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
			}
		});
	}
	/**
	 * Each comparison calls equals on the literal, so a null type simply matches nothing. The
	 * lists differ by type: several end with the same custom-device entry, but the scene
	 * controller, sensor and alarm lists do not.
	 */
	private ArrayList<String> getDeviceAttributes(String deviceType) {
		ArrayList<String> listAttribute = new ArrayList<String>();
		if ("灯光".equals(deviceType)) {// 电灯
			listAttribute.add("非可调灯");
			listAttribute.add("可调灯");
			listAttribute.add("自定义设备");
		} else if ("窗帘".equals(deviceType)) {// 窗帘
			listAttribute.add("开合窗帘");
			listAttribute.add("升降窗帘");
			listAttribute.add("自定义设备");
		} else if ("空调控制器".equals(deviceType)) {// 空调控制器
			listAttribute.add("单体空调");
			listAttribute.add("中央空调");
			listAttribute.add("自定义设备");
		} else if ("智能插座".equals(deviceType)) {// 智能插座
			listAttribute.add("电源控制");
			listAttribute.add("自定义设备");
		} else if ("场景控制器".equals(deviceType)) {// 场景控制器
			listAttribute.add("场景控制器");
		} else if ("多功能控制器".equals(deviceType)) {// 多功能控制器
			listAttribute.add("电源控制");
			listAttribute.add("单体空调");
			listAttribute.add("中央空调");
			listAttribute.add("电视/播放器/DVD");
			listAttribute.add("自定义设备");
		} else if ("数据透传模块".equals(deviceType)) {// 数据透传模块
			listAttribute.add("电视/播放器/DVD");
			listAttribute.add("中央空调");
			listAttribute.add("背景音乐");
			listAttribute.add("自定义设备");
		} else if ("传感器".equals(deviceType)) {// 传感器
			listAttribute.add("煤气");
			listAttribute.add("烟雾");
			
			listAttribute.add("CO气体探测器");
			listAttribute.add("红外探测器");
			listAttribute.add("门窗磁探测器");
			listAttribute.add("紧急按钮");   
		} else if ("报警设备".equals(deviceType)) {// 报警器
			listAttribute.add("声报警");
			listAttribute.add("光报警");
			listAttribute.add("声光报警");
		} else if ("zigbee转TTL".equals(deviceType)) {// zigbee转TTL
			listAttribute.add("I/O输入");
			listAttribute.add("自定义设备");
		}

		return listAttribute;
	}
}
