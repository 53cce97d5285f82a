/*
 * Lists the cameras stored in the database, starts a native connection to each, and keeps their
 * status and snapshots current. init fills the static mCameraList, binds it to the adapter,
 * registers this fragment with BridgeService and connects every camera on a background thread.
 * Native callbacks post messages to two handlers, which update the matching camera and reload the
 * adapter. Activity results add, delete or edit entries and reconnect the changed camera.
 */
package com.weldevo.bw;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.weldevo.bw.adapter.CameraListAdapter;
import com.weldevo.bw.utils.DatabaseUtil;
import com.smarthome.phone.R;

import java.util.ArrayList;
import java.util.Iterator;

import vstc2.nativecaller.NativeCaller;

public class CameraListFragment extends SherlockFragment implements BridgeService.IpcamClientInterface {
	private final static String STR_DID = "did";
	private final static String STR_MSG_PARAM = "msgparam";
	/**
	 * Static, so one list is shared across instances. init replaces it each time the view is
	 * created, and the handlers and the connection thread read it.
	 */
	public static ArrayList<IPCamera> mCameraList = null;
	
	private ListView listView = null;
	private CameraListAdapter adapter = null;
	private View mView = null;
	private DatabaseUtil db = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.activity_camera_list, container, false);
		db = new DatabaseUtil(getActivity());
		init();
		return mView;
	}
	
	private void init() {
		if(mCameraList != null) {
			mCameraList.clear();
		}
		
		// Registered before native init and before any connection starts, so their callbacks reach
		// this fragment.
		BridgeService.setIpcamClientInterface(this);
		NativeCaller.Init();

		listView = (ListView) mView.findViewById(R.id.list_camera);
		View footerParent = LayoutInflater.from(getActivity()).inflate(R.layout.camera_list_footer, null);
		footerParent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// onActivityResult matches request 101 together with result 102 to pick up the new
				// camera.
				startActivityForResult(new Intent(getActivity(), AddCameraActivity.class), 101);
			}
		});
		listView.addFooterView(footerParent);
		adapter = new CameraListAdapter(getSherlockActivity());
		adapter.setFragmentActivity(this);
		db.open();
		mCameraList = db.fetchAllCameras();
		db.close();
		adapter.addAll(mCameraList);
		listView.setAdapter(adapter);
		new Thread(new StartPPPPThread()).start();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) { 
		System.out.println("CameraListFragment onActivityResult...");
        if(requestCode == 101 && resultCode == 102) {	//摄像机界面调转回来
        	final IPCamera addCam = (IPCamera) data.getSerializableExtra("addCam");	//新添加的摄像机
			mCameraList.add(addCam);
			adapter.clearAndAddAll(mCameraList);
			adapter.notifyDataSetChanged();
			new Thread(new Runnable() {
				@Override
				public void run() {
					StartCameraPPPP(addCam);
				}
			}).start();
        }else if(requestCode == 201 && resultCode == 202) {	//设置界面调转回来
        	String flag = data.getStringExtra("flag");
        	final IPCamera camera = (IPCamera)data.getSerializableExtra("camera");
        	// Removes only the first UID match, ignoring case. Iterator.remove avoids the
        	// ConcurrentModificationException that removing from the list directly inside the loop
        	// would throw.
        	if("delete".equals(flag)) {
        		Iterator<IPCamera> it = mCameraList.iterator();
        		while(it.hasNext()) {
        			IPCamera temp = it.next();
        			if(temp.getUID().equalsIgnoreCase(camera.getUID())) {
        				it.remove();
        				break;
        			}
        		}
        		adapter.clearAndAddAll(mCameraList);
    			adapter.notifyDataSetChanged();
        	}else if("save".equals(flag)) {
        		Iterator<IPCamera> it = mCameraList.iterator();
        		while(it.hasNext()) {
        			IPCamera temp = it.next();
        			if(temp.getUID().equalsIgnoreCase(camera.getUID())) {
        				temp.setName(camera.getName());
        				temp.setUserName(camera.getUserName());
        				temp.setUserPwd(camera.getUserPwd());
        				new Thread(new Runnable() {
        					@Override
        					public void run() {
        						StartCameraPPPP(camera);
        					}
        				}).start();
        				break;
        			}
        		}
        		adapter.clearAndAddAll(mCameraList);
    			adapter.notifyDataSetChanged();
        	}
        }
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Waits 100 ms, then starts a connection with the camera's UID, user name and password. The
	 * native result is only logged.
	 */
	private void StartCameraPPPP(IPCamera ipc) {
		try {Thread.sleep(100);} catch (Exception e1) {}
		int result = NativeCaller.StartPPPP(ipc.getUID(), ipc.getUserName(), ipc.getUserPwd(), 1, "");
		Log.i("ip", "result:"+result);
	}
	
	class StartPPPPThread implements Runnable {

		public void run() {
			// Iterates over a copy so that main-thread changes to the list cannot break the loop.
			// An exception for one camera is swallowed and the rest are still tried.
			Iterator<IPCamera> it = new ArrayList<IPCamera>(mCameraList).iterator();
			while(it.hasNext()) {
				IPCamera ipc = it.next();
				try {
					StartCameraPPPP(ipc);
				} catch (Exception e) {
				}
			}
		}
	}
	
	/**
	 * Updates only the first case-insensitive UID match, but reloads the adapter even when none
	 * matched.
	 */
	private void updateCameraStatus(String uid, int status) {
		Iterator<IPCamera> it = mCameraList.iterator();
		while(it.hasNext()) {
			IPCamera ipc = it.next();
			if(uid.equalsIgnoreCase(ipc.getUID())) {
				ipc.setStatus(status);
				break;
			}
		}
		adapter.clearAndAddAll(mCameraList);
		adapter.notifyDataSetChanged();
	}
	
	private Handler SnapshotHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Handles only code 5, the one BSSnapshotNotify sends, and refreshes the adapter only
			// when a camera with that UID exists.
			if(msg.what == 5) {
				Bundle bd = msg.getData();
				String did = bd.getString(STR_DID);
				byte[] snapshot = bd.getByteArray("snapshot");
				Iterator<IPCamera> it = mCameraList.iterator();
				while(it.hasNext()) {
					IPCamera temp = it.next();
					if(temp.getUID().equalsIgnoreCase(did)) {
						temp.setSnapshot(snapshot);
						adapter.clearAndAddAll(mCameraList);
						adapter.notifyDataSetChanged();
						break;
					}
				}
			}
		}
		
	};

	@Override
	public void BSSnapshotNotify(String did, byte[] bImage, int len) {
		Bundle bd = new Bundle();
		Message msg = SnapshotHandler.obtainMessage();
		msg.what = 5;
		bd.putString(STR_DID, did);
		bd.putByteArray("snapshot", bImage);
		msg.setData(bd);
		SnapshotHandler.sendMessage(msg);
	}

	@Override
	public void callBackUserParams(String did, String user1, String pwd1,
			String user2, String pwd2, String user3, String pwd3) {
	}
	
	@Override
	public void CameraStatus(String did, int status) {
	}

	@Override
	public void BSMsgNotifyData(String did, int type, int param) {
		Log.d("ip", "type:"+type+" param:"+param);
		Bundle bd = new Bundle();
		Message msg = PPPPMsgHandler.obtainMessage();
		msg.what = type;
		bd.putInt(STR_MSG_PARAM, param);
		bd.putString(STR_DID, did);
		msg.setData(bd);
		PPPPMsgHandler.sendMessage(msg);
	}
	
	private Handler PPPPMsgHandler = new Handler() {

		public void handleMessage(Message msg) {
			Bundle bd = msg.getData();
			int msgParam = bd.getInt(STR_MSG_PARAM);
			int msgType = msg.what;
			Log.i("aaa", "====" + msgType + "--msgParam:" + msgParam);

			String did = bd.getString(STR_DID);
			// Every message, whatever its type, stores its parameter as the camera's status. For
			// example, param 2 for a UID sets that camera's status to 2.
			updateCameraStatus(did, msgParam);
			switch (msgType) {
			default:
				break;
			}
		}
	};
}
