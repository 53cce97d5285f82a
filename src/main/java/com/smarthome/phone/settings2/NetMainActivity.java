/*
 * Acts as a menu for project settings: a list backed by ProjectSettings2Adapter whose rows open
 * other settings screens. Taps are dispatched by row index rather than id. Row 0 starts
 * ZigbeeNetWorkMainActivity, row 1 starts RoomSettingActivity, and any other row does nothing, so
 * the adapter's row order must match these indices. The dialog click callback has an empty body.
 */
package com.smarthome.phone.settings2;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.smarthome.phone.Phonev2BaseActivity;
import com.smarthome.phone.R;

public class NetMainActivity extends Phonev2BaseActivity implements
		DialogInterface.OnClickListener, AdapterView.OnItemClickListener {
	private ListView mProjectSettings2ListView;
	private ProjectSettings2Adapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_net_main);
		super.onCreate(savedInstanceState);
		mTheme.setText(R.string.project_settings2);
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		mProjectSettings2ListView = (ListView) findViewById(R.id.project_settings2_listview);
		mAdapter = new ProjectSettings2Adapter(getLayoutInflater());
		mProjectSettings2ListView.setAdapter(mAdapter);
		mProjectSettings2ListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (position) {
		case 0:
			Intent mIntent = new Intent(this, ZigbeeNetWorkMainActivity.class);
			startActivity(mIntent);
			break;
		case 1:
			Intent mIntent2 = new Intent(this, RoomSettingActivity.class);
			startActivity(mIntent2);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
