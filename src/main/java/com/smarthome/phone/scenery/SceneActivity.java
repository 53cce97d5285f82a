/*
 * Shows the scenes of one room and runs a scene when its row is tapped. onCreate reads the room
 * name and id from the launching intent, builds a SceneAdapter for that room name and registers
 * this activity as the row click listener. A tap on a row whose holder allows it stores the scene
 * id in the adapter so that row is repainted as selected. It then opens a SceneExcuteWindow under
 * the title view and queues the scene as a device control task on the central server.
 */
package com.smarthome.phone.scenery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.smarthome.core.controlcenter.CentralAdministration;
import com.smarthome.model.Scene;
import com.smarthome.phone.Phonev2BaseActivity;
import com.smarthome.phone.R;
import com.smarthome.services.IDeviceService;
import com.smarthome.services.ServiceManager;

public class SceneActivity extends Phonev2BaseActivity implements
		AdapterView.OnItemClickListener {

	private ListView mSceneListView = null;
	private SceneAdapter mSceneAdapter = null;
	private SceneExcuteWindow mSceneExcuteWindow = null;
	private String roomName = null;
	private Long roomId = null;
	private IDeviceService mDeviceService = null;
	private View oneKeyOn = null;
	private View oneKeyOff = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.scene_home);
		super.onCreate(savedInstanceState);
		mTheme.setText(R.string.scene_mode);
		roomName = getIntent().getStringExtra("roomName");
		// Defaults to -1 when the intent carries no id; the value is only logged here.
		roomId = getIntent().getLongExtra("roomId", -1L);
		Log.d("DIGITALHOME_SCENERY", "room id:" + roomId);
		mSceneAdapter = new SceneAdapter(roomName, this);
		mSceneListView = (ListView) findViewById(R.id.scene_listview);
		mSceneListView.setAdapter(mSceneAdapter);
		mSceneListView.setOnItemClickListener(this);
		mDeviceService = ServiceManager.getDeviceService();
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Scene scene = mSceneAdapter.getItem(position);
		// The tag is the ViewHoder set by SceneAdapter.getView, whose auth flag was set from
		// AuthTool.isHasPermission for the scene last bound to this row, so rows without
		// permission do nothing on tap.
		SceneAdapter.ViewHoder viewHoder = (SceneAdapter.ViewHoder) view.getTag();
		if (viewHoder.auth) {
			// Setting the id and then notifying makes getView paint the matching row orange and
			// reset every other visible row to transparent.
			mSceneAdapter.setSelectSceneId(scene.getId());
			mSceneAdapter.notifyDataSetChanged();
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			final View layout = inflater.inflate(
					R.layout.home_backgroundselector_wind, null);
			int w = mScreenResolutionHelper.getDisPlayWidth();
			// The window spans the full display width and takes the list's current height.
			int h = mSceneListView.getHeight();
			mSceneExcuteWindow = new SceneExcuteWindow(this, layout, view, w,
					h, scene);
			// 请求焦点
			mSceneExcuteWindow.setFocusable(true);
			// 设置允许在外点击消失
			mSceneExcuteWindow.setOutsideTouchable(true);

			mSceneExcuteWindow.setBackgroundDrawable(new BitmapDrawable());

			// The window is anchored under the title view with zero offset, and the scene is
			// queued on the server straight after, without waiting on any input in the window.
			mSceneExcuteWindow.showAsDropDown(mTheme, 0, 0);
			// 发送设备控制命令to服务器。
			CentralAdministration.getServer()
					.addDeviceControlTask(scene);
		}
	}

	@Override
	public void onPause(){
	    super.onPause();
	    // Rebinds every visible row, so background and permission state are recomputed from the
	    // adapter's current fields.
	    mSceneAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Broadcast receiver that rebinds the given adapter when the scene UI refresh action arrives
	 * and then asks the list to select position getCount.
	 */
	private class ReflushUIReceiver extends BroadcastReceiver {

		private final BaseAdapter mAdapter;

		public ReflushUIReceiver(BaseAdapter adapter) {
			this.mAdapter = adapter;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction()
					.equals("com.smarthome.REFLUSH_SCENCE_UI")) {
				// A receiver built with a null adapter ignores the broadcast.
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
					mSceneListView.setSelection(mAdapter.getCount());
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
