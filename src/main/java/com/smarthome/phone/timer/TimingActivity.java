/*
 * Screen that lists timing entries through TimingListAdapter and lets the user save or discard
 * changes when leaving. Back, or the press_back view, checks the adapter for changes and either
 * finishes or asks whether to save. Saving calls syncToGateway with this activity as the
 * OnSyncListener. Those callbacks only post messages to mHandler, which shows a progress dialog
 * and then finishes on success or refreshes the list on failure. Discarding reloads the service
 * data and refreshes the list without leaving.
 */
package com.smarthome.phone.timer;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.smarthome.phone.Phonev2BaseActivity;
import com.smarthome.phone.R;
import com.smarthome.phone.util.ToastUtil;
import com.smarthome.phone.widget.DialogFactory;
import com.smarthome.services.ITimerService;
import com.smarthome.services.ServiceManager;

/**
 * 中继定时显示界面
 */
public class TimingActivity extends Phonev2BaseActivity implements ITimingObserver, ITimerService.OnSyncListener  {

    //Handler相关消息类型，用于提示给用户上传成功或失败
    
    //同步中
    private static final int MSG_SYNC_ING = 0x01;
    //同步成功
    private static final int MSG_SYNC_SUCCESS = 0x02;
    //同步失败
    private static final int MSG_SYNC_FAIL = 0x03;
    //管理器有更新
    private static final int MSG_TIMING_MANAGER_UPDATED = 0x04;

    private TimingActivity mContext = this;
    private LayoutInflater mInflater;

    private ListView mTimgListView = null;
    private TimingListAdapter mTimingListAdapter = null;
    //通用的Dialog，提示用户
    private AlertDialog mDialog = null;

    /**
     * Fetched once when the activity is constructed and used for both reload and sync.
     */
    private ITimerService mTimerService = ServiceManager.getTimerService();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, and the inherited mTheme is used only after
        // super.onCreate returns.
        setContentView(R.layout.timing);
        super.onCreate(savedInstanceState);
        mTheme.setText(R.string.timing);

        mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        //初始化界面数据
        mTimgListView = (ListView)findViewById(R.id.timing_listview);
        mTimingListAdapter = new TimingListAdapter(this, mInflater);
        mTimgListView.setAdapter(mTimingListAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    
    /*******************************
     * Timer Service 回调
     *******************************/
    @Override
    public void onSyncing() {
        Log.d("DIGITALHOME_TIMER", "上传定时中...");
        // Each sync callback only posts a message, so the dialog, toast and list work happens in
        // handleMessage on the main thread, where mHandler was created.
        Message msg = mHandler.obtainMessage(MSG_SYNC_ING);
        mHandler.sendMessage(msg);
    }

    @Override
    public void onSuccess() {
        Log.d("DIGITALHOME_TIMER", "上传定时成功");
        Message msg = mHandler.obtainMessage(MSG_SYNC_SUCCESS);
        mHandler.sendMessage(msg);
    }

    @Override
    public void onFail() {
        /**
         * 上传失败：关闭进度框，提示用户并刷新列表（见MSG_SYNC_FAIL）
         */
        Log.d("DIGITALHOME_TIMER", "上传定时失败");
        Message msg = mHandler.obtainMessage(MSG_SYNC_FAIL);
        mHandler.sendMessage(msg);
    }

    /**
     * timing manager发生变化时刷新显示
     */
    @Override
    public void onTimingManagerChanged() {
        Log.d("DIGITALHOME_TIMER", "定时控制检测到timing manger数据变化，即将刷新UI");
        // Posting instead of calling update directly keeps adapter refreshes on the main thread,
        // whichever thread reports the change.
        mHandler.sendEmptyMessage(MSG_TIMING_MANAGER_UPDATED);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("DIGITALHOME_TIMER", "销毁 timing fragment");
        // Dismissing here keeps the save prompt from outliving the activity's window.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /*****************************
     * UI响应
     *****************************/

    @Override
    public void onClick(View v) {
        // Handles the base activity's press_back view the same way as the system back key.
        if(v.getId() == R.id.press_back) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        //定时状态改变后，用户直接退出activity，就会弹出对话框，询问用户保存还是不保存
        if (mTimingListAdapter.statusIsChanged()) {
            // Neither dialog button finishes the activity directly; only a successful sync does,
            // through MSG_SYNC_SUCCESS.
            showHintDialog();
        } else {
            finish();
        }
    }
    
    /**
     * 放弃设置
     */
    private void abortSettings() {
       //恢复之前设置，刷新ListView
        mTimerService.reload();
        // The adapter is refreshed after reload so the list shows the restored settings.
        mTimingListAdapter.update();
    }

    /**
     * 保存设置，向网关写入定时
     */
    private void saveSettings() {
        mTimerService.syncToGateway(mContext);
    }

    /**
     * 用户点击back键时调用，提示用户是否保存设置
     */
    private void showHintDialog() {
        //用户选择是否保存
        TextView contentView = (TextView)getLayoutInflater().inflate(R.layout.dialog_content_msg, null);
        contentView.setText(getString(R.string.timing_tip_changed));

        // Any earlier prompt is dismissed first, so mDialog holds at most one hint dialog.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }

        mDialog = DialogFactory.showDialog(this, null, contentView, getString(R.string.confirm),
                new DialogFactory.OnButtonClickListener() {

                    @Override
                    public boolean onClick(AlertDialog dialog) {
                        saveSettings();
                        return true;
                    }
                }, getString(R.string.cancle), new DialogFactory.OnButtonClickListener() {

                    @Override
                    public boolean onClick(AlertDialog dialog) {
                        abortSettings();
                        return true;
                    }
                });
    }

    /**
     * handler更新UI
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_SYNC_ING:
                // Shows the progress dialog through DialogFactory with type 2;
                // DialogFactory.dismissDialog closes it in both the success and the failure case.
                DialogFactory.creatDefaultDialog(mContext, 2, null,
                        getString(R.string.timing_toast_sync_to_gateway), false, null, null);
                
                break;
            case MSG_SYNC_SUCCESS:
                DialogFactory.dismissDialog();
                ToastUtil.showToast(mContext, getString(R.string.timing_toast_sync_success));
                // The activity finishes only here, so a failed sync leaves the user on the screen
                // with the list refreshed.
                finish();
                break;
            //失败
            case MSG_SYNC_FAIL:
                DialogFactory.dismissDialog();
                ToastUtil.showToast(mContext, getString(R.string.timing_toast_sync_fail));
                //重新刷新
                mTimingListAdapter.update();
                break;
            case MSG_TIMING_MANAGER_UPDATED:
                mTimingListAdapter.update();
                break;
            }
        }
    };

}
