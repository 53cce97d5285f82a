/*
 * Shows the settings menu from SettingsAdapter and opens the activity for a tapped row. The
 * mapping from position to screen has to match the adapter's order, which drops project settings
 * for non-admins.
 */
package com.smarthome.phone.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.smarthome.phone.R;
import com.smarthome.phone.timer.TimingSettingActivity;
import com.smarthome.services.AuthenticationManager;

public class SettingsFragment extends SherlockFragment implements
		AdapterView.OnItemClickListener {

	private ListView mSettingsListView = null;
	private SettingsAdapter mSettingsAdapter = null;
	private View mView = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.settings_main, container, false);
		mSettingsListView = (ListView) mView.findViewById(R.id.settings_listview);

		mSettingsAdapter = new SettingsAdapter(inflater);
		mSettingsListView.setAdapter(mSettingsAdapter);
		mSettingsListView.setOnItemClickListener(this);
		return mView;

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent mIntent = null;
		switch (position) {
		case 0:
			mIntent = new Intent(mView.getContext(), TimingSettingActivity.class);
			startActivity(mIntent);
			break;
		case 1:
			mIntent = new Intent(mView.getContext(), AccountSettingsActivity.class);
			startActivity(mIntent);
			break;
		// Position 2 is project settings for an admin but soft release otherwise, since the
		// adapter removed one row. The admin state is read again here, so it must still agree with
		// the state read when the adapter was built.
		case 2:

			if (AuthenticationManager.isAdminLogined()) {
				mIntent = new Intent(mView.getContext(),
						ProjectSettingMainActivity.class);
			}else{
				mIntent = new Intent(mView.getContext(), SoftReleaseActivity.class);
			}
			startActivity(mIntent);

			break;
		// Reached only when the four-row admin list is shown.
		case 3:
			mIntent = new Intent(mView.getContext(), SoftReleaseActivity.class);
			startActivity(mIntent);
			break;
		default:
			break;

		}

	}

}
