/*
 * Settings menu that opens one settings screen for each list row. ProjectSettingsAdapter supplies
 * the rows, and onItemClick maps row positions 0 to 4, in order, to the scene, security,
 * all-devices, ActivityDiList and network screens. A tap on any other position does nothing.
 */
package com.smarthome.phone.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.smarthome.phone.Phonev2BaseActivity;
import com.smarthome.phone.R;
import com.smarthome.phone.di.ActivityDiList;
import com.smarthome.phone.scenery.SceneSetting;
import com.smarthome.phone.settings2.NetMainActivity;

public class ProjectSettingMainActivity extends Phonev2BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private ListView mSettingsListView = null;
	private ProjectSettingsAdapter mSettingsAdapter = null;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.project_setting_main);
		super.onCreate(savedInstanceState);
		mTheme.setText(R.string.project_settings);
		mSettingsListView = (ListView) findViewById(R.id.project_settings_listview);
		mSettingsAdapter = new ProjectSettingsAdapter(
				this.getLayoutInflater(), this);
		mSettingsListView.setAdapter(mSettingsAdapter);
		mSettingsListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions must match the order of rows in ProjectSettingsAdapter; if the adapter's rows
		// are reordered, taps open the wrong screens.
		switch (position) {
		case 0:
			Intent mIntent = new Intent(this, SceneSetting.class);
			startActivity(mIntent);
			break;
		case 1:
			Intent mIntent2 = new Intent(this, SecuritySettingsActivity.class);
			startActivity(mIntent2);
			break;
		case 2:
			Intent mIntent3 = new Intent(this,  AllDeviceActivity.class);
			startActivity(mIntent3);
			break;
		case 3:
			Intent mIntent4 = new Intent(this,  ActivityDiList.class);
			startActivity(mIntent4);
			break;
		case 4:
			Intent mIntent6 = new Intent(this,  NetMainActivity.class);
			startActivity(mIntent6);
			break;
		default:
			break;
		}
	}


}
