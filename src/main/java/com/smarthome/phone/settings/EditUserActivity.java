/*
 * Edits one user taken from UserCache: it can change the password, switch between full device
 * access and per-device custom permissions, or delete the user. Each device's priority is a hex
 * bit mask with one bit per user, and the user's jurisdiction picks the bit; the static
 * mTempDeviceAuthMap holds the edited masks by device name. Password changes and deletion go
 * through AuthenticationManager, and their outcome comes back as a local broadcast handled in
 * onCreate. A successful delete, or a permission change that must be saved, writes the map to
 * control.json and uploads it. When that upload succeeds, the door lock roles are synced, and the
 * doorlock.json result or any failure is passed through mHandler to report and finish on the UI
 * thread.
 */
package com.smarthome.phone.settings;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.smarthome.core.authentication.User;
import com.smarthome.core.config.SystemConst;
import com.smarthome.core.filetransfer.FileDownloadCenter;
import com.smarthome.core.filetransfer.UploadNoticeCallback;
import com.smarthome.model.DoorLockRole;
import com.smarthome.model.SmartControlDevice;
import com.smarthome.phone.Phonev2BaseActivity;
import com.smarthome.phone.R;
import com.smarthome.phone.util.ToastUtil;
import com.smarthome.phone.widget.DialogFactory;
import com.smarthome.services.AuthenticationManager;
import com.smarthome.services.ServiceManager;
import com.smarthome.services.impl.DoorlockService;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditUserActivity extends Phonev2BaseActivity implements UploadNoticeCallback{
	private EditUserActivity mContext=this;
	
	private User mUser;
	private TextView mTextviewUsername;
	
	private EditText mEditPasswdNew;
	private EditText mEditPasswdNewAagin;
	private TextView mTextviewPasswd;
	private CheckedTextView mChkboxUseAuth;
	private Button mBtnSetAuth;
	private Button mBtnDeleteUser;
	private View mDeleteUserView;
	
	/**
	 * Passwords must be 1 to 16 ASCII letters or digits; "abc!" and a 17-character string both
	 * fail.
	 */
	private static final String REGEX_PASSWD="[0-9A-Za-z]{1,16}"; 
	private static final int REQUEST_CODE_AUTH=1;
	private static final int REQUEST_CODE_DOORLOCK_PUSH=2;
	/**
	 * Created on the thread that builds the activity, so upload callbacks that arrive on worker
	 * threads (such as the catch in syncAuthJson2Gateway) are handed back here before they touch
	 * toasts, dialogs or finish(). mOperation picks the message; if it is still -1, only the wait
	 * dialog is dismissed.
	 */
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			String fileName=(String)msg.obj;
			switch(msg.what){
			// Reached only after doorlock.json uploads, which is the last step of the control.json
			// then doorlock.json chain.
			case MSG_UPLOAD_SUCCESS:
				DialogFactory.dismissDialog();
				if(mOperation==OPERATION_DEL){
					Log.d("DIGITALHOME_AUTH", "删除用户，上传文件："+fileName+"成功!");
					ToastUtil.showToast(mContext, "删除用户成功！");
					mContext.setResult(RESULT_OK);
					mContext.finish();
				}
				else if(mOperation==OPERATION_MODIFY){
					Log.d("DIGITALHOME_AUTH", "修改用户，上传文件："+fileName+"成功!");
					ToastUtil.showToast(mContext, "修改用户成功！");
					mContext.setResult(RESULT_OK);
					mContext.finish();
				}
				break;
			case MSG_UPLOAD_FAIL:
				DialogFactory.dismissDialog();
				if(mOperation==OPERATION_DEL){
					Log.d("DIGITALHOME_AUTH", "删除用户，上传文件："+fileName+"失败!");
					ToastUtil.showToast(mContext, "删除用户失败！");
				}
				else if(mOperation==OPERATION_MODIFY){
					Log.d("DIGITALHOME_AUTH", "修改用户，上传文件："+fileName+"失败!");
					ToastUtil.showToast(mContext, "修改用户失败！");
				}
				break;
			}
		}
	};
	/**
	 * Index into UserCache passed in the intent; -1 when the extra is missing, which normally
	 * makes getUser return null and the activity finish at once.
	 */
	private int mUserIndex=-1;
	private static final int MSG_UPLOAD_SUCCESS	=1000;
	private static final int MSG_UPLOAD_FAIL	=1001;
	private View mViewSetAuth;
	private BroadcastReceiver mModifyReceiver;
	private BroadcastReceiver mUploadReceiver;
	/**
	 * True when permission edits must be uploaded. The auth editor's result sets it, and handApply
	 * and the password broadcast read it; it is forced false for the admin account.
	 */
	private boolean mSaveAuth=false;
	private boolean mSaveDoorLookPush=false;
	/**
	 * Stays -1 until a sync to the gateway starts; OPERATION_DEL or OPERATION_MODIFY then chooses
	 * the toast text and whether door lock roles are deleted.
	 */
	private int mOperation=-1;
	private static final int OPERATION_DEL=10;
	private static final int OPERATION_MODIFY=11;
	private List<SmartControlDevice> mDeviceList;
	/**
	 * Static and public, so it outlives this activity and can be reached from other classes. It
	 * maps device name to a hex priority string, and its contents at sync time are what get
	 * written to control.json.
	 */
	public static HashMap<String,String> mTempDeviceAuthMap=new HashMap<String,String>();
	private AlertDialog mDialog;
	/**
	 * True when, at open time, at least one device does not grant this user's bit, meaning the
	 * user already has custom permissions.
	 */
	private boolean mOriginUseCustomAuth=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.settings_edit_user_activity);
		// The content view is set before super.onCreate, together with the no-title request.
		super.onCreate(savedInstanceState);
		
		setTitle(getString(R.string.settings_edit_user));
        mUserIndex=this.getIntent().getIntExtra("accountsettings.data", -1);
        Log.d("DIGITALHOME_AUTH", "正在编辑user："+mUserIndex);
        mUser=UserCache.getInstance().getUser(mUserIndex);
        if(null==mUser){
        	finish();
        	return;
        }
        
        mDeviceList=ServiceManager.getDeviceService().getAllDevice();
        if(null==mDeviceList){
        	mDeviceList=new ArrayList<SmartControlDevice>();
        }
        // Entries are put without clearing first, so names left from an earlier edit stay in the
        // static map unless a reset method later clears it. The flag latches true at the first
        // device that lacks the bit; jurisdiction 0 never sets it, because hasDeviceAuth always
        // returns true for 0.
        for(SmartControlDevice device:mDeviceList){
        	mTempDeviceAuthMap.put(device.getName(), device.getPriority());
        	if(!mOriginUseCustomAuth){
        		mOriginUseCustomAuth=!hasDeviceAuth(device.getPriority());
        	}
        }
        
        // When every device grants the bit, the map is rebuilt with this user's bit cleared on
        // every device.
        if(!mOriginUseCustomAuth){
        	setHasNoAuth();
        }
        
        setupView();
  
        // Handles results of the AuthenticationManager calls made in handDelete (type 3) and
        // handApply (type 5). The wait dialog opened there is dismissed here on failure, or later
        // by mHandler once the upload finishes.
        mModifyReceiver=new BroadcastReceiver(){
			@Override
			public void onReceive(Context context, Intent intent) {
				if(!intent.getAction().equals("com.smarthome.broadcast.ACTION.auth")){
					Log.d("DIGITALHOME_AUTH", "收到异常广播："+intent.getAction());
					return;
				}
				int type=intent.getIntExtra("auth.type", -1);
				boolean result=intent.getBooleanExtra("auth.result", false);

				// 3: 删除用户
				if(type==3){
					if(result){					
						//步骤1：删除本地用户信息
						UserCache.getInstance().removeUser(mUser.getUserName());
						
						//步骤2：删除权限
						mOperation=OPERATION_DEL;
						syncAuthJson2Gateway();
					}else{
						DialogFactory.dismissDialog();
						ToastUtil.showToast(mContext, "删除用户失败！");
					}
					
				}
				// 5: 修改密码
				else if(type==5){
					if(result){
						// The password is read again from the field at broadcast time, so it is
						// whatever the field holds now.
						String pwd=mEditPasswdNew.getText().toString();
						mUser.setPassWord(pwd);
						UserCache.getInstance().updateUser(mUser);
						//步骤三：保存微件权限
						if(mSaveAuth){
							mOperation=OPERATION_MODIFY;
							syncAuthJson2Gateway();
						}else{
							DialogFactory.dismissDialog();
							mContext.setResult(RESULT_OK);
							finish();
							ToastUtil.showToast(mContext, "修改密码成功！");
						}
						
						
					}else{
						DialogFactory.dismissDialog();
						ToastUtil.showToast(mContext, "修改密码失败！");
					}
					
				}
				else{
					Log.d("DIGITALHOME_AUTH", "收到异常的消息类型："+type);
					return;
				}
			}
        	
        };
        // Registered with LocalBroadcastManager, so only broadcasts sent within this app arrive;
        // onDestroy unregisters it.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mModifyReceiver, new IntentFilter("com.smarthome.broadcast.ACTION.auth"));
	}
    
	private void setupView(){
		mTextviewUsername=(TextView)this.findViewById(R.id.textview_username);
		mEditPasswdNew=(EditText)this.findViewById(R.id.edit_passwd_new);
		mEditPasswdNewAagin=(EditText)this.findViewById(R.id.edit_passwd_again);
		mTextviewPasswd=(TextView)this.findViewById(R.id.text_passwd);
		
		mChkboxUseAuth=(CheckedTextView)this.findViewById(R.id.chkbox_enable_auth);
		mBtnDeleteUser=(Button)this.findViewById(R.id.btn_delete_user);
		mBtnSetAuth=(Button)this.findViewById(R.id.btn_set_auth);
		mDeleteUserView=this.findViewById(R.id.flayout_delete_user);
		
		mTextviewUsername.setText(mUser.getUserName());
		mTextviewPasswd.setText(mUser.getPassWord());
		
		mViewSetAuth=this.findViewById(R.id.llayout_set_auth);
		// The account named "admin" cannot have its permissions edited or be deleted, so those
		// views are hidden and no permission upload is flagged.
		if(mUser.getUserName().equals("admin")){
			mViewSetAuth.setVisibility(View.INVISIBLE);
			mDeleteUserView.setVisibility(View.GONE);
			mSaveAuth=false;
		}else{
			mViewSetAuth.setVisibility(View.VISIBLE);
			mDeleteUserView.setVisibility(View.VISIBLE);
		}
		
		enableSetAuth(mOriginUseCustomAuth);
		//如果当前user使用自定义权限则使能自定义编辑按钮
		mChkboxUseAuth.setChecked(mOriginUseCustomAuth);
		// The click does not toggle the check itself, so the handler reads the current state. A
		// checked box, meaning custom permissions, asks for confirmation before unchecking it and
		// disabling the edit button. An unchecked box is checked and the button enabled at once.
		// The dialog is built on first use and reused with show() afterwards.
		mChkboxUseAuth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//勾选使用管理员权限，需要弹框提醒
				if(mChkboxUseAuth.isChecked()){
					if(null==mDialog){
			    		TextView contentView=(TextView) mContext.getLayoutInflater().inflate(R.layout.dialog_content_msg, null);
			    		contentView.setText(R.string.settings_tip_use_default_auth);
						mDialog=DialogFactory.showDialog(mContext, null, contentView, getString(R.string.confirm),
								new DialogFactory.OnButtonClickListener() {
									@Override
									public boolean onClick(AlertDialog dialog) {
										mChkboxUseAuth.setChecked(false);
										enableSetAuth(false);
										return true;
									}
								}, getString(R.string.cancle), new DialogFactory.OnButtonClickListener() {
									@Override
									public boolean onClick(AlertDialog dialog) {
										return true;
									}
								});
					}else{
						mDialog.show();
					}
				}
				else{
					mChkboxUseAuth.setChecked(true);
					enableSetAuth(true);
				}
						
				
			}
		});
		
	}
	
	/**
	 * Dims the button to half opacity when it is disabled, so its disabled state is visible.
	 */
	private void enableSetAuth(boolean enable){
		if(enable){
			ViewHelper.setAlpha(mBtnSetAuth, 1.0f);
	        mBtnSetAuth.setEnabled(true);
		}else{
			ViewHelper.setAlpha(mBtnSetAuth, 0.5f);
	        mBtnSetAuth.setEnabled(false);
		}
	}
	
	
	 
	  @Override
	  public void onUploadSuccess(String fileName, int state) {
		  
		  // First step of the chain: after control.json uploads, a delete also removes every door
		  // lock role with this user's name. The door lock data is then synced with this activity
		  // as the callback, so the doorlock.json result comes back through these same two
		  // methods.
		  if("control.json".equals(fileName)){
			  System.out.println("control.json更新成功。。。。");
			  //删除用户操作
			  //思路：删除用户所对应的门禁信息
			  DoorlockService doorlockserver = new DoorlockService();
			  if(mOperation==OPERATION_DEL){
				  
				  List<DoorLockRole> doorLockRoleList =doorlockserver.getAll();
					// getDeviceAuth is not used; for each list entry whose user name matches, the
					// role is looked up again by name and deleted.
					for(int i=0;i<doorLockRoleList.size();i++){
						if(mUser.getUserName().equals(doorLockRoleList.get(i).getUser_name())){
							DoorLockRole role;
							role=doorlockserver.getDoorLockRoleByName(mUser.getUserName());
						    doorlockserver.deleteRole(role);
							}
						}
			  }
			  doorlockserver.syncToGateway(this);
		  }else if("doorlock.json".equals(fileName)){
			  System.out.println("doorlock.json更新成功。。。。");
			  Message msg=mHandler.obtainMessage(MSG_UPLOAD_SUCCESS);
			  msg.obj=fileName;
			  mHandler.sendMessage(msg);
		  }
	  }

	  @Override
	  public void onUploadFail(String fileName) {
		  // Used both for failed gateway uploads and for local errors while writing control.json;
		  // the handler moves the report to the UI thread.
		  Message msg=mHandler.obtainMessage(MSG_UPLOAD_FAIL);
		  msg.obj=fileName;
		  mHandler.sendMessage(msg);
	  }
	  
	/**
	 * Returns whether this user's bit is set in a device's hex priority mask. Jurisdiction is the
	 * user's bit position counted from the right, starting at 1, and 0 always has access. For
	 * example, priority "5" is "101" in binary, and jurisdiction 2 reads index 1, which is '0', so
	 * there is no access. The binary form is padded with leading zeros up to the jurisdiction, so
	 * a bit beyond the priority reads as '0'.
	 */
	private boolean hasDeviceAuth(String priority){
		//false:当前用户没有此控制设备的操作权限
		if(mUser.getJurisdiction()==0){
			return true;
		}
		String strBin=convertHex2Bin(priority);
		int curuserIndex=strBin.length()-mUser.getJurisdiction();
		//找到当前user对应的二进制字符,如果是“0”，说明没有权限操作此设备；如果是“1”，说明有权限操作此设备
		return strBin.charAt(curuserIndex)=='1';
		

	}
	
	/**
	 * Rebuilds the map from the priorities in mDeviceList, not from the current map, with this
	 * user's bit set. For example, priority "5" is "101", and jurisdiction 2 gives index 1, so
	 * "111" becomes "7".
	 */
	private void resetAsAdminAuth(){
		mTempDeviceAuthMap.clear();
        for(SmartControlDevice device:mDeviceList){
        	StringBuilder builder = new StringBuilder(convertHex2Bin(device.getPriority()));
        	//对应的权限位设为1
        	int curuserIndex=builder.length()-mUser.getJurisdiction();
        	builder.replace(curuserIndex,curuserIndex+1,"1");
        	mTempDeviceAuthMap.put(device.getName(), convertBin2Hex(builder.toString()));
        }
	}
	
	/**
	 * Same rebuild as resetAsAdminAuth, but the bit is cleared: priority "5" with jurisdiction 1
	 * gives index 2, so "100" becomes "4".
	 */
	private void setHasNoAuth(){
		mTempDeviceAuthMap.clear();
        for(SmartControlDevice device:mDeviceList){
        	StringBuilder builder = new StringBuilder(convertHex2Bin(device.getPriority()));
        	int curuserIndex=builder.length()-mUser.getJurisdiction();
        	//对应的权限位设为0
        	builder.replace(curuserIndex,curuserIndex+1,"0");
        	mTempDeviceAuthMap.put(device.getName(), convertBin2Hex(builder.toString()));
        }
        
	}
	
	private String convertHex2Bin(String hexString){
		// Throws NumberFormatException on null, empty, non-hex input, or values above
		// Long.MAX_VALUE. The result is padded with leading zeros up to the user's jurisdiction.
		long x=Long.valueOf(hexString,16).longValue();
		String binString=Long.toBinaryString(x);
		StringBuilder padded=new StringBuilder(binString);
		while(padded.length()<mUser.getJurisdiction()){
			padded.insert(0,'0');
		}
		return padded.toString();
	}
	
	/**
	 * The output is lower-case hex with no leading zeros: "0111" gives "7" and "000" gives "0".
	 */
	private String convertBin2Hex(String binString){
		long x=Long.valueOf(binString,2).longValue();
		String strHex=Long.toHexString(x);
		return strHex;
	}
	
    private void showConfirmDialog(){
    	TextView textView=(TextView)getLayoutInflater().inflate(R.layout.settings_edit_user_dialog_content, null);
    	textView.setText("确定删除"+mUser.getUserName()+"吗?");
		// Cancel is the first button and only dismisses the dialog; confirm starts the delete and
		// then dismisses.
		DialogFactory.showDialog(mContext, 
				null, 
				textView, 
				getString(R.string.cancle),
				new DialogFactory.OnButtonClickListener() {
					@Override
					public boolean onClick(AlertDialog dialog) {
						dialog.dismiss();
						return false;
					}
				}, 
				getString(R.string.confirm),
				new DialogFactory.OnButtonClickListener() {
					@Override
					public boolean onClick(AlertDialog dialog) {
						handDelete();
						dialog.dismiss();
						return true;
					}
				});
    }
	
	/**
	 * Shows the wait dialog, then rebuilds the map from a fresh device list with this user's bit
	 * set on every device. That map is what gets uploaded once the type 3 broadcast reports a
	 * successful delete.
	 */
	private void handDelete(){
		DialogFactory.creatDefaultDialog(mContext, 2, null, getString(R.string.settings_tip_sync_success), false, null, null);
 
		//步骤1：重置权限为默认的admin权限
		mTempDeviceAuthMap.clear();
		StringBuilder builder=null;
		int curuserIndex=0;
		List<SmartControlDevice> devices=ServiceManager.getDeviceService().getAllDevice();
		if(null==devices){
			devices=new ArrayList<SmartControlDevice>();
		}
        for(SmartControlDevice device:devices){
        	builder = new StringBuilder(convertHex2Bin(device.getPriority()));
        	Log.d("DIGITALHOME_AUTH", "bin-> "+device.getName()+":"+ builder.toString());
    		curuserIndex=builder.length()-mUser.getJurisdiction();
        	builder.replace(curuserIndex,curuserIndex+1,"1");
           	mTempDeviceAuthMap.put(device.getName(), convertBin2Hex(builder.toString()));
        }

        AuthenticationManager authManager=AuthenticationManager.getManager();
        authManager.deleteUser(mUser);
	}
	
	/**
	 * Checks run in order and stop at the first failure, each with its own toast: new password
	 * empty, same as the old one, not matching REGEX_PASSWD, and different from the repeat field.
	 */
	private boolean checkInput(){
		String pwdNew=mEditPasswdNew.getText().toString();
		String pwdAgain=mEditPasswdNewAagin.getText().toString();
		if(pwdNew.equals("")){
			ToastUtil.showToast(mContext, getString(R.string.settings_tip_input_new_passwd));
			return false;
		}
		
		else if(pwdNew.equals(mUser.getPassWord())){
			ToastUtil.showToast(mContext, getString(R.string.settings_tip_newpwd_equals_oldpwd));
			return false;
		}
		
		Pattern pattern = Pattern.compile(REGEX_PASSWD);
		Matcher matcher = pattern.matcher(pwdNew);
		if(!matcher.matches()){
			ToastUtil.showToast(mContext, getString(R.string.settings_tip_passwd_format_error));
			return false;
		}
		
		if(!pwdNew.equals(pwdAgain)){
			ToastUtil.showToast(mContext, getString(R.string.settings_tip_input_passwd_again));
			return false;
		}
		
		return true;
	}
	
	
	/**
	 * When both password fields are empty, only permissions are applied. A checked box uploads
	 * only if an edit was saved. An unchecked box uploads full access only if the user had custom
	 * permissions before; otherwise the activity finishes with RESULT_CANCELED. If either field
	 * has text, the password path runs, and checkInput rejects an empty new password or a
	 * mismatch.
	 */
	private void handApply(){
		if(mEditPasswdNew.getText().toString().equals("")&&mEditPasswdNewAagin.getText().toString().equals("")){
			//仅仅修改权限
			if(mChkboxUseAuth.isChecked()){
				//修改了权限，并且保存了权限
				if(mSaveAuth){
					//上传control.json
					DialogFactory.creatDefaultDialog(mContext, 2, null, getString(R.string.settings_tip_sync_to_gateway), false, null, null);
					mOperation=OPERATION_MODIFY; 
					syncAuthJson2Gateway();
				}
				//没有修改权限，直接退出
				else{
					mContext.setResult(RESULT_CANCELED);
			        mContext.finish();
				}
			}else{
				if(mOriginUseCustomAuth){
					DialogFactory.creatDefaultDialog(mContext, 2, null, getString(R.string.settings_tip_sync_to_gateway), false, null, null);
					mOperation=OPERATION_MODIFY; 
					resetAsAdminAuth();
					syncAuthJson2Gateway();
				}else{
					mContext.setResult(RESULT_CANCELED);
			        mContext.finish();
				}
			}
        }else{
        	if(checkInput()){
        		//仅修改密码
        		//start wait dialog
        		DialogFactory.creatDefaultDialog(mContext, 2, null, getString(R.string.settings_tip_sync_to_gateway), false, null, null);
        		String pwdNew=mEditPasswdNew.getText().toString();
        		AuthenticationManager authManager=AuthenticationManager.getManager();
        		// Unchecking replaces custom permissions with full access here. The upload itself
        		// waits for the type 5 broadcast, which runs it only when mSaveAuth is true.
        		if(!mChkboxUseAuth.isChecked()){
        			mSaveAuth=mOriginUseCustomAuth;
        			if(mOriginUseCustomAuth){
        				resetAsAdminAuth();
        			}
        		}
        		authManager.modifyPwd(mUser, pwdNew);
        	}
    	}
        
    }
	
	private void handSetAuth(){
		Intent intent=new Intent(this,EditAuthActivity.class);
        // Both editors receive the user's jurisdiction under "id"; their result codes are handled
        // in onActivityResult.
        intent.putExtra("id", mUser.getJurisdiction());
		this.startActivityForResult(intent, REQUEST_CODE_AUTH);
	}
	
	private void handSetDoorlockPush(){
		Log.d("DIGITALHOME_DOORLOCK", "门锁推送编辑");
		Intent intent=new Intent(this,EditDoorLockPush.class);
        intent.putExtra("id", mUser.getJurisdiction());
		this.startActivityForResult(intent, REQUEST_CODE_DOORLOCK_PUSH);
	}
	
	/**
	 * Runs on a new thread so that writing the file and starting the upload stay off the UI
	 * thread. The map is read while this thread runs, so edits made after the call may still be
	 * included.
	 */
	private void syncAuthJson2Gateway(){
		new Thread(new Runnable() {
			@Override
			public void run() {
        		//保存到本地
        		try {
        			ControlJsonUtil jsonutil=new ControlJsonUtil();
					// The file is written under SystemConst.SYSTEM_CACHE_PATH with the fixed name
					// control.json, and onUploadSuccess matches on that same name.
					String fileName=new StringBuilder(String.valueOf(SystemConst.SYSTEM_CACHE_PATH)).append(File.separator).append("control.json").toString();
					jsonutil.write(mTempDeviceAuthMap, fileName);
					Log.d("DIGITALHOME_AUTH", "control.json保存到"+getCacheDir()+"目录下");			
					FileDownloadCenter.getManager().uploadFile("control.json", fileName, false, mContext);
        		} catch (Exception e) {
        			Log.d("DIGITALHOME_AUTH", "创建control json文件失败！");
        			e.printStackTrace();
        			onUploadFail("control.json");
        			
        		}
			}
		}).start();
	}
	
    /**
     * Dispatches by view id, so the buttons listed here need this method as their click handler.
     */
    public void onBtnClick(View view){
    	switch(view.getId()){
	    	case R.id.btn_ok:
				handApply();
				break;
			case R.id.btn_set_auth:
				handSetAuth();
				break;
			case R.id.btn_set_doorlockpush:
				handSetDoorlockPush();
				break;
			case R.id.btn_delete_user:
				showConfirmDialog();
				break;
	    }
	}
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
          // A result from either the auth editor or the door lock push editor sets mSaveAuth, but
          // only a cancel from the auth editor clears it.
          if(resultCode==RESULT_OK){
        	  mSaveAuth=true;
          }else if(resultCode==RESULT_CANCELED&&requestCode==REQUEST_CODE_AUTH){
        	  mSaveAuth=false;
          }
    }
	 
    @Override
    protected void onDestroy() {
    	// The local receiver is unregistered here so that no auth broadcast reaches an activity
    	// that has been destroyed; the reusable confirmation dialog is dismissed as well.
    	super.onDestroy();
    	if(null!=mModifyReceiver){
    		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mModifyReceiver);
    	}
    	if(null!=mUploadReceiver){
            unregisterReceiver(mUploadReceiver);
        }
    	if(null!=mDialog){
    		mDialog.dismiss();
    		mDialog=null;
    	}
    }

	

}
