package com.smarthome.phone.monitor;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.smarthome.model.Monitor;
import com.smarthome.phone.Phonev2BaseActivity;
import com.smarthome.phone.R;
import com.smarthome.phone.util.ToastUtil;

/**
 * 网关配置的监控列表.点击时打开该监控的应用,没有安装时打开它的安卓下载地址.
 */
public class MonitorActivity extends Phonev2BaseActivity implements AdapterView.OnItemClickListener {
	private MonitorGridAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.monitor_main);
		super.onCreate(savedInstanceState);
		mTheme.setText(R.string.video_monitor);
		GridView grid = (GridView) findViewById(R.id.monitor_grid);
		grid.setEmptyView(findViewById(R.id.monitor_empty));
		mAdapter = new MonitorGridAdapter(this);
		grid.setAdapter(mAdapter);
		grid.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Monitor monitor = mAdapter.getItem(position);
		Intent intent = null;
		if (!TextUtils.isEmpty(monitor.getApkPackage())) {
			intent = getPackageManager().getLaunchIntentForPackage(monitor.getApkPackage());
		}
		if (intent == null && !TextUtils.isEmpty(monitor.getAndroidUrl())) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(monitor.getAndroidUrl()));
		}
		Log.d("DIGITALHOME_MONITOR", "打开监控: " + monitor.getName() + " -> " + intent);
		if (intent == null) {
			ToastUtil.showToast(this, "该监控没有可打开的应用");
			return;
		}
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			ToastUtil.showToast(this, "无法打开该监控");
		}
	}
}
