/*
 * Fragment listing the device categories of the current room in a drag-sortable list and opening
 * the matching control screen on tap. The room starts as the living room with id 1 and changes
 * when a "com.smarthome.reflush.ui" broadcast carries a new room name and id; the adapter then
 * reloads through setDevType, and an empty-state image replaces the list when it has no rows.
 * Swiping the list broadcasts a room switch request with a left or right direction, and dropping a
 * dragged row hands the move to the adapter's save.
 */
package com.smarthome.phone.demonstrate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.smarthome.phone.R;
import com.smarthome.phone.control.ApplianceControlActivity;
import com.smarthome.phone.widget.SwipeSwitchDragSortListView;
import com.smarthome.services.IDeviceService;
import com.smarthome.services.ServiceManager;

public class DemoControlFragment extends SherlockFragment implements
		AdapterView.OnItemClickListener {

	private View mView = null;
	private SwipeSwitchDragSortListView mHomeControlListView = null;
	private DemoControlListAdapter mHomeControlGridAdapter = null;
	private boolean isNeedRecreateView = true;
	private ReflushUIReceiver mReflushUIReceiver = null;
	/**
	 * Both are copied into every control screen intent; onItemClick does nothing while the room
	 * name is null.
	 */
	private String recordCurRoom = null;
	private Long recordCurRoomID = null;
	
    private DragSortController mController;
    /**
     * Fixed drag settings passed to buildController: reordering by drag is on and removing rows is
     * off.
     */
    private final int mDragStartMode = DragSortController.ON_DRAG;
    private final boolean mRemoveEnabled = false;
    private final int mRemoveMode = DragSortController.FLING_REMOVE;
    private final boolean mSortEnabled = true;
    private final boolean mDragEnabled = true;
    
    private IDeviceService mDeviceService;
    
    private ImageView mControlBGView = null;
    
    /**
     * drop listener
     */
    private final DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
    	
        @Override
        public void drop(int from, int to) {
            // A drop back onto the same position is skipped, so save runs only for a real move.
            if (from != to) {
            	mHomeControlGridAdapter.save(from, to);
            }
        }
    };
    
    

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		mView = inflater.inflate(R.layout.home_control, container, false);
		mHomeControlListView = (SwipeSwitchDragSortListView) mView.findViewById(R.id.home_control_listview);
		
		mHomeControlGridAdapter = new DemoControlListAdapter(inflater, getActivity());
		
		mControlBGView = (ImageView) mView.findViewById(R.id.view_home_control);
		
        mController = buildController(mHomeControlListView);
        // The same controller is also installed as the list's touch listener in onActivityCreated.
        mHomeControlListView.setFloatViewManager(mController);
        mHomeControlListView.setDragEnabled(true);
        mHomeControlListView.setDropListener(onDrop);
        
        // Swipes do not change the room here; they only broadcast a switch request, and the shown
        // room changes only when ReflushUIReceiver gets a refresh broadcast.
        mHomeControlListView.setOnSwitchListener(new SwipeSwitchDragSortListView.OnSwitchListener(){

			@Override
			public void onSwitchToRight() {
				Intent intent = new Intent("com.smarthome.phone.control.demonstrate.switch_room");
				Bundle b =new Bundle();
				b.putString("direction","right");
				intent.putExtras(b);
				LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(getActivity());
				lbm.sendBroadcast(intent);
			}

			@Override
			public void onSwitchToLeft() {
				Intent intent = new Intent("com.smarthome.phone.control.demonstrate.switch_room");
				Bundle b =new Bundle();
				b.putString("direction","left");
				intent.putExtras(b);
				LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(getActivity());
				lbm.sendBroadcast(intent);
			}        	
        });
        
        mDeviceService = ServiceManager.getDeviceService();
		
		return mView;
	}

	 public DragSortController buildController(DragSortListView dslv) {
	        DragSortController controller = new DragSortController(dslv);
	        // Drags start only from the view with id drag_handle inside a row.
	        controller.setDragHandleId(R.id.drag_handle);
	        controller.setRemoveEnabled(mRemoveEnabled);
	        controller.setSortEnabled(mSortEnabled);
	        controller.setDragInitMode(mDragStartMode);
	        controller.setRemoveMode(mRemoveMode);
	        return controller;
	    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		//注册刷新页面的广播
		if(mReflushUIReceiver != null) {
			// Drops a receiver left from an earlier call so the fragment never holds two
			// registrations.
			LocalBroadcastManager.getInstance(mView.getContext()).unregisterReceiver(mReflushUIReceiver);
		}
		mReflushUIReceiver = new ReflushUIReceiver();
		IntentFilter mReflushUIFilter = new IntentFilter(); 
		mReflushUIFilter.addAction("com.smarthome.reflush.ui"); 
		LocalBroadcastManager.getInstance(mView.getContext()).registerReceiver(mReflushUIReceiver, mReflushUIFilter);
		
		mHomeControlListView.setOnTouchListener(mController);
		mHomeControlListView.setAdapter(mHomeControlGridAdapter);
		mHomeControlListView.setOnItemClickListener(DemoControlFragment.this);
		
		// Defaults to the living room, id 1, until a refresh broadcast names another room.
		recordCurRoom = getActivity().getResources().getString(R.string.demo_control_living_room);
		recordCurRoomID = 1L;
		Log.d("DIGITALHOME_CONTROL", "record current room:"+recordCurRoom+",id:"+recordCurRoomID);
		mHomeControlGridAdapter.setDevType(recordCurRoomID);
		// Zero rows shows the background image and hides the list; otherwise the reverse.
		if(mHomeControlGridAdapter.getCount() == 0) {
			mControlBGView.setVisibility(View.VISIBLE);
			mHomeControlListView.setVisibility(View.GONE);
		}else {
			mControlBGView.setVisibility(View.GONE);
			mHomeControlListView.setVisibility(View.VISIBLE);
		}
		
		mHomeControlGridAdapter.notifyDataSetChanged();		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(recordCurRoom != null) {
			Intent mIntent = null;
			TextView mTextView = ((TextView)view.findViewById(R.id.hc_item_theme));
			String name = mTextView.getText().toString();
			
			// The first four cases compare the adapter's item, while the air conditioner and TV
			// cases compare the row's title text with string resources; a row matching none leaves
			// mIntent null and nothing opens.
			if("灯光".equals(mHomeControlGridAdapter.getItem(position))) {//控灯
				mIntent =  new Intent(mView.getContext(), DemoLightControlActivity.class);
			}else if("窗帘".equals(mHomeControlGridAdapter.getItem(position))) {//控窗帘
				mIntent =  new Intent(mView.getContext(), DemoCurtainControlActivity.class);
			}else if("智能插座".equals(mHomeControlGridAdapter.getItem(position))) {//智能排插控制...
				mIntent =  new Intent(mView.getContext(), ApplianceControlActivity.class);
			}else if("场景控制器".equals(mHomeControlGridAdapter.getItem(position))) {//场景控器
				mIntent =  new Intent(mView.getContext(), DemoSceneActivity.class);
			}else if (name.equals(getResources().getString(R.string.demo_control_air))) {
				mIntent = new Intent(mView.getContext(),DemoSingleAirControlAcitivity.class);
			}else if(name.equals(getResources().getString(R.string.demo_control_tv))){
	            mIntent = new Intent(mView.getContext(),DemoPanelTPDActivity.class);
			}
					
			if(mIntent != null) {
				// Every screen gets the item, the room name and the room id under fixed keys.
				mIntent.putExtra("DEVICE_NAME", mHomeControlGridAdapter.getItem(position));
				mIntent.putExtra("roomName", recordCurRoom);
				mIntent.putExtra("roomId", recordCurRoomID);
				startActivity(mIntent);
			}
		}

	}
	
	@Override
	public void onDestroy() {
		// Unregisters with the view's context, the same one used to register in onActivityCreated.
		if(mReflushUIReceiver != null) {
			LocalBroadcastManager.getInstance(mView.getContext()).unregisterReceiver(mReflushUIReceiver); //反注册广播接收器
			mReflushUIReceiver = null;
		}
		super.onDestroy();
	}
	
	/**
	 * 接收刷新页面的广播，切换房间后更新设备列表
	 * @see BroadcastReceiver
	 */
	private class ReflushUIReceiver extends BroadcastReceiver {  
		@Override  
		public void onReceive(Context context, Intent intent) {
	        // Matches the single action in the receiver's filter.
	        if(intent.getAction().equals("com.smarthome.reflush.ui")) {
	        	if(mHomeControlGridAdapter != null) {
	        		isNeedRecreateView = false;
	        		
	        		//刷新ui
	        		Log.d("DIGITALHOME_CONTROL", "reflush ui success");
	        		recordCurRoom = intent.getStringExtra("roomName");//记录roomName，用于之后打开控制灯，控制窗帘界面的参数
	        		// A broadcast without a room id reads as 0.
	        		recordCurRoomID = intent.getLongExtra("roomId", 0);//记录roomID，用于之后打开控制界面的参数
	        		Log.d("DIGITALHOME_CONTROL", "record current room:"+recordCurRoom+",id:"+String.valueOf(recordCurRoomID));
	        		// Same reload and empty-state switch as in onActivityCreated, applied to the
	        		// new room.
	        		mHomeControlGridAdapter.setDevType(recordCurRoomID);
	        		if(mHomeControlGridAdapter.getCount() == 0) {
	        			mControlBGView.setVisibility(View.VISIBLE);
	        			mHomeControlListView.setVisibility(View.GONE);
	        		}else {
	        			mControlBGView.setVisibility(View.GONE);
	        			mHomeControlListView.setVisibility(View.VISIBLE);
	        		}

	        		mHomeControlGridAdapter.notifyDataSetChanged();
	        	}
			}  
		} 
	}

}
