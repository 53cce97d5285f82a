/*
 * Lists the security alarm messages from ISecurityService and, when a row is tapped, shows that
 * message's time, device and text in a dialog. On the first onResume after creation, an AsyncTask
 * fetches every alarm off the main thread, marks each as no longer new and writes it back through
 * the service. Back on the main thread it swaps the list into mAlarmMsgList and switches among the
 * loading, list and no-data views. The adapter and the click handler both read mAlarmMsgList by
 * position, so they see the list that was last swapped in.
 */
package com.smarthome.phone.security;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.smarthome.model.SecurityAlarm;
import com.smarthome.phone.Phonev2BaseActivity;
import com.smarthome.phone.R;
import com.smarthome.phone.widget.DialogFactory;
import com.smarthome.services.ISecurityService;
import com.smarthome.services.ServiceManager;

import java.util.ArrayList;
import java.util.List;

public class AlarmMsgActivity extends Phonev2BaseActivity {
    private ListView mListviewAlermMsg; 
    private AlarmMsgListViewAdapter mListViewAlermMsgAdapter;
    private ISecurityService mSecurityService;
    private List<SecurityAlarm> mAlarmMsgList = new ArrayList<SecurityAlarm>();
    /**
     * Set only after a load finishes, with or without data, so later onResume calls do not reload;
     * onDestroy clears it again.
     */
    private boolean mInited = false;
    private View mViewLoading;
    private View mViewNodata;
    
    /**
     * Built on the first tap and reused; the three TextViews below belong to its content view.
     */
    private AlertDialog mDetailDialog = null;
    private TextView mTextViewDetailTime;
    private TextView mTextViewDetailDev;
    private TextView mTextViewDetailState;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The findViewById lookups below depend on this layout being set first.
        setContentView(R.layout.security_alerm_msg_activity);
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.security_alerm_msg_title));
        
        mSecurityService = ServiceManager.getSecurityService();
        
        mInited = false;
        mViewLoading = findViewById(R.id.security_loading);
        mViewNodata = findViewById(R.id.security_no_data);
        setupView();
    }

    private void setupView() {
        mListviewAlermMsg = (ListView) findViewById(R.id.listview_security_msg);
        mListViewAlermMsgAdapter = new AlarmMsgListViewAdapter();
        mListviewAlermMsg.setAdapter(mListViewAlermMsgAdapter);
        mListviewAlermMsg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d("DIGITALHOME_SECURITY", "点击第" + position + "条安防消息");
                showAlarmDetail(position);
            }
        });
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // A load that has started but not finished leaves mInited false, so resuming again in that
        // window starts a second load.
        if (!mInited) {
            showLoadingView();
            loadData();
        }
    }
    
    private void loadData() {
        new AsyncTask<Object, Integer, Boolean>() {
            private List<SecurityAlarm> mLoadedList;
            
            @Override
            protected Boolean doInBackground(Object... arg) {
                // Runs on a worker thread; a null or empty result returns false and leaves
                // mAlarmMsgList as it was.
                List<SecurityAlarm> tempList = mSecurityService.getAllAlarmMsgs();
                if (null != tempList && tempList.size() > 0) {
                    mLoadedList = tempList;
                    for (int i = 0; i < tempList.size(); i++) {
                        SecurityAlarm alarm = tempList.get(i);
                        // Each alarm has its new flag cleared and is saved back one by one, so
                        // opening this screen marks every fetched alarm as not new.
                        alarm.setIsNew(false);
                        mSecurityService.updateSecurityAlarmMsg(alarm);
                    }
                    return true;
                }
                return false;
            }
            
            @Override
            protected void onPostExecute(Boolean result) {
                if (result) {
                    // onPostExecute runs on the main thread, so the list the adapter reads is
                    // replaced only there, just before the adapter is notified.
                    mAlarmMsgList = mLoadedList;
                    mListViewAlermMsgAdapter.updateData();
                    showSecurityView();
                } else {
                    showNoDataView();
                    Log.d("DIGITALHOME_SECURITY", "无安防消息信息！");
                }
                mInited = true;
            }
        }.execute();
    }
    
    private void showSecurityView() {
        mListviewAlermMsg.setVisibility(View.VISIBLE);
        mViewLoading.setVisibility(View.GONE);
        mViewNodata.setVisibility(View.GONE);
    }
    
    private void showLoadingView() {
        mViewLoading.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the list's layout space while loading shows; the no-data view is removed
        // with GONE.
        mListviewAlermMsg.setVisibility(View.INVISIBLE);
        mViewNodata.setVisibility(View.GONE);
    }
    
    private void showNoDataView() {
        mViewNodata.setVisibility(View.VISIBLE);
        mListviewAlermMsg.setVisibility(View.INVISIBLE);
        mViewLoading.setVisibility(View.GONE);
    }
    
    private void showAlarmDetail(int position) {
        // position comes from the ListView row, which indexes mAlarmMsgList in the same order the
        // adapter uses.
        SecurityAlarm alarm = mAlarmMsgList.get(position);
        if (null == mDetailDialog) {
            View detailView = getLayoutInflater().inflate(R.layout.security_alarm_detail_dialog_content, null);
            mTextViewDetailTime = (TextView) detailView.findViewById(R.id.textview_alarm_detail_time_content);
            mTextViewDetailDev = (TextView) detailView.findViewById(R.id.textview_alarm_detail_device_content);
            mTextViewDetailState = (TextView) detailView.findViewById(R.id.textview_alarm_detail_state_content);
            mDetailDialog = DialogFactory.showDialog(AlarmMsgActivity.this, null, 
                    detailView, getString(R.string.confirm), null, null, null);
        }
        // The texts are refilled on every tap because the dialog and its views are reused.
        mTextViewDetailTime.setText(alarm.getTime());
        mTextViewDetailDev.setText(alarm.getDeviceName());
        mTextViewDetailState.setText(alarm.getMessage());
        mDetailDialog.show();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed and dropped here so it is not left attached to the destroyed
        // activity's window.
        if (null != mDetailDialog) {
            mDetailDialog.dismiss();
            mDetailDialog = null;
        }
        mInited = false;
    }
    
/**
 * Adapter with no data of its own: the count and the rows come straight from the outer
 * mAlarmMsgList, and updateData only notifies the ListView after that field is replaced.
 */
private class AlarmMsgListViewAdapter extends BaseAdapter {
        
        public void updateData() {
            notifyDataSetChanged();
        }
        
        @Override
        public int getCount() {
            return mAlarmMsgList.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        /**
         * Keeps the three row TextViews in the row's tag so recycled rows skip findViewById.
         */
        class ViewHolder {
            TextView mTextViewTime;
            TextView mTextViewName;
            TextView mTextViewMsg;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A null convertView means there is no row to recycle, so a new one is inflated and
            // its holder attached.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.security_alerm_msg_listview_item, null);
                viewHolder.mTextViewTime = (TextView) convertView.findViewById(R.id.textview_alarm_time);
                viewHolder.mTextViewName = (TextView) convertView.findViewById(R.id.textview_alarm_name);
                viewHolder.mTextViewMsg = (TextView) convertView.findViewById(R.id.textview_alarm_msg);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            SecurityAlarm alarmMsg = mAlarmMsgList.get(position);
            viewHolder.mTextViewTime.setText(alarmMsg.getTime());
            viewHolder.mTextViewName.setText(alarmMsg.getDeviceName());
            viewHolder.mTextViewMsg.setText(alarmMsg.getMessage());
            return convertView;
        }
        
    }
}
