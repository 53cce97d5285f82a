/*
 * Lists the security zones from the security service, shows an empty-state view when there are
 * none, and lets the user add a zone by name through a dialog. onCreate wires the views. loadData
 * then fetches the zones on a background thread and refreshes mSecurityZoneList and the adapter on
 * the UI thread. Adding a zone saves it through the service and reloads everything, while a delete
 * reported back from another screen is applied to the local list without a reload.
 */
package com.smarthome.phone.settings;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.smarthome.model.SecurityZone;
import com.smarthome.phone.Phonev2BaseActivity;
import com.smarthome.phone.R;
import com.smarthome.phone.adapter.SecurityListviewAdapter;
import com.smarthome.phone.util.ToastUtil;
import com.smarthome.phone.widget.DialogFactory;
import com.smarthome.services.ISecurityService;
import com.smarthome.services.ServiceManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SecuritySettingsActivity extends Phonev2BaseActivity {



	private Button mBtnAdd;

	private ISecurityService mSecurityService;

	private ListView mListviewSecurity;

	private SecurityListviewAdapter mListviewAdapterSecurity;

	/**
	 * Local list of the zones shown; the adapter is refilled from it through clearAndAddAll after
	 * every change.
	 */
	private List<SecurityZone> mSecurityZoneList = new ArrayList<SecurityZone>();

	private View mViewNoZone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.security_settings_activity2);
		super.onCreate(savedInstanceState);
		setTitle(getString(R.string.perimeter_settings));
		mSecurityService = ServiceManager.getSecurityService();
		setupView();
		loadData();
	}

	/**
	 * 设置布局相关
	 */
	private void setupView() {
		mBtnAdd = (Button) findViewById(R.id.btn_add);
		// The activity itself handles the add button, and onClick routes it to dealAddZone.
		mBtnAdd.setOnClickListener(this);
		mListviewSecurity = (ListView) findViewById(R.id.listview_security);
		mListviewAdapterSecurity = new SecurityListviewAdapter(this);
		mListviewSecurity.setAdapter(mListviewAdapterSecurity);
		mViewNoZone = findViewById(R.id.zone_no_data);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 100 with result code 101 is handled. For "delete", the first zone
		// whose name equals the returned zone's name is removed; names are compared because the
		// zone read from the Intent is a separate object. If the removal empties the list, the
		// no-zone view replaces it.
		if(requestCode == 100 && resultCode == 101){
			final String type = data.getStringExtra("type");
			final SecurityZone zone = (SecurityZone) data.getSerializableExtra("zone");
			if("delete".equals(type)){
				Iterator<SecurityZone> iter = mSecurityZoneList.iterator();
				while(iter.hasNext()){
					SecurityZone temp = iter.next();
					if(temp.getName().equals(zone.getName())){
						iter.remove();
						mListviewAdapterSecurity.clearAndAddAll(mSecurityZoneList);
						mListviewAdapterSecurity.notifyDataSetChanged();
						if(mSecurityZoneList.isEmpty())
							showNoZone();
						break;
					}
				}
			}else if("modify".equals(type)){
				
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}



	/**
	 * 加载后台数据
	 */
	private void loadData() {
		AsyncTask<Object, Integer, Boolean> task = new AsyncTask<Object, Integer, Boolean>() {

			private List<SecurityZone> mLoadedList;

			@Override
			protected Boolean doInBackground(Object... params) {
				// The zones are fetched on the background thread, and onPostExecute then
				// refills the shared list and copies it into the adapter. A null or empty result from the
				// service leaves the list empty and shows the no-zone view.
				mLoadedList = mSecurityService.getAllSecurityZones();
				if(mLoadedList == null || mLoadedList.size()== 0)
					return false;
				return true;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				// onPostExecute runs on the UI thread, so the list and adapter are changed here
				// rather than in doInBackground.
				mSecurityZoneList.clear();
				if (result) {
					mSecurityZoneList.addAll(mLoadedList);
					Log.d("DIGITALHOME_SECURITY", "安防设置： zone数据加载完成！");
					showZone();
					mListviewAdapterSecurity.clearAndAddAll(mSecurityZoneList);
					mListviewAdapterSecurity.notifyDataSetChanged();
				} else {
					Log.d("DIGITALHOME_SECURITY", "安防设置：没有zone数据！");
					showNoZone();
				}
			}

		};
		task.execute();
	}
	
	private void showNoZone(){
		mViewNoZone.setVisibility(View.VISIBLE);
		mListviewSecurity.setVisibility(View.GONE);
	}
	
	private void showZone(){
		
		mListviewSecurity.setVisibility(View.VISIBLE);
		mViewNoZone.setVisibility(View.GONE);
	}
	

	/**
	 * The save handler rejects only an exactly empty name (a name of spaces passes) and any name
	 * the service reports as existing; in both cases it shows a toast and returns false. Otherwise
	 * it builds a disarmed zone with fixed type, delay and handled values, passes it to the
	 * service and calls loadData to fetch the whole list again.
	 */
	private void dealAddZone() {
		View contentView = getLayoutInflater().inflate(R.layout.security_settings_add_zone_diaglog_content,
				null);
		final EditText editTextName = (EditText) contentView.findViewById(R.id.edittext_add_zone_name);

		DialogFactory.showDialog(this, getString(R.string.security_add_perimeter),
				contentView, getString(R.string.save),
				new DialogFactory.OnButtonClickListener() {

					@Override
					public boolean onClick(AlertDialog dialog) {
						// 确定保存
						String name = editTextName.getText().toString();
						if("".equals(name)){
							//名称为空
							ToastUtil.showToast(getApplicationContext(), getString(R.string.security_error_tip_input_zone_name));
							return false;
						}
						if(mSecurityService.zoneNameExsit(name)){
							//名称重复
							ToastUtil.showToast(getApplicationContext(), getString(R.string.security_errot_tip_zone_name_exsit));
							return false;
						}
						SecurityZone newZone = new SecurityZone();
						newZone.setName(name);
						newZone.setType("3");
						newZone.setState(false);//默认是撤防
						newZone.setDelay("0");
						newZone.setHandled("1");
						mSecurityService.exeAddSecurityZone(newZone, null);
						loadData();
						return true;
					}
				}, getString(R.string.cancle),
				new DialogFactory.OnButtonClickListener() {

					@Override
					public boolean onClick(AlertDialog dialog) {
						return true;
					}

				});
	}

	@Override
	public void onClick(View v) {

		// press_back is passed on to the base class handler; IDs not listed here are ignored.
		switch (v.getId()) {

		case R.id.press_back:
			super.onClick(v);
			break;
		case R.id.btn_add:
			dealAddZone();
			break;
		}
	}

}
