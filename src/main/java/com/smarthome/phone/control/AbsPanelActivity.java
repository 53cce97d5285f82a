/*
 * Runs the shared control panel for one device. On create it loads the device named by the launch
 * intent and that device's instruction map from the device service, then registers a local
 * broadcast receiver for device state, instruction echoes and config downloads. For the "多功能控制器"
 * category launched with isAllDevice, it also shows an infrared learning section. Subclasses
 * supply setState and refshUI and call creatCustomPanel with the keys they draw themselves.
 * Control sends an instruction, or learns one in learn mode, and may start timers that a matching
 * state update cancels. Leaving with unsaved learned keys asks to save, which uploads and waits
 * for a sync result before finishing.
 */
package com.smarthome.phone.control;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.nineoldandroids.view.ViewHelper;
import com.smarthome.core.db.DeviceState;
import com.smarthome.core.db.DeviceStateCache;
import com.smarthome.core.instruct.bw.InstructionUtil;
import com.smarthome.model.Instruct;
import com.smarthome.model.SmartControlDevice;
import com.smarthome.phone.Phonev2BaseActivity;
import com.smarthome.phone.R;
import com.smarthome.phone.util.ToastUtil;
import com.smarthome.phone.widget.DialogFactory;
import com.smarthome.services.IDeviceService;
import com.smarthome.services.ITimerService;
import com.smarthome.services.ServiceManager;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public abstract class AbsPanelActivity extends Phonev2BaseActivity implements ITimerService.OnSyncListener{
	
	/**
	 * Message codes handled by mHandler. The sync callbacks post them instead of touching dialogs
	 * directly, so that dialog and toast work runs on the looper of the thread that created the
	 * activity.
	 */
	private static final int MSG_SYNC_ING = 1;
	private static final int MSG_SYNC_SUCCESS = 2;
	private static final int MSG_SYNC_FAIL = 3;
	private static final int MSG_SYNC_TIME_OUT = 4;
	
	// 本地按键存储返回状态
	public static final int RETURN_STATE_KEY_IS_NOT_EXIST = 4;

	/**
	 * 非学习模式
	 */
	private final int MODE_NONE = 0;
	/**
	 * 学习模式
	 */
	private final int MODE_LEARN = 1;
	/**
	 * 学习结束模式
	 */
	private final int MODE_LEARN_OVER = 2;
	
	protected IDeviceService mDeviceService = null;
	protected SmartControlDevice mSmartControlDevice = null;
	protected Map<String, Instruct> mInstructs = null;
	private PanelBrodcastReceiver mPanelBrodcastReceiver = null;
	private IntentFilter mPanelIntentFilter = null;
	protected String mDeviceName;
	protected InfraredLearn mInfraredLearn = null;
	/**
	 * Holds one of the MODE_ values. MODE_LEARN makes Control and the unlearned fixed buttons
	 * learn a signal instead of sending one.
	 */
	protected int learnMode = MODE_NONE;
	/**
	 * Set only by showInfraredUI. The long-click edit listener is attached only if this is already
	 * true when creatCustomPanel runs.
	 */
	protected boolean isShowInfraredProcess = false;
	
	private AlertDialog mEditKeyDlg = null;
	private AlertDialog mAddKeyDlg = null;
	private EditText mAddEditText = null;
	private EditText mEditEditText = null;
	protected CustumKeyGridView mGridView;
	private Button mStartLearnButton = null;
	private Button mEndLearnButton = null;
	/**由启动参数 isAllDevice 决定，多功能控制器时显示红外学习界面*/
	private boolean isAllDevice = false;
	
	private AlertDialog mDialog = null;
	private LinearLayout mInfraredLearnView = null;
	
	private Toast mMsgToast = null;
	/**
	 * Preference key whose stored value is read into mCurrentKey in onCreate.
	 */
	protected String CURRENT_KEY = "CURRENT_KEY";
	
	/**
	 * 查询当前状态的指令
	 */
	private String queryInstructs = null;
	/**
	 * Keyed by the upper-cased back value of each instruction Control sends. A matching
	 * instruct_state broadcast removes the entry and shows the success toast once.
	 */
	protected Map<String, Instruct> mQueryInstructs = null;
	/**
	 * The instruction under this key never appears in the grid. Its value, split on "/", is the
	 * batch that queryDeviceState sends.
	 */
	protected String QUERY_KEY = "bwenterqu";
	/**
	 * Instruction keys that start with this prefix are hidden from the grid in creatCustomPanel.
	 */
	protected String DJ_AIR_BACK_FLAG="bw";
	/**
	 * Cleared in onDestroy. This stops the query thread between commands and prevents the
	 * ten-second time-out timer from being scheduled.
	 */
	protected boolean isRun = true;
	/**
	 * Every timer held here is cancelled, and the map cleared, in onDestroy.
	 */
	protected Map<String, Timer> mTimerMap = new LinkedHashMap<String, Timer>();
	
	private ScrollView mScrollView;
	protected String mCurrentKey;
	private SharedPreferences mSharedPreferences = null;
	/**
	 * Equals STATE_SYNC while a save upload is pending, and goes back to 0 on success or failure.
	 * Only while it is STATE_SYNC does the config-download broadcast count as a successful sync.
	 */
	private int state = 0;
	private static final int STATE_SYNC = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDeviceService = ServiceManager.getDeviceService();
		mDeviceName = getIntent().getStringExtra("DEVICE_NAME");
		mTheme.setText(mDeviceName);
		// The DEVICE_NAME extra must name a device the service knows. The category check below
		// calls a method on the result without testing it for null.
		mSmartControlDevice = mDeviceService.getDevice(mDeviceName);
		mInstructs = mDeviceService.getInstructsOnDevice(mSmartControlDevice);
		mQueryInstructs = new LinkedHashMap<String, Instruct>();
		// The learning section appears only for this category, and only when the launch intent
		// also sets isAllDevice to true.
		if("多功能控制器".equals(mSmartControlDevice.getCategory())){
			if(getIntent() != null){
				isAllDevice = getIntent().getBooleanExtra("isAllDevice", false);
				if(isAllDevice){
					showInfraredUI();
				}
			}
		}
		
		View view = findViewById(R.id.panel_hsv);
		if(view != null){
			mScrollView = (ScrollView)view;
			mScrollView.smoothScrollTo(10, 10);
		}
		if(null == mSharedPreferences){
			mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		}
		// Stays null if no key was ever stored under CURRENT_KEY.
		mCurrentKey = mSharedPreferences.getString(CURRENT_KEY, null);
		mPanelBrodcastReceiver = new PanelBrodcastReceiver();
		mPanelIntentFilter = new IntentFilter();
		mPanelIntentFilter.addAction("com.smarthome.control.dev_state");
		mPanelIntentFilter.addAction("com.smarthome.control.instruct_state");
		mPanelIntentFilter.addAction("com.smarthome.downlaod.download.cfg_DEVICE");
		// Registered with the local broadcast manager, so only in-process broadcasts arrive. The
		// receiver is unregistered in onDestroy.
		LocalBroadcastManager.getInstance(this).registerReceiver(mPanelBrodcastReceiver,mPanelIntentFilter);
	}

	/**
	 * Sends each "/"-separated part of queryInstructs as its own instruction on a background
	 * thread, waiting 300 ms after each one. For "A/B/C" that is three sends over about 900 ms,
	 * stopping early once isRun turns false. It does nothing when creatCustomPanel found no
	 * QUERY_KEY value.
	 */
	protected void queryDeviceState() {
		if(queryInstructs != null){
			new Thread(new Runnable(){
				@Override
				public void run() {
					String[] cmds = queryInstructs.split("/");
					for(String cmd : cmds){
						if(isRun){
							Instruct instruct =  new Instruct();
							instruct.setValue(cmd);
							mDeviceService.controlDeviceInstruct(mSmartControlDevice, instruct);
							try {
								Thread.sleep(300);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}else{
							break;
						}
					}
					
				}
				
			}).start();
		}
	}

	/**
	 * Reveals the learning layout, creates mInfraredLearn for this device, fills the mode spinner
	 * and wires the start and end buttons. If the layout has no infrared_learn view, nothing
	 * happens and mInfraredLearn stays null.
	 */
	protected void showInfraredUI() {
		View view = findViewById(R.id.infrared_learn);
		if(view != null){
			mInfraredLearnView = (LinearLayout)view;
			mInfraredLearnView.setVisibility(View.VISIBLE);
			isShowInfraredProcess = true;
			mInfraredLearn = new InfraredLearn(mSmartControlDevice); 
			mInfraredLearn.init();
			view = findViewById(R.id.learn_mode);
			if(view != null){
				Spinner learnMode = (Spinner)view;
				learnMode.setAdapter(new ModeSpinnerAdapter(this,R.array.control_learn_mode));
			}
			view = findViewById(R.id.start_learn);
			if(view != null){
				mStartLearnButton = (Button)view;
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						enterInfraredLearn();
					}
				});
			}
			view = findViewById(R.id.end_learn);
			if(view != null){
				mEndLearnButton = (Button)view;
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						endInfraredLearn();
					}
				});
			}
			
			// A device that already has instructions starts in MODE_LEARN_OVER with the end button
			// highlighted. Otherwise learnMode stays MODE_NONE.
			if(mInstructs != null && mInstructs.size() > 0){
				learnMode = MODE_LEARN_OVER;
				mStartLearnButton.setTextColor(getResources().getColor(R.color.black));
				mEndLearnButton.setTextColor(getResources().getColor(R.color.green));
			}
		}
	}

	/**
	 * 进入红外学习模式
	 */
	private void enterInfraredLearn() {
		// Green marks the active mode button and black the inactive one. endInfraredLearn sets the
		// reverse.
		learnMode = MODE_LEARN;
		mStartLearnButton.setTextColor(getResources().getColor(R.color.green));
		mEndLearnButton.setTextColor(getResources().getColor(R.color.black));
		showMsg(R.string.control_learn_operation_success);
	}

	/**
	 * 退出红外学习模式
	 */
	private void endInfraredLearn() {
		learnMode = MODE_LEARN_OVER;
		mStartLearnButton.setTextColor(getResources().getColor(R.color.black));
		mEndLearnButton.setTextColor(getResources().getColor(R.color.green));
		showMsg(R.string.control_learn_operation_success);
	}

	/**
	 * One toast object is created lazily and reused, so quick successive messages replace its text
	 * instead of queueing. The String overload below does the same.
	 */
	private void showMsg(int resid) {
		if(mMsgToast == null){
			mMsgToast = Toast.makeText(this, resid, Toast.LENGTH_SHORT);
			mMsgToast.setGravity(Gravity.BOTTOM, 0, 0);
		}
		mMsgToast.setText(resid);
		mMsgToast.show();
	}
	private void showMsg(String msg) {
		if(mMsgToast == null){
			mMsgToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
			mMsgToast.setGravity(Gravity.BOTTOM, 0, 0);
		}
		mMsgToast.setText(msg);
		mMsgToast.show();
	}
	
	private void enterInfraredSingnalLearning(String range) {
		// The payload is the device number, then "8", then the index returned by getInfraredIndex.
		// It is wrapped by InstructionUtil and sent to the device at once.
		String ins =InstructionUtil.createControlInstruction("07","06",mSmartControlDevice.getNumber()+"8"+range);
		Instruct instruct = new Instruct();
		instruct.setValue(ins);
		mDeviceService.controlDeviceInstruct(mSmartControlDevice, instruct);
	}

	/**
	 * Reloads instructions from mInfraredLearn and refills the grid with every key not in mKeys.
	 * It then scrolls to the bottom so a newly added key is in view, and calls refshUI. Unlike
	 * creatCustomPanel it does not filter QUERY_KEY or keys with DJ_AIR_BACK_FLAG. It needs mKeys
	 * and mAdapter, which creatCustomPanel sets.
	 */
	private void refshCustomPanel() {
		mInstructs = mInfraredLearn.getCurrentDevInstructs();
		List<String> defaultPanels = new LinkedList<String>();
	    Object[] cmds = mInstructs.keySet().toArray();
	    for(Object cmd : cmds){
	    	String cmdStr = String.valueOf(cmd);
	    	boolean isFind = false;
	    	for(String key : mKeys){
	    		if(key.equals(cmdStr)){
	    			isFind = true;
	    			break;
	    		}
	    	}
	    	if(!isFind){
	    		defaultPanels.add(cmdStr);
	    	}
	    }
	    mAdapter.setDataSource(defaultPanels);
		mAdapter.notifyDataSetChanged();
		if(mScrollView != null){
			mScrollView.scrollTo(0, 10000);
		}
		refshUI();
	}

	/**
	 * The fixed keys a subclass draws itself. These are left out of the grid.
	 */
	private List<String> mKeys;
	
	private DefaultPanelAdapter mAdapter;
	
	/**
	 * Fills the custom grid with instruction keys the subclass does not draw, records the query
	 * batch, wires clicks, then applies the cached device state and starts the query. It does
	 * nothing if mInstructs is null or the layout has no custom_command_grid.
	 */
	protected void creatCustomPanel(List<String> keys) {
		mKeys = keys;
		if(mInstructs != null){
			 mGridView = (CustumKeyGridView)findViewById(R.id.custom_command_grid);
			 if(mGridView != null){
				 List<String> defaultPanels = new LinkedList<String>();
			     Object[] cmds = mInstructs.keySet().toArray();
			     // Example: instructions "bwenterqu", "bwX", "开" and "自定义1" with keys ["开"] give a
			     // grid of ["自定义1"]. queryInstructs becomes the value stored under "bwenterqu",
			     // whether reached through the QUERY_KEY branch or the prefix branch.
			     for(Object cmd : cmds){
			    	 String cmdStr = String.valueOf(cmd);
			    	 if(!QUERY_KEY.equals(cmdStr)){
			    		 if(cmdStr.startsWith(DJ_AIR_BACK_FLAG)){
			    			 if(mInstructs.get(QUERY_KEY) != null){
			    				 queryInstructs = mInstructs.get(QUERY_KEY).getValue(); 
			    			 }
			    		 }else{
			    			 boolean isFind = false;
			    			 for(String key : keys){
			    				 if(key.equals(cmdStr)){
			    					 isFind = true;
			    					 break;
			    				 }
			    			 }
			    			 if(!isFind){
			    				 defaultPanels.add(cmdStr);
			    			 }
			    		 }
			    	 }else{
			    		 if(mInstructs.get(QUERY_KEY)!=null){
			    			 queryInstructs = mInstructs.get(QUERY_KEY).getValue();
			    		 }
			    	 }
			     }
				 // mInfraredLearn is null here unless showInfraredUI created it first.
				 mAdapter = new DefaultPanelAdapter(this,defaultPanels,mInfraredLearn);
				 mGridView.setAdapter(mAdapter);
				 mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
						// Each grid item carries a DefaultPanelAdapter.ViewHolder tag. The item
						// with key "btn_add_keys" opens the add dialog, and every other key goes
						// to Control.
						DefaultPanelAdapter.ViewHolder viewHolder = (DefaultPanelAdapter.ViewHolder)view.getTag();
						String key = viewHolder.key;
						if(key != null){
							if(learnMode == MODE_LEARN){
								// In learn mode the tapped item is made fully opaque at once,
								// before the learning result is known.
								ViewHelper.setAlpha(view,1.0f);
							}
							if("btn_add_keys".equals(key)){
								addCustumKey();
							}else{
								Control(key);
							}
						}
					}
				 });
				 
				 if(isShowInfraredProcess){
					 mGridView.setOnItemLongClickListener(mGridViewLongClickListener);
				 }
				 recvDevState(mSmartControlDevice.getNumber());
				 queryDeviceState();
			 }
		}
	}

	/**
	 * Opens an edit dialog for any grid item except the add item. The dialog is built on the first
	 * long press and reused afterwards, with only its text reset. mOldKey holds the key that was
	 * last long-pressed, so the dialog's buttons always act on the current key.
	 */
	private AdapterView.OnItemLongClickListener mGridViewLongClickListener = new AdapterView.OnItemLongClickListener() {
		
		private String mOldKey = null;

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
			boolean result = false;
			DefaultPanelAdapter.ViewHolder viewHolder = (DefaultPanelAdapter.ViewHolder)view.getTag();
			mOldKey = viewHolder.key;
			if( mOldKey != null && !"btn_add_keys".equals(mOldKey)){
				if(mEditKeyDlg == null){
					View view2 = getLayoutInflater().inflate(R.layout.panel_learn_dlg_edit, null);
					mEditEditText = (EditText)view2.findViewById(R.id.txt_edit_key);
					mEditEditText.setText(mOldKey);
					view2.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if("".equals(mEditEditText.getText().toString())){
								showMsg(R.string.control_learn_msg_key_not_none);
							}else{
								// An unchanged name simply closes the dialog. A new name that is
								// already learned is refused.
								if(mOldKey.equals(mEditEditText.getText().toString())){
									mEditKeyDlg.dismiss();
								}else{
									boolean lstate = mInfraredLearn.keyHasLearn(mEditEditText.getText().toString());
									if(lstate){
										showMsg(R.string.control_learn_msg_key_has_exist);
									}else{
										// Both exitKey and editKey must not return
										// RETURN_STATE_KEY_IS_NOT_EXIST. Only after both checks
										// pass does the grid refresh and the dialog close.
										int ifexit = mInfraredLearn.exitKey(mOldKey);
										Log.d("DIGITALHOME_CONTROL","ifexit = mInfraredLearn.editKey== "+ifexit);
										if(RETURN_STATE_KEY_IS_NOT_EXIST == ifexit){
											showMsg(R.string.control_learn_msg_key_no_save);
										}else{
											int state = mInfraredLearn.editKey(mOldKey,mEditEditText.getText().toString());
											Log.d("DIGITALHOME_CONTROL","state = mInfraredLearn.editKey== "+state);
											if(RETURN_STATE_KEY_IS_NOT_EXIST == state){
												showMsg(R.string.control_learn_msg_key_no_save);
											}else{
												refshCustomPanel();
												mEditKeyDlg.dismiss();
											}
										}
									}
								}
							}
						}
					});
					view2.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mEditKeyDlg.dismiss();
						}
					});
					view2.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Asks for confirmation before deleting mOldKey. deleteKey must return
							// 0; any other result shows the failure message and returns false.
							TextView contentView = (TextView) getLayoutInflater().inflate(R.layout.dialog_content_msg, null);
							contentView.setText(getString(R.string.control_learn_key_delete_tip)+" "+mOldKey+" 吗?");
							DialogFactory.showDialog(AbsPanelActivity.this, null, contentView,
									getString(R.string.confirm),
									new DialogFactory.OnButtonClickListener() {
										@Override
										public boolean onClick(AlertDialog dialog) {
											int state = mInfraredLearn.deleteKey(mOldKey);
											if(0 != state){
												showMsg(R.string.control_learn_msg_delete_key_fail);
												return false;
											}
											refshCustomPanel();
											mEditKeyDlg.dismiss();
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
					});
					
					// Shown with no factory buttons, because the inflated layout's own ok, cancel
					// and delete views handle input.
					mEditKeyDlg = DialogFactory.showDialog(AbsPanelActivity.this, getString(R.string.control_learn_title_edit), 
							view2, null,null, null, null);
				}else{
					mEditEditText.setText(mOldKey);
					mEditKeyDlg.show();
				}	
				// Returning true consumes the long press, so no item click follows it.
				result = true;
			}
			return result;
		}
	};
	
	@Override  
    public void onBackPressed() {
		// Unsaved changes in the learning helper lead to a save-or-discard prompt. Otherwise the
		// screen just closes.
		if(mInfraredLearn != null && mInfraredLearn.isModify()){
			showHintDialog();
		}else{
			finish();
		}
    }
	
	/**
	 * OnSyncListener callbacks that only log and post to mHandler. onSyncing also sets state to
	 * STATE_SYNC, which lets a later config-download broadcast count as success.
	 */
	public void onSyncing(){
		Log.d("DIGITALHOME_TIMER","上传control文件中...");
		state = STATE_SYNC;
		Message msg = mHandler.obtainMessage(MSG_SYNC_ING);
		mHandler.sendMessage(msg);
	}
	public void onSuccess(){
		Log.d("DIGITALHOME_TIMER","上传control文件成功");
		Message msg = mHandler.obtainMessage(MSG_SYNC_SUCCESS);
		mHandler.sendMessage(msg);
	}
	public void onFail(){
		Log.d("DIGITALHOME_TIMER","上传control文件失败");
		Message msg = mHandler.obtainMessage(MSG_SYNC_FAIL);
		mHandler.sendMessage(msg);
	}
	
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Success clears state, closes the progress dialog and finishes the activity. Failure
			// clears state but stays on the screen. Time-out closes the dialog and leaves state
			// unchanged.
			case MSG_SYNC_ING:
				DialogFactory.creatDefaultDialog(AbsPanelActivity.this, 2, null, getString(R.string.control_learn_toats_syncing), false, null, null);
				break;
			case MSG_SYNC_SUCCESS:
				state = 0;
				DialogFactory.dismissDialog();
				ToastUtil.showToast(AbsPanelActivity.this, getString(R.string.control_learn_toats_sync_success));
				finish();
				break;
			case MSG_SYNC_FAIL:
				state = 0;
				DialogFactory.dismissDialog();
				ToastUtil.showToast(AbsPanelActivity.this, getString(R.string.control_learn_toats_sync_fail));
				break;
			case MSG_SYNC_TIME_OUT:
				DialogFactory.dismissDialog();
				ToastUtil.showToast(AbsPanelActivity.this, getString(R.string.control_learn_toats_sync_fail));
				break;
			default:
				break;
			}
		}
	};
	
	private void abortSettings() {
		finish();
	}
	
	/**
	 * onSyncing runs before the JSON cache is written. That way state is already STATE_SYNC and
	 * the progress dialog is queued before any success or failure report can follow.
	 */
	private void saveSettings() {
		onSyncing();
		ControlJsonUtil.creatJsonCache(mSmartControlDevice.getName(),mInfraredLearn.getCurrentDevInstructs(),this);
	}
	
	// 按钮确认修改对话框
	private void showHintDialog() {
		// Any earlier hint dialog is dismissed first so only one is shown. Confirm saves and
		// cancel discards, and both close the activity once done.
		TextView contentView = (TextView) getLayoutInflater().inflate(R.layout.dialog_content_msg, null);
		contentView.setText(this.getString(R.string.di_tip_changed));
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.showDialog(this, null, contentView,
				getString(R.string.confirm),
				new DialogFactory.OnButtonClickListener() {
					@Override
					public boolean onClick(AlertDialog dialog) {
						saveSettings();
						return true;
					}
				}, getString(R.string.cancle),
				new DialogFactory.OnButtonClickListener() {
					@Override
					public boolean onClick(AlertDialog dialog) {
						abortSettings();
						return true;
					}
				});
	}
	
	/**
	 * Builds the add-key dialog on first use and afterwards only clears its text. Returning false
	 * from the confirm listener for rejected input keeps the entry attempt from completing.
	 */
	private void addCustumKey() {
		if(mAddKeyDlg == null){
			final View view = getLayoutInflater().inflate(R.layout.panel_learn_dlg_add, null); 
			mAddEditText = (EditText)view.findViewById(R.id.txt_add_key);
			mAddKeyDlg = DialogFactory.showDialog(this, getResources().getString(R.string.control_learn_title_add), view, getResources().getString(R.string.confirm), new DialogFactory.OnButtonClickListener() {
				@Override
				public boolean onClick(AlertDialog dialog) {
					EditText addEditText = (EditText)view.findViewById(R.id.txt_add_key);
					String key = addEditText.getText().toString();
					if("".equals(key)){
						showMsg(R.string.control_learn_msg_key_not_none);
						return false;
					}
					if(mInfraredLearn.keyHasLearn(key)){
						showMsg(R.string.control_learn_msg_key_has_exist);
						return false;
					}
					// An addCustomKey result of 2 shows the key-limit message and 3 shows the
					// already-exists message. After a successful add, reaching the index limit
					// only warns; the grid still refreshes.
					int state = mInfraredLearn.addCustomKey(key);
					if(state == 2){
						showMsg(R.string.control_learn_msg_key_is_over);
						return false;
					}else if(state == 3){
						showMsg(R.string.control_learn_msg_key_has_exist);
						return false;
					}
					if(mInfraredLearn.infraredIndexHasMax()){
						showMsg(R.string.control_learn_msg_key_is_over);
					}
					refshCustomPanel();
					return true;
				}
			}, getResources().getString(R.string.cancle),new DialogFactory.OnButtonClickListener() {
				@Override
				public boolean onClick(AlertDialog dialog) {
					return true;
				}
			});
		}else{
			mAddEditText.setText("");
			mAddKeyDlg.show();
		}
	}
	/**
	 * Dims a view to 0.3 alpha when cmd has no instruction or its value is null, and shows it
	 * fully otherwise. Only the learning UI makes such a view unfocusable. Nothing changes while
	 * mInstructs is null.
	 */
	public void setBtunState(String cmd,View view){
		if(view != null){
			if(mInstructs != null){
				Instruct instruct = mInstructs.get(cmd);
				if(instruct == null || instruct.getValue() == null){
					if(isAllDevice){
						view.setFocusable(false);
					}else{
						view.setFocusable(true);
					}
					ViewHelper.setAlpha(view,0.3f);
				}else{
					ViewHelper.setAlpha(view,1.0f);
				}
			}
		}
	}
	
	/**
	 * Makes a fixed button clickable with the activity as its listener. When cmd has no
	 * instruction, the button is dimmed. Under the learning UI of a "多功能控制器" it gets a
	 * learn-on-click listener; otherwise it is disabled.
	 */
	public void setBtunState(final String cmd,final int id){
		View view = findViewById(id);
		if(view != null){
			view.setClickable(true);
			view.setFocusable(true);
			view.setOnClickListener(this);
			if(mInstructs != null){
				Instruct instruct = mInstructs.get(cmd);
				if(instruct == null){
					if(isAllDevice && "多功能控制器".equals(mSmartControlDevice.getCategory())){
						view.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								if(learnMode == MODE_LEARN){
									boolean learnState = leranInfrared(cmd);
									if(learnState){
										// leranInfrared has already refreshed mInstructs by this
										// point. The re-run therefore finds the instruction and
										// keeps the activity's own listener.
										setBtunState(cmd,id);
										ViewHelper.setAlpha(view,1.0f);
										mInstructs = mInfraredLearn.getCurrentDevInstructs();
									}
								}else{
									showMsg(R.string.control_key_no_learn);
								}
							}
						});
					}else{
						view.setEnabled(false);
					}
					ViewHelper.setAlpha(view,0.3f);
				}
			}
		}
	}
	
	/**
	 * In learn mode the key is learned instead of sent. Otherwise its instruction is sent, and a
	 * reply timer may start. mInstructs must be non-null.
	 */
	protected synchronized void Control(String key){
		if(learnMode == MODE_LEARN){
			leranInfrared(key);
		}else{
			Instruct instruct = mInstructs.get(key);
			if(isAllDevice && (instruct == null || instruct.getValue() == null) && "多功能控制器".equals(mSmartControlDevice.getCategory())){
				showMsg(R.string.control_key_no_learn);
				return;
			}
			if(learnMode == MODE_LEARN_OVER){
				showMsg(R.string.control_learn_operation_success);
			}
			if(instruct != null){
				if("多功能控制器".equals(mSmartControlDevice.getCategory())){
					// For a 24-character value, characters 20 and 21 are logged. This is the same
					// slice getMultiFunctionControlorByValue matches against device state.
					if(instruct.getValue() != null && instruct.getValue().length() == 24){
						String infir = instruct.getValue().substring(20, 22);
						Log.d("DIGITALHOME_CONTROL","红外指令："+infir);
						addTimer();
					}
				}else if(instruct.getBack() != null && instruct.getBack().length() > 0){
					// Stored upper-cased so the receiver can match the echo regardless of case.
					mQueryInstructs.put(instruct.getBack().toUpperCase(), instruct);
					addTimer();
				}
				mDeviceService.controlDeviceInstruct(mSmartControlDevice, instruct);
				
			}else if("灯光".equals(mSmartControlDevice.getCategory()) || "窗帘".equals(mSmartControlDevice.getCategory()) 
					|| "智能插座".equals(mSmartControlDevice.getCategory())){
				mDeviceService.controlDeviceCommand(mSmartControlDevice, key);
			}else{
				Log.d("DIGITALHOME_CONTROL","未找到控制指令："+key);
			}
		}
	}

	/**
	 * Returns true only when the learned instruction was saved. The steps are: check the index
	 * limit, take the index for the key, register the key if it is new (any nonzero result
	 * aborts), send the learning instruction, then save it.
	 */
	protected boolean leranInfrared(String key) {
		boolean result = false;
		if(mInfraredLearn.infraredIndexHasMax()){
			showMsg(R.string.control_learn_msg_key_is_over);
		}else{
			String range = mInfraredLearn.getInfraredIndex(key);
			Log.d("DIGITALHOME_CONTROL","获取的红外按键:"+range);
			if(!mInfraredLearn.keyHasLearn(key)){
				int rt =  mInfraredLearn.addCustomKey(key);
				if (rt != 0) {
					showMsg(R.string.control_learn_msg_add_key_fail);
					return result;
				}
			}
			enterInfraredSingnalLearning(range);
			showMsg(R.string.control_msg_start_learn);
			int state = mInfraredLearn.savaLearnedInfraredInstruct(key,range);
			if(state != 0){
				showMsg(R.string.control_learn_msg_learn_key_fail);
			}else{
				mInstructs = mInfraredLearn.getCurrentDevInstructs() ;
				result = true;
			}
		}
		return result;
	}
	
	@Override 
	protected void onDestroy() {
		if (mPanelIntentFilter != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(mPanelBrodcastReceiver);
			mPanelIntentFilter = null;
		}
		// Cleared before the timers are cancelled, so a query thread or a running first-stage
		// timer task stops without rescheduling.
		isRun = false;
		mQueryInstructs.clear();
		if(mTimerMap.size() > 0){
			Set<Map.Entry<String, Timer>> set = mTimerMap.entrySet();
			Iterator<Map.Entry<String, Timer>> it = set.iterator();
			while(it.hasNext()){
				Map.Entry<String, Timer> entry = it.next();
				Timer timer = entry.getValue();
				timer.cancel();
			}
			
		}
		mTimerMap.clear();
		if(mTimer300 != null){
			mTimer300.cancel();
		}
		if(mTimer10000 != null){
			mTimer10000.cancel();
		}
		super.onDestroy();
	}
	
	protected abstract void setState();

	/**
	 * For a "多功能控制器", the cached value is matched to an instruction and its name becomes
	 * mCurrentKey for setState. For an air conditioner, setState runs five times, once each for
	 * power, mode, swing, speed and temperature. refshUI always runs at the end.
	 */
	protected synchronized void recvDevState(String devId){
		if("多功能控制器".equals(mSmartControlDevice.getCategory())){
			DeviceState deviceState = DeviceStateCache.getCache(devId);
			if(deviceState != null){
				String ioState = deviceState.getIoState();
				String workModel = deviceState.getWorkModel();
				String value = deviceState.getValue();
				if(mSmartControlDevice.getNumber().equals(devId)){
					showSuccessMsg();
					Instruct instruct = getMultiFunctionControlorByValue(value);
					if(instruct != null){
						if(instruct.getName() != null){
							mCurrentKey = instruct.getName();
							setState();
						}
					}
				}
			}
		}else if("空调控制器".equals(mSmartControlDevice.getCategory())){
			DeviceState deviceState = DeviceStateCache.getCache(devId);
			if(deviceState != null){
				String workModel = deviceState.getWorkModel();
				String windSwinging = deviceState.getWindSwinging();
				String windSpeed = deviceState.getWindSpeed();
				String temperature = deviceState.getTemperature();
				if("00".equals(workModel)){
					mCurrentKey = "关";
				}else{
					mCurrentKey = "开";
				}
				setState();
				// If a field has no matching code, mCurrentKey keeps the previous aspect and
				// setState sees that value again.
				if("01".equals(workModel)){
					mCurrentKey = "制冷";
				}else if("02".equals(workModel)){
					mCurrentKey = "制热";
				}else if("03".equals(workModel)){
					mCurrentKey = "自动";
				}else if("04".equals(workModel)){
					mCurrentKey = "送风";
				}else if("05".equals(workModel)){
					mCurrentKey = "除湿";
				}
				setState();
				if("01".equals(windSwinging)){
					mCurrentKey = "上下排风";
				}else if("02".equals(windSwinging)){
					mCurrentKey = "左右排风";
				}
				setState();
				if("01".equals(windSpeed)){
					mCurrentKey = "低速";
				}else if("02".equals(windSpeed)){
					mCurrentKey = "中速";
				}else if("03".equals(windSpeed)){
					mCurrentKey = "高速";
				}
				setState();
				// The temperature is read as hex and halved: "32" is 50, and 50 / 2 gives 25, so
				// mode "01" yields "制冷25℃". A null or non-hex value throws NumberFormatException.
				int temp = Integer.valueOf(temperature,16)/2;
				if("01".equals(workModel)){
					mCurrentKey = "制冷"+temp+"℃";
				}else if("02".equals(workModel)){
					mCurrentKey = "制热"+temp+"℃";
				}
				setState();
			}
			if(mSmartControlDevice.getNumber().equals(devId)){
				showSuccessMsg();
			}
		}
		refshUI();
	}
	
	protected void showSuccessMsg() {
		showMsg(R.string.control_msg_success);
	}

	/**
	 * By default this only applies mCurrentKey, which the receiver has already set. The raw string
	 * is passed so overrides can read it.
	 */
	protected void processThridInstruct(String instruct){
		setState();
	}
	
	/**
	 * Cancels both reply timers. The dismiss broadcast is sent only if at least one of them was
	 * pending.
	 */
	protected void removeTimer(){
		if(mTimer300 != null || mTimer10000 != null){
			if(mTimer300 != null){
				mTimer300.cancel();
				mTimer300 = null;
			}
			if(mTimer10000 != null){
				mTimer10000.cancel();
				mTimer10000 = null;
			}
			Intent intent = new Intent("com.smarthome.DIALOAG_DISMISS");
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		}
	}
	
	protected Timer mTimer300 = null;
	protected Timer mTimer10000 = null;
	protected long DELAY_TIME_0 = 0L;
	protected long DELAY_TIME_10000 = 10000L;
	/**
	 * Replaces any pending timers. The first task runs at once and broadcasts "controlling", then
	 * schedules a time-out broadcast 10000 ms later unless the activity is being destroyed. A
	 * state or instruction broadcast for this device cancels both timers through removeTimer.
	 */
	protected void addTimer(){
		 if(mTimer300 != null){
			 mTimer300.cancel();
		 }
		 if(mTimer10000 != null){
			 mTimer10000.cancel();
		 }
		 mTimer300 = new Timer();
		 mTimer300.schedule(new TimerTask() {
				@Override
				public void run() {
					Intent intent = new Intent("com.smarthome.CONTROL_TIMER_CONTROLING");
					LocalBroadcastManager.getInstance(AbsPanelActivity.this).sendBroadcast(intent);
					if(mTimer10000 != null){
						mTimer10000.cancel();
					}
					if(!isRun){
						return;
					}
					mTimer10000 = new Timer();
					mTimer10000.schedule(new TimerTask() {
						@Override
						public void run() {
							Intent intent  =  new Intent("com.smarthome.CONTROL_TIMER_TIME_OUT");
							LocalBroadcastManager.getInstance(AbsPanelActivity.this).sendBroadcast(intent);
						}
					}, DELAY_TIME_10000);
				}
			}, DELAY_TIME_0);
	}
	
	/**
	 * Returns the first instruction, in map order, whose 24-character value has characters 20 and
	 * 21 equal to value. For example, a value of "1F" matches an instruction whose characters at
	 * those positions are "1F". It returns null when there is no match or mInstructs is null.
	 */
	protected Instruct getMultiFunctionControlorByValue(String value){
		if(mInstructs != null){
			Set<Map.Entry<String, Instruct>> set = mInstructs.entrySet();
			Iterator<Map.Entry<String, Instruct>> it = set.iterator();
			while(it.hasNext()){
				Map.Entry<String, Instruct> entry = it.next();
				Instruct instruct =  entry.getValue();
				if(instruct != null && instruct.getValue() != null && instruct.getValue().length() == 24){
					String infir = instruct.getValue().substring(20, 22);
					if(infir.equals(value)){
						return instruct;
					}
				}
			}
			
		}
		return null;
	}
	
	protected abstract void refshUI();
	
	/**
	 * 面板状态广播接收器
	 */
	private class PanelBrodcastReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			System.out.println("PanelBrodcastReceiver onReveive...action = "+action);
			// A state update for this device cancels the reply timers. An air conditioner also
			// reloads its instructions. recvDevState then applies the cached state.
			if("com.smarthome.control.dev_state".equals(action)){
				String devId = intent.getStringExtra("devId");
				if(!(devId == null || mSmartControlDevice == null || mSmartControlDevice.getNumber() == null)){
					if(devId.equals(mSmartControlDevice.getNumber())){
						removeTimer();
						// An air conditioner's key frames carry its whole state, so they are
						// rebuilt from each state update.
						if("空调控制器".equals(mSmartControlDevice.getCategory())){
							Log.d("DIGITALHOME_CONTROL","空调控制重新生成指令："+mSmartControlDevice.getName());
					    	mInstructs = mDeviceService.getInstructsOnDevice(mSmartControlDevice);
					    	refshUI();
					    }else if("多功能控制器".equals(mSmartControlDevice.getCategory()) && devId.equals(mSmartControlDevice.getNumber())){
					    	DeviceState deviceState = DeviceStateCache.getCache(devId);
							if(deviceState != null){
								String value = deviceState.getValue();
								System.out.println("多功能控制器："+devId+","+mSmartControlDevice.getName()+",红外值："+value);
								showSuccessMsg();
							}
					    }
						recvDevState(devId);
					}
				}
			}else if("com.smarthome.control.instruct_state".equals(action)){
				// Cancels the reply timers. It then finds the first instruction whose back value
				// occurs in the raw string, ignoring case, and takes its name as mCurrentKey. A
				// success toast appears only if Control was waiting for that back value.
				// processThridInstruct runs even when nothing matched.
				removeTimer();
				String instruct = (String)intent.getStringExtra("instruct");
				if(instruct != null){
					Log.d("DIGITALHOME_CONTROL","接收到第三方指令："+instruct);
					Object[] keys = mInstructs.keySet().toArray();
					for(Object key : keys){
						Object temp = mInstructs.get(key).getBack();
						if(temp != null){
							String value = String.valueOf(temp);
							if(instruct.toUpperCase().contains(value.toUpperCase())){
								mCurrentKey = mInstructs.get(key).getName();
								if(mQueryInstructs.get(value.toUpperCase()) != null){
									showSuccessMsg();
									mQueryInstructs.remove(value.toUpperCase());
								}
								break;
							}
						}
					}
					processThridInstruct(instruct);
				}
			}else if("com.smarthome.downlaod.download.cfg_DEVICE".equals(action)){
				// Only a download that arrives during a save upload counts as a sync success and
				// finishes the screen.
				if(state == STATE_SYNC){
					Message msg = mHandler.obtainMessage(MSG_SYNC_SUCCESS);
					mHandler.sendMessage(msg);
				}
			}
		}
	}
	
	/**
	 * Lists the entries of a string array resource. The closed spinner and the drop-down each use
	 * their own item layout, and both recycle views through ViewHoder tags.
	 */
	private class ModeSpinnerAdapter extends BaseAdapter
	{
		String[] modes = null;
		public ModeSpinnerAdapter(Context context,int resid){
			modes = getResources().getStringArray(resid);
		}
		
	    @Override
	    public int getCount()
	    {
	        return modes == null ? 0 : modes.length;
	    }

	    @Override
	    public String getItem(int position)
	    {
	      return modes[position];
	    }

	    @Override
	    public long getItemId(int position)
	    {
	        return position;
	    }

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent)
	    {
	        ViewHoder mViewHoder = null;
	        if (convertView == null)
	        {
	        	mViewHoder = new ViewHoder();
	            convertView = getLayoutInflater().inflate(R.layout.spinner_item,null);
	            mViewHoder.name = (TextView) convertView.findViewById(R.id.textview_name);
	            convertView.setTag(mViewHoder);
	        }
	        else
	        {
	            mViewHoder = (ViewHoder) convertView.getTag();
	        }
	        
	        mViewHoder.name.setText(getItem(position));

	        return convertView;
	    }

	    @Override
	    public View getDropDownView(int position, View convertView, ViewGroup parent){
	        ViewHoder mViewHoder = null;
	        if (convertView == null)
	        {
	        	mViewHoder = new ViewHoder();
	            convertView = getLayoutInflater().inflate(R.layout.scene_spinner_item,null);
	            mViewHoder.name = (TextView) convertView.findViewById(R.id.name);
	            convertView.setTag(mViewHoder);
	        }
	        else
	        {
	            mViewHoder = (ViewHoder) convertView.getTag();
	        }
	        mViewHoder.name.setText(getItem(position));
	        return convertView;
	    }
	    class ViewHoder{
	    	TextView name = null;
	    }
	}
}
