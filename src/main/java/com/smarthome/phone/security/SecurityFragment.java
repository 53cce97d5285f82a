/*
 * Shows the security zones and sensors from ISecurityService in one list and lets the user arm or
 * disarm each one, or disarm everything at once. loadData fills two shared lists on a background
 * thread under the mObj lock, and SecurityListviewAdapter rebuilds its rows from them on the UI
 * thread, with a divider row between zones and devices. Each arm, disarm or sensor-settings change
 * is confirmed in a dialog, applied to the model object first, then sent to the service with a
 * sync listener. Listener callbacks only post messages to mHandler, which shows progress, toasts
 * the result and reloads the list; failure callbacks first put back the earlier state. Each
 * onResume and each local security broadcast of type 4096 or 4097 also trigger a reload.
 */
package com.smarthome.phone.security;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.smarthome.dao.GreenDaoManager;
import com.smarthome.greendao.SecurityAlarmDao;
import com.smarthome.model.SecurityAlarm;
import com.smarthome.model.SecurityZone;
import com.smarthome.phone.R;
import com.smarthome.phone.util.ToastUtil;
import com.smarthome.phone.widget.DialogFactory;
import com.smarthome.services.ISecurityService;
import com.smarthome.services.ServiceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is itself the sync listener for one-key disarming and for saving sensor settings;
 * per-row arm and disarm actions pass their own listeners instead.
 */
public class SecurityFragment extends SherlockFragment implements View.OnClickListener,ISecurityService.OnSyncListener{
	/**
	 * Message codes for mHandler: the sync callbacks turn service progress, success and failure
	 * into these.
	 */
	private final int MSG_UPLOADING=1;
	private final int MSG_SYNC_SUCCESS=2;
	private final int MSG_SYNC_FAIL=3;
	
	private final int UPDATE_SECURITY_JSON_SUCCESS=10;
	private final int UPDATE_SECURITY_JSON_FAILED=11;
	private final int UPDATE_ALARM_JSON_SUCCESS=12;
	private final int UPDATE_ALARM_JSON_FAILED=13;
	
	private ListView mListViewSecurity;
	private LayoutInflater mInflater;
	private SecurityListviewAdapter mSecurityListviewAdapter;
	private boolean updateSecurityJson=false,updateAlarmJson=false;
	
	private TextView mBtnDisarming;
	private ISecurityService mSecurityService;
	/**
	 * Lock shared by the background load and dataUpdate, so the adapter never copies the two lists
	 * while they are being cleared and refilled.
	 */
	private Object mObj=new Object();
	private String[] mModeStrings;
	/**
	 * Written only inside loadData's doInBackground and read by the adapter's dataUpdate, both
	 * holding mObj.
	 */
	private List<SecurityZone> mSecurityZoneList=new ArrayList<SecurityZone>();
	private List<com.smarthome.model.SecurityDevice> mSecurityDeviceList=new ArrayList<com.smarthome.model.SecurityDevice>();
	private View mViewLoading,mViewNodata;
	
	private BroadcastReceiver mSecuritySyncReceiver=null;
	
	/**
	 * Each dialog slot holds the one currently shown; before a new dialog is opened, the old one
	 * is dismissed, so each slot keeps at most one open.
	 */
	private AlertDialog mDialogSensorSettings=null;
	/**
	 * Shared by the one-key disarm confirmation and the per-row arm and disarm confirmations.
	 */
	private AlertDialog mDialogAlarm=null;
	/**
	 * Keeps a reference to the fragment as a listener, so anonymous inner classes can pass it
	 * without writing SecurityFragment.this.
	 */
	private ISecurityService.OnSyncListener mSyncListener=this;
	
	/**
	 * The zone that was armed when the view was created or after the last successful sync, or
	 * null. A failed zone change arms it again.
	 */
	private SecurityZone mDeployZone=null; 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mModeStrings=getActivity().getResources().getStringArray(R.array.signal_source);
		mInflater=inflater;
		View view=inflater.inflate(R.layout.security_fragment,  null);
		
        mListViewSecurity=(ListView)view.findViewById(R.id.listview_security);
        mListViewSecurity.setClickable(false);
        mBtnDisarming=(TextView)view.findViewById(R.id.btn_security_disarming);
        mViewLoading=view.findViewById(R.id.security_loading);
        mViewNodata=view.findViewById(R.id.security_no_data);
        // Taken once here; mHandler refreshes it only on MSG_SYNC_SUCCESS.
        mDeployZone=getDeployZone();
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.d("DIGITALHOME_SECURITY","onActivityCreated");
		super.onActivityCreated(savedInstanceState);
		 mSecurityListviewAdapter=new SecurityListviewAdapter();
		
		mListViewSecurity.setAdapter(mSecurityListviewAdapter);
		mBtnDisarming.setOnClickListener(this);
		
		mSecurityService=ServiceManager.getSecurityService();
		
		
		// 监听来自service的安防广播，主要是监听是否有报警信息
		if(mSecuritySyncReceiver==null){
			mSecuritySyncReceiver=new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					String action=intent.getAction();
					if("com.smarthome.broadcast.ACTION.security".equals(action)){
						int msgType=intent.getIntExtra("security.type", -1);
						// Only these two security types reload the list; any other type, or a
						// missing extra read as -1, is ignored.
						if(msgType==4096||msgType==4097){
							
							loadData();
						}
					}

				}
			};
			IntentFilter intentFilter=new IntentFilter("com.smarthome.broadcast.ACTION.security");
			LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mSecuritySyncReceiver, intentFilter);
		}
	}


	@Override
	public void onResume() {
		Long startTime=System.currentTimeMillis();
		super.onResume();
		// The loading view stays up until loadData's onPostExecute switches to the list or to the
		// no-data view.
		showLoadingView();
		loadData();
		Log.d("DIGITALHOME_SECURITY", "onResume consume time = "+(System.currentTimeMillis()-startTime));
		
	}
	
	

	@Override
	public void onDetach() {
		super.onDetach();
		if(mSecuritySyncReceiver!=null){
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mSecuritySyncReceiver);
			mSecuritySyncReceiver=null;
		}
		
	}
	/**   
	 * @Description: 获取当前的布防防区
	 * */
	private SecurityZone getDeployZone(){
		// Returns the first zone whose getState is true, in the order the service returns them, or
		// null if none is set. If several are set, only the first one is kept.
		List<SecurityZone> zoneTemp=ServiceManager.getSecurityService().getAllSecurityZones();
		SecurityZone ret=null;
		for(SecurityZone zone:zoneTemp){
			if(zone.getState()){
				ret=zone;
				break;
			}
			
		}
		return ret;
	}
	/**
	 * Each call starts a new task, so a resume and a broadcast can both trigger a load. The lock
	 * keeps one clear-and-refill from interleaving with another or with dataUpdate.
	 */
	private void loadData(){
		new AsyncTask<Integer, Integer, Boolean>() {

			protected Boolean doInBackground(Integer... paras) {
				synchronized (mObj) {
					// Both lists are cleared before fetching, so an empty or null result leaves
					// them empty instead of stale.
					mSecurityZoneList.clear();
					mSecurityDeviceList.clear();
					List<SecurityZone> zoneTemp=mSecurityService.getAllSecurityZones();
					List<com.smarthome.model.SecurityDevice> deviceTemp=mSecurityService.getAllSecurityDevices();
					if(zoneTemp!=null&&zoneTemp.size()>0){
						mSecurityZoneList.addAll(zoneTemp);
						
					}
					if(deviceTemp!=null&&deviceTemp.size()>0){
						mSecurityDeviceList.addAll(deviceTemp);
						
					}
					Boolean b = false;
					// True when either list has entries. For example, 0 zones and 2 devices gives
					// true, and the list shows two device rows with no divider.
					b = (zoneTemp!=null&&zoneTemp.size()!=0)||(deviceTemp!=null&&deviceTemp.size()!=0);
					return b;
				}
			}

			@Override
			protected void onPostExecute(Boolean result) {
				// Runs on the UI thread, where touching the adapter and views is allowed.
				if (result) {
					Log.d("DIGITALHOME_SECURITY", "安防数据加载完成！");
					// Read under the same lock, while a later load may be refilling the lists.
					synchronized (mObj) {
						mSecurityListviewAdapter.dataUpdate();
					}
					showSecurityView();
				}else{
					Log.d("DIGITALHOME_SECURITY", "无安防数据！");
					showNoDataView();
				}

			}

		}.execute();

	}
	/**
	 * Each of the three show methods makes exactly one of list, loading and no-data visible. The
	 * disarm button follows the list.
	 */
	private void showSecurityView(){
		mListViewSecurity.setVisibility(View.VISIBLE);
		mBtnDisarming.setVisibility(View.VISIBLE);
		mViewLoading.setVisibility(View.GONE);
		mViewNodata.setVisibility(View.GONE);
		
	}
	private void showLoadingView(){
		mViewLoading.setVisibility(View.VISIBLE);
		mListViewSecurity.setVisibility(View.INVISIBLE);
		mBtnDisarming.setVisibility(View.INVISIBLE);
		mViewNodata.setVisibility(View.GONE);
		
	}
	
	private void showNoDataView(){
		mViewNodata.setVisibility(View.VISIBLE);
		mListViewSecurity.setVisibility(View.INVISIBLE);
		mBtnDisarming.setVisibility(View.INVISIBLE);
		mViewLoading.setVisibility(View.GONE);
		
	}

	/**
	 * Created when the fragment is constructed, so messages run on that thread's looper. Service
	 * callbacks may arrive on any thread, but the dialogs and toasts run here.
	 */
	private Handler mHandler=new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case MSG_UPLOADING:
				DialogFactory.creatDefaultDialog(getActivity(), 2, null, getString(R.string.security_tip_uploading), false, null, null);
				break;
			case MSG_SYNC_SUCCESS:
				DialogFactory.dismissDialog();
				ToastUtil.showToast(getActivity(), getString(R.string.security_toast_uploading_success));
				// The deployed zone is re-read only after a success, so a later failure rolls back
				// to the last confirmed armed zone.
				mDeployZone=getDeployZone();
				loadData();
				break;
			case MSG_SYNC_FAIL:
				DialogFactory.dismissDialog();
				ToastUtil.showToast(getActivity(), getString(R.string.security_toast_uploading_fail));
				// Reloading after a failure shows whatever state the failure callback restored and
				// saved.
				loadData();
				break;
			}
		}
	};
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.btn_security_disarming:
			final TextView contentView=(TextView)mInflater.inflate(R.layout.dialog_content_msg, null);
			contentView.setText(getString(R.string.security_tip_one_key_disarming));
			// Dismisses any confirmation that is still open, so only one confirmation is shown at
			// a time.
			if(mDialogAlarm!=null){
				mDialogAlarm.dismiss();
				mDialogAlarm=null;
			}
			mDialogAlarm=DialogFactory.showDialog(getActivity(), null, contentView, 
					getString(R.string.confirm), new DialogFactory.OnButtonClickListener() {
						
						@Override
						public boolean onClick(AlertDialog dialog) {
							// Passes the fragment itself, so progress and the result reach
							// mHandler through onSyncIng, onSyncSuccess and onSyncFail.
							mSecurityService.exeOneKeyDisarming(mSyncListener);
							return true;
						}
					}, getString(R.string.cancle), new DialogFactory.OnButtonClickListener() {
						
						@Override
						public boolean onClick(AlertDialog dialog) {
							return true;
						}
					});
			
			
			break;
		}
	}

	@Override
	public void onSyncIng() {
		// The callbacks only post a message; all UI work happens in mHandler.
		Message msg=mHandler.obtainMessage(MSG_UPLOADING);
		mHandler.sendMessage(msg);
	}
	@Override
	public void onSyncSuccess() {
		Message msg=mHandler.obtainMessage(MSG_SYNC_SUCCESS);
		mHandler.sendMessage(msg);
	}
	@Override
	public void onSyncFail() {
		Message msg=mHandler.obtainMessage(MSG_SYNC_FAIL);
		mHandler.sendMessage(msg);
	}
	
 
	
	/**
	 * Flattens zones, an optional divider and devices into one row list. Each row keeps a
	 * reference to its model object, and the row handlers change that object directly.
	 */
	private class SecurityListviewAdapter extends BaseAdapter{
		
		
		/**
		 * Index of the divider row in mSecurityItems, or -1 when there is no divider.
		 */
		private int mDividerPosition=-1;
		
		private List<SecurityItem> mSecurityItems=new ArrayList<SecurityItem>();
		
		/**
		 * Must be called under mObj. For example, 2 zones and 3 devices give zone rows 0 and 1,
		 * the divider at 2 and device rows 3 to 5, so getCount returns 6.
		 */
		public void dataUpdate(){
			mSecurityItems.clear();
			for(SecurityZone zone:mSecurityZoneList){
				SecurityItem zoneItem=new SecurityItem();
				zoneItem.setName(zone.getName());
				zoneItem.setType(SecurityItem.TYPE_ZONE);
				zoneItem.setTable_id(zone.getId());
				zoneItem.setVirtualDevice(zone);
				mSecurityItems.add(zoneItem);
				
	
			}
			int zoneSize=mSecurityZoneList.size();
			mDividerPosition=-1;
			// A divider is added only when both zones and devices exist. It is an empty
			// SecurityItem with type 0 and no model object.
			if(zoneSize>0&&mSecurityDeviceList.size()>0){
				mDividerPosition=zoneSize;
				mSecurityItems.add(new SecurityItem());
			}
			
			for(com.smarthome.model.SecurityDevice device:mSecurityDeviceList){
				SecurityItem deviceItem=new SecurityItem();
				deviceItem.setName(device.getSensorName());
				deviceItem.setType(SecurityItem.TYPE_DEVICE);
				deviceItem.setTable_id(device.getId());
				deviceItem.setVirtualDevice(device);
				mSecurityItems.add(deviceItem);
				
	
			}
			notifyDataSetChanged();
		}
		private void dataRollBack(final com.smarthome.model.SecurityDevice device){
			
		}
		/**
		 * Marks the zone whose name equals onZone's as armed and every other zone as disarmed.
		 * Device rows get the service's current object, looked up by sensor name.
		 */
		public void refreshZoneList(SecurityZone onZone){
			for(int i=0;i<mSecurityItems.size();i++){
				SecurityItem item=mSecurityItems.get(i);
				Object virtualDevice=item.getVirtualDevice();
				if(virtualDevice!=null){
					if(virtualDevice instanceof SecurityZone){
						SecurityZone zoneTemp=(SecurityZone)virtualDevice;
						if(zoneTemp.getName().equals(onZone.getName())){
							zoneTemp.setState(true);
						}else{
							zoneTemp.setState(false);
						}
					}else if(virtualDevice instanceof com.smarthome.model.SecurityDevice){
						com.smarthome.model.SecurityDevice deviceTemp=(com.smarthome.model.SecurityDevice)virtualDevice;
						item.setVirtualDevice(mSecurityService.getSecurityDeviceByName(deviceTemp.getSensorName()));
						
					}
				}
			}
			
			notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			return mSecurityItems.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder viewHolder;
			// Reuses the recycled row's ViewHolder. Every branch below resets visibility and
			// listeners, so nothing from an earlier position carries over.
			if(convertView==null){
				viewHolder=new ViewHolder();
				convertView=mInflater.inflate(R.layout.security_fragment_listview_item, null);
				
				viewHolder.divider=(ImageView)convertView.findViewById(R.id.item_divider);
				viewHolder.listViewDivider=(View)convertView.findViewById(R.id.listview_divider);
				viewHolder.content=convertView.findViewById(R.id.item_content);
				viewHolder.mImageViewIcon=(ImageView)convertView.findViewById(R.id.imageview_icon);
				viewHolder.mImageViewAlarm=(ImageView)convertView.findViewById(R.id.imageview_alarm);
				viewHolder.mBtnName=(TextView)convertView.findViewById(R.id.btn_security_name);
				viewHolder.mChkTextViewState=(CheckedTextView)convertView.findViewById(R.id.checkedtextview_security);
				convertView.setTag(viewHolder);
			}else{
				viewHolder=(ViewHolder)convertView.getTag();
			}
			// Hides the thin separator under the last zone row so it does not stack on the
			// divider. With the divider at 2, row 1 hides it; with no divider (-1), no row does.
			if(mDividerPosition>0&&position==(mDividerPosition-1)){
				viewHolder.listViewDivider.setVisibility(View.INVISIBLE);
			}else{
				viewHolder.listViewDivider.setVisibility(View.VISIBLE);
			}
			// The divider row shows only the divider image. Its content and handlers stay hidden,
			// so getIcon is never called for it.
			if(position==mDividerPosition){
				viewHolder.divider.setVisibility(View.VISIBLE);
				viewHolder.content.setVisibility(View.GONE);
			}else{
				viewHolder.divider.setVisibility(View.GONE);
				viewHolder.content.setVisibility(View.VISIBLE);
				
				final SecurityItem item=mSecurityItems.get(position);
				viewHolder.mImageViewIcon.setImageResource(item.getIcon());
				viewHolder.mBtnName.setText(item.getName());
				
				if(item.getType()==SecurityItem.TYPE_DEVICE){
					final com.smarthome.model.SecurityDevice device=(com.smarthome.model.SecurityDevice)item.getVirtualDevice();
					
					// The alarm icon shows only for a device that has alarmed and is still armed;
					// disarming clears isAlarm, so the icon goes away.
					if(device.getAlarmed()&&device.getIsAlarm()){
						viewHolder.mImageViewAlarm.setVisibility(View.VISIBLE);
					}else{
						viewHolder.mImageViewAlarm.setVisibility(View.GONE);
					}
					
					viewHolder.mChkTextViewState.setChecked(device.getIsAlarm());
					viewHolder.mBtnName.setBackgroundResource(R.drawable.slc_btn_sensor);
					viewHolder.mBtnName.setClickable(true);
					viewHolder.mBtnName.setOnClickListener(new View.OnClickListener(){

						@Override
						public void onClick(View view) {
							View content=mInflater.inflate(R.layout.security_fragment_diaglog_content, null);
							View signalView=content.findViewById(R.id.signal_source);
							final Spinner spinner=(Spinner)content.findViewById(R.id.spinner_signal_source);
							// The sensor signal is stored as a string. A non-numeric value makes
							// parseInt throw NumberFormatException here.
							int signalSrc=Integer.parseInt(device.getSensorSignal());
							
							// Only signals 0 and 1 get the spinner, and the value is the index of
							// the selected entry. For example, signal 1 preselects the second
							// entry of R.array.signal_source.
							if(signalSrc==0||signalSrc==1){
								ArrayAdapter<String> adapter=new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, R.id.textview_name, getActivity().getResources().getStringArray(R.array.signal_source));
								adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
								spinner.setAdapter(adapter);
								spinner.setSelection(signalSrc);
								signalView.setVisibility(View.VISIBLE);
							}else{
								signalView.setVisibility(View.GONE);
							}
							
							final CheckBox chkbox=(CheckBox)content.findViewById(R.id.chkbox_24h);
							chkbox.setChecked(device.getSensor24h());
							DialogFactory.OnButtonClickListener okListener=new DialogFactory.OnButtonClickListener() {
								
								@Override
								public boolean onClick(AlertDialog dialog) {
									// When the spinner was hidden it has no adapter, so the
									// position is -1 and the stored signal is left unchanged.
									int mode=spinner.getSelectedItemPosition();
									if(mode>=0){
										device.setSensorSignal(String.valueOf(mode));
									}
									device.setSensor24h(chkbox.isChecked());
									// Saved through the service before it is sent, so a failure
									// here leaves the local copy already changed.
									mSecurityService.updateSecurityDevice(device);
									mSecurityService.exeSecurityDevice(device,SecurityFragment.this.mSyncListener);
									return true;
								}
							};
							DialogFactory.OnButtonClickListener cancelListener=new DialogFactory.OnButtonClickListener() {
								
								@Override
								public boolean onClick(AlertDialog dialog) {
									return true;
								}
							};
							if(mDialogSensorSettings!=null){
								mDialogSensorSettings.dismiss();
								mDialogSensorSettings=null;
							}
							mDialogSensorSettings=DialogFactory.showDialog(getActivity(), item.getName(), content, 
									getString(R.string.save), okListener, 
									getString(R.string.cancle), cancelListener);
						}
						
					});
					viewHolder.mChkTextViewState.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View view) {
							final CheckedTextView chkbox=(CheckedTextView)view;
							// The state before this click. CheckedTextView does not toggle on its
							// own, so the confirm handler toggles it; true means armed, so
							// confirming disarms.
							final boolean curState=chkbox.isChecked();
							
							// An armed 24-hour sensor cannot be disarmed from here, so a toast is
							// shown instead. Arming a 24-hour sensor still goes through the
							// dialog.
							if(device.getSensor24h()&&curState){
								ToastUtil.showToast(getActivity(), getActivity().getResources().getString(R.string.security_tip_24h_disarming));
							}else{
								final TextView contentView=(TextView)mInflater.inflate(R.layout.dialog_content_msg, null);
								contentView.setText(curState?"是否撤防 "+device.getSensorName()+"?":"是否布防 "+device.getSensorName()+"?");
								if(mDialogAlarm!=null){
									mDialogAlarm.dismiss();
									mDialogAlarm=null;
								}
								mDialogAlarm=DialogFactory.showDialog(getActivity(), null, contentView, 
										getString(R.string.confirm), new DialogFactory.OnButtonClickListener() {
											// Kept per confirmation, so the failure callback
											// reopens only the alarms that this disarm marked as
											// dealt.
											private boolean isAlarmUpdate=false;	
											private List<SecurityAlarm> dealtAlarms=new ArrayList<SecurityAlarm>();
											@Override
											public boolean onClick(AlertDialog dialog) {
												if (curState) {// 撤防
													device.setAlarmed(false);
													// 处理已经报警的消息
													SecurityAlarmDao alarmDao = GreenDaoManager
															.getDaoSession().getSecurityAlarmDao();
													// Finds every stored alarm whose device name matches
													// this sensor, dealt or not.
													List<SecurityAlarm> exitAlarmList = alarmDao.queryBuilder()
															.where(SecurityAlarmDao.Properties.DeviceName.eq(device.getSensorName())).list();
													if (exitAlarmList != null) {
														for (int i = 0; i < exitAlarmList.size(); i++) {
															SecurityAlarm exsitAlarm = exitAlarmList.get(i);
															// Only undealt alarms are flagged and recorded for
															// rollback. The update below runs for each matching
															// alarm, including those that were already dealt.
															if(!exsitAlarm.getIsDeal()){
																isAlarmUpdate=true;
																exsitAlarm.setIsDeal(true);
																dealtAlarms.add(exsitAlarm);
															}
															GreenDaoManager.getDaoSession().getSecurityAlarmDao().update(exsitAlarm);
														}
													}
													// Redraws right away, so the alarm icon disappears
													// before the service replies.
													notifyDataSetChanged();
													// Toggle first, then copy the new checked state into
													// isAlarm. The failure callbacks restore the device
													// with curState.
													chkbox.toggle();
													device.setIsAlarm(chkbox.isChecked());
													mSecurityService.exeDisarming(device, new ISecurityService.OnSyncListener() {

														@Override
														public void onSyncSuccess() {
															Message msg = mHandler.obtainMessage(MSG_SYNC_SUCCESS);
															mHandler.sendMessage(msg);
														}

														@Override
														public void onSyncIng() {
															Message msg = mHandler.obtainMessage(MSG_UPLOADING);
															mHandler.sendMessage(msg);
														}

														@Override
														public void onSyncFail() {
															
															// Rolls the device back to its pre-toggle state.
															// When alarms were marked dealt, those alarms are
															// reopened and the device is flagged alarmed again.
															device.setIsAlarm(curState);
															// Alarmed is set back only if alarms were reopened.
															// For example, two open alarms become dealt, and on
															// failure both are reopened and the device is
															// flagged alarmed again. With none open, the device
															// stays unflagged.
															if(isAlarmUpdate){
																SecurityAlarmDao alarmDao = GreenDaoManager
																		.getDaoSession().getSecurityAlarmDao();
																for(SecurityAlarm exsitAlarm:dealtAlarms){
																	exsitAlarm.setIsDeal(false);
																	alarmDao.update(exsitAlarm);
																}
																device.setAlarmed(true);
															}
															
															// Saves the restored device, so the reload that
															// MSG_SYNC_FAIL triggers shows the old state.
															ServiceManager.getSecurityService().updateSecurityDevice(device);
															Message msg = mHandler.obtainMessage(MSG_SYNC_FAIL);
															mHandler.sendMessage(msg);
														}
													});
												} else {// 布防
													// Arming: after the toggle the box is checked and
													// isAlarm becomes true, then the device is sent.
													chkbox.toggle();
													device.setIsAlarm(chkbox.isChecked());
													mSecurityService.exeSecurityDevice(device,new ISecurityService.OnSyncListener() {

														@Override
														public void onSyncSuccess() {
															Message msg = mHandler.obtainMessage(MSG_SYNC_SUCCESS);
															mHandler.sendMessage(msg);
														}

														@Override
														public void onSyncIng() {
															Message msg = mHandler.obtainMessage(MSG_UPLOADING);
															mHandler.sendMessage(msg);
														}

														@Override
														public void onSyncFail() {
															// Restores isAlarm to false (the pre-click state)
															// and saves it before the failure message triggers a
															// reload.
															device.setIsAlarm(curState);
															ServiceManager.getSecurityService().updateSecurityDevice(device);
															Message msg = mHandler.obtainMessage(MSG_SYNC_FAIL);
															mHandler.sendMessage(msg);
														}
													});
												}
												return true;
											}
										}, getString(R.string.cancle), new DialogFactory.OnButtonClickListener() {

											@Override
											public boolean onClick(AlertDialog dialog) {
												return true;
											}
										});
							}
						}
					});
				}else{
					final SecurityZone zone=(SecurityZone)item.getVirtualDevice();
					// Zone rows never show the alarm icon, and their name has no background or
					// click action.
					viewHolder.mImageViewAlarm.setVisibility(View.GONE);
					viewHolder.mChkTextViewState.setChecked(zone.getState());
					viewHolder.mBtnName.setBackgroundDrawable(null);
					viewHolder.mBtnName.setClickable(false);
					
					viewHolder.mChkTextViewState.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View view) {
							final CheckedTextView chkbox=(CheckedTextView)view;
							final boolean curState=chkbox.isChecked();
							final TextView contentView=(TextView)mInflater.inflate(R.layout.dialog_content_msg, null);
							contentView.setText(curState?"是否撤防 "+zone.getName()+"?":"是否布防 "+zone.getName()+"?");
							if(mDialogAlarm!=null){
								mDialogAlarm.dismiss();
								mDialogAlarm=null;
							}
							mDialogAlarm=DialogFactory.showDialog(getActivity(), null, contentView, 
									getString(R.string.confirm), new DialogFactory.OnButtonClickListener() {
										
										@Override
										public boolean onClick(AlertDialog dialog) {
											
											// Toggles first, then copies the new checked state
											// into the zone and saves it before sending, so a
											// failure has to undo both the model and the stored
											// copy.
											chkbox.toggle();
											zone.setState(chkbox.isChecked());
											mSecurityService.updateSecurityZone(zone);
											mSecurityService.exeSecurityZoneDelay(zone, new ISecurityService.OnSyncListener() {
												
												@Override
												public void onSyncSuccess() {
													Message msg=mHandler.obtainMessage(MSG_SYNC_SUCCESS);
													mHandler.sendMessage(msg);
												}
												
												@Override
												public void onSyncIng() {
													Message msg=mHandler.obtainMessage(MSG_UPLOADING);
													mHandler.sendMessage(msg);
												}
												
												@Override
												public void onSyncFail() {
													zone.setState(curState);
													mSecurityService.updateSecurityZone(zone);
													// Arms the recorded deployed zone again. For
													// example, with zone A deployed, a failed attempt to
													// arm B sets B back to false and A to true, and both
													// are saved.
													if(mDeployZone!=null){
														mDeployZone.setState(true);
														mSecurityService.updateSecurityZone(mDeployZone);
													}
													Message msg=mHandler.obtainMessage(MSG_SYNC_FAIL);
													mHandler.sendMessage(msg);
												}
											});
											return true;
										}
									}, getString(R.string.cancle), new DialogFactory.OnButtonClickListener() {
										
										@Override
										public boolean onClick(AlertDialog dialog) {
											return true;
										}
									});
							
							
							
							
						}
					});
				}
			}
			return convertView;
		}



		/**
		 * Caches one row's views. The divider image and the content block are alternatives: only
		 * one is visible per row.
		 */
		class ViewHolder{
			ImageView divider;
			View listViewDivider;
			View content;
			ImageView mImageViewIcon,mImageViewAlarm;
			TextView mBtnName;
			CheckedTextView mChkTextViewState;
		}
	}
	
	/**
	 * One list row: a zone, a device or the divider. type selects how getView and getIcon cast
	 * virtualDevice.
	 */
	private class SecurityItem {
		public static final int TYPE_ZONE = 1;
		public static final int TYPE_DEVICE = 2;
		private String name;
		private int type;
		private long table_id;
		private int icon;
		/**
		 * A SecurityZone for TYPE_ZONE rows, a SecurityDevice for TYPE_DEVICE rows, and null for
		 * the divider.
		 */
		private Object virtualDevice;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public long getTable_id() {
			return table_id;
		}

		public void setTable_id(long table_id) {
			this.table_id = table_id;
		}

		/**
		 * Computed lazily and cached, with 0 meaning not yet computed. The zone or sensor type
		 * string is parsed as an int and mapped through SecurityIconUtil.
		 */
		public int getIcon() {
			if(icon!=0){
				return icon;
			}
			
			// Any type other than TYPE_ZONE is treated as a device, so this must not be called for
			// the divider item.
			if(type==TYPE_ZONE){
				SecurityZone zone=(SecurityZone)virtualDevice;
				
				int typeIndex=Integer.parseInt(zone.getType());
				icon=SecurityIconUtil.getZoneIconResId(typeIndex);
			}else{
				com.smarthome.model.SecurityDevice sensor=(com.smarthome.model.SecurityDevice)virtualDevice;
				int typeIndex=Integer.parseInt(sensor.getSensorType());
				icon=SecurityIconUtil.getSensorIconResId(typeIndex);
			}
			return icon;
		}

		public Object getVirtualDevice() {
			return virtualDevice;
		}

		public void setVirtualDevice(Object virtualDevice) {
			this.virtualDevice = virtualDevice;
		}
		
	}
	
}
