/*
 * Shows the door-lock alarm and audit history as a list, with a detail dialog for each row. On the
 * first resume a background task reads every stored alarm message newest first, marks each one as
 * no longer new in the database, and converts them into display rows. The conversion maps the
 * role, alarm and operation codes to labels and looks up the user name and lock name in other
 * tables. The rows pass from the worker through mLoadedItemList to doorLockAleartMsgItemList on
 * the UI thread. The adapter and the detail dialog both index that list by position. The loading,
 * list and no-data views are switched so that exactly one of them is visible after each switch.
 */
package com.smarthome.phone.control;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.smarthome.dao.GreenDaoManager;
import com.smarthome.greendao.DoorLockAleartMsgDao;
import com.smarthome.greendao.DoorLockRoleDao;
import com.smarthome.greendao.SmartControlDeviceDao;
import com.smarthome.model.DoorLockAleartMsg;
import com.smarthome.model.DoorLockRole;
import com.smarthome.model.SmartControlDevice;
import com.smarthome.phone.Phonev2BaseActivity;
import com.smarthome.phone.R;
import com.smarthome.phone.adapter.DoorLockAlarmMsgListViewAdapter;
import com.smarthome.phone.widget.DialogFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @Package: com.smarthome.phone.control
 * @ClassName: DoorlockAlarmMsgActivity
 * @Description: 所有审计查询
 * 
 */
public class DoorlockAlarmMsgActivity extends Phonev2BaseActivity {

    /**
     * Lock held for the whole background load, so two overlapping loads query, update and convert
     * one at a time; onResume can start a second load before the first finishes.
     */
    private Object mObj = new Object();

    private ListView mListviewAlermMsg;

    private DoorLockAlarmMsgListViewAdapter mListViewAlermMsgAdapter;

    private View mViewLoading, mViewNodata;

    /**
     * Raw messages from the latest non-empty query, assigned on the worker thread and read only by
     * conversionData inside the same locked block.
     */
    private List<DoorLockAleartMsg> mAlarmMsgList = new ArrayList<DoorLockAleartMsg>();

    /**
     * Becomes true once a load completes so that later resumes keep the rows already shown;
     * onCreate and onDestroy set it back to false.
     */
    private boolean mInited = false;

    // 以下控件详情点击使用
    private TextView mTextViewDetailTime;
    private TextView mTextViewDetailUserName;
    private TextView mTextViewDetailMenber;
    private TextView mTextViewDetailLocation;
    private TextView mTextViewDetailOpration;

    /**
     * Built on the first row click and reused for later clicks; onDestroy dismisses it and clears
     * the reference.
     */
    private AlertDialog mDetailDialog = null;

    /**
     * Rows the adapter displays and showAlarmDetail indexes by position; only onPostExecute
     * replaces it, on the UI thread, and it keeps its previous contents (initially empty) when a
     * load finds no messages.
     */
    private List<DoorLockAleartMsgItem> doorLockAleartMsgItemList = new ArrayList<DoorLockAleartMsgItem>();

    /**
     * Rows from the most recent conversionData run, handed to doorLockAleartMsgItemList on the UI thread.
     */
    private volatile List<DoorLockAleartMsgItem> mLoadedItemList = new ArrayList<DoorLockAleartMsgItem>();

    /**
     * Keys are part numbers as strings and each value is a role label. conversionData shows that
     * label as the member and also uses it as the Member_role value when looking up a user name;
     * for example, part "4" gives the friend label.
     */
    @SuppressWarnings("serial")
    private HashMap<String, String> partMap = new HashMap<String, String>() {

        {
            put("0", "男主人");
            put("1", "女主人");
            put("2", "小孩");
            put("3", "保姆");
            put("4", "朋友");
            put("5", "亲戚");
            put("6", "老人");
            put("7", "其他");
        };
    };

    /**
     * Alarm-type codes mapped to labels, consulted only when a message's alarm code is not "0"; a
     * code missing from the map produces the unknown-operation text.
     */
    @SuppressWarnings("serial")
    private HashMap<String, String> alarmMsgMap = new HashMap<String, String>() {

        {
            put("0", "正常");
            put("1", "挟持报警");
            put("2", "防撬报警");
            put("3", "密码输入错误报警");
            put("4", "其它报警");
        };
    };

    /**
     * Operation codes for normal messages: 0 to 4 are ways of opening the door and 128 to 130 are
     * door states, so operate code "2" shows the fingerprint label.
     */
    @SuppressWarnings("serial")
    private HashMap<String, String> operateNumMap = new HashMap<String, String>() {

        {
            put("0", "钥匙开门");
            put("1", "密码开门");
            put("2", "指纹开门");
            put("3", "家庭网关开门");
            put("4", "卡开门");
            put("128", "关门");
            put("129", "门未关好");
            put("130", "离家");
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.doorlock_alerm_msg_activity);
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.doorlock_host_aleart_record));
        mInited = false;
        mViewLoading = findViewById(R.id.security_loading);
        mViewNodata = findViewById(R.id.security_no_data);
        setupView();
    }

    /**
     * Row clicks pass the list position straight to showAlarmDetail, which relies on the adapter
     * holding rows in the same order as doorLockAleartMsgItemList.
     */
    private void setupView() {
        mListviewAlermMsg = (ListView) findViewById(R.id.listview_security_msg);
        mListViewAlermMsgAdapter = new DoorLockAlarmMsgListViewAdapter(this);
        mListviewAlermMsg.setAdapter(mListViewAlermMsgAdapter);
        mListviewAlermMsg.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showAlarmDetail(position);
            }

        });
    }

    protected void onResume() {
        super.onResume();

        if (!mInited) {
            showLoadingView();
            loadData();
        }
    }

    /**
     * Runs on the worker thread inside the mObj lock and turns each raw message into one display
     * row, issuing one role query and one device query per message.
     */
    private void conversionData() {
        List<DoorLockAleartMsgItem> itemList = new ArrayList<DoorLockAleartMsgItem>();
        for (DoorLockAleartMsg mAlarmMsg : mAlarmMsgList) {
            DoorLockAleartMsgItem doorLockAleartMsgItem = new DoorLockAleartMsgItem();
            doorLockAleartMsgItem.setTime(mAlarmMsg.getAlarmTime());
            Log.d("DIGITALHOME_TIMER", "mAlarmMsg.getPartNum())====================" + mAlarmMsg.getPartNum());
            // Only part numbers present in partMap get a user-name lookup. The first DoorLockRole
            // whose Member_role equals the role label supplies the name; for example, part "0"
            // matches a role stored with the male-host label. Any other case falls back to the
            // unknown-user text.
            if (partMap.get(mAlarmMsg.getPartNum()) != null) {
                List<DoorLockRole> doorLockRoleList = GreenDaoManager
                        .getDaoSession()
                        .getDoorLockRoleDao()
                        .queryBuilder()
                        .where(DoorLockRoleDao.Properties.Member_role.eq(partMap.get(mAlarmMsg.getPartNum())))
                        .list();
                if (doorLockRoleList != null && doorLockRoleList.size() > 0) {
                    doorLockAleartMsgItem.setUserName(doorLockRoleList.get(0).getUser_name());
                } else {
                    doorLockAleartMsgItem.setUserName("用户明未知");
                }
            } else {
                doorLockAleartMsgItem.setUserName("用户明未知");
            }

            if (partMap.get(mAlarmMsg.getPartNum()) != null) {
                doorLockAleartMsgItem.setMember(partMap.get(mAlarmMsg.getPartNum()));
            } else {
                doorLockAleartMsgItem.setMember("用户角色未知");
            }

            // The location is the name of the first SmartControlDevice whose Number equals the
            // message's device ID; with no match the row says the lock no longer exists.
            List<SmartControlDevice> smartControlDeviceList = GreenDaoManager.getDaoSession()
                    .getSmartControlDeviceDao().queryBuilder()
                    .where(SmartControlDeviceDao.Properties.Number.eq(mAlarmMsg.getDevID())).list();
            if (smartControlDeviceList != null && smartControlDeviceList.size() > 0) {
                doorLockAleartMsgItem.setLocation(smartControlDeviceList.get(0).getName());
            } else {
                doorLockAleartMsgItem.setLocation("门锁已不存在");
            }

            // Alarm code "0" marks a normal event, so the operation column shows the operate
            // code's label (for example "128" gives the door-closed label). Any other alarm code
            // shows the alarm label instead and ignores the operate code (for example "1" gives
            // the duress label).
            if (mAlarmMsg.getAlarmMsg().equals("0")) {
                if (operateNumMap.get(mAlarmMsg.getOperateNum()) != null) {
                    doorLockAleartMsgItem.setOperation(operateNumMap.get(mAlarmMsg.getOperateNum()));
                } else {
                    doorLockAleartMsgItem.setOperation("未知的操作");
                }
            } else {
                if (alarmMsgMap.get(mAlarmMsg.getAlarmMsg()) != null) {
                    doorLockAleartMsgItem.setOperation(alarmMsgMap.get(mAlarmMsg.getAlarmMsg()));
                } else {
                    doorLockAleartMsgItem.setOperation("未知的操作");
                }
            }
            itemList.add(doorLockAleartMsgItem);
        }
        // Assigned in a single step to the volatile field, so onPostExecute sees either the old
        // list or the complete new one.
        mLoadedItemList = itemList;
    }

    private void loadData() {
        new AsyncTask<Object, Integer, Boolean>() {

            @Override
            protected Boolean doInBackground(Object... arg) {
                synchronized (mObj) {
                    // All alarm messages sorted by AlarmTime newest first; this order becomes the
                    // order on screen.
                    List<DoorLockAleartMsg> tempList = GreenDaoManager.getDaoSession().getDoorLockAleartMsgDao()
                            .queryBuilder().orderDesc(DoorLockAleartMsgDao.Properties.AlarmTime).list();

                    if (tempList != null && tempList.size() > 0) {
                        // The query runs on a worker thread, but onPostExecute reads only
                        // the rows built by conversionData.
                        mAlarmMsgList = tempList;

                        // Each fetched message is marked not new and written back one row at a
                        // time. This is what lets the new-message badge on DoorlockControlActivity
                        // drop to zero once this screen has loaded.
                        for (int i = 0; i < tempList.size(); i++) {
                            DoorLockAleartMsg alarm = tempList.get(i);
                            alarm.setIsNew(false);
                            Log.d("DIGITALHOME_DOORLOCK", "before AleartMsg update");
                            GreenDaoManager.getDaoSession().getDoorLockAleartMsgDao().update(alarm);
                            Log.d("DIGITALHOME_DOORLOCK", "after AleartMsg update");
                        }

                        // Conversion runs while the lock is still held, so it reads the list that
                        // was just assigned.
                        conversionData();
                        return true;
                    } else
                        return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // True only when the query returned at least one message.
                if (result) {
                    doorLockAleartMsgItemList = mLoadedItemList;
                    showSecurityView();
                } else {
                    showNoDataView();
                }

                // The adapter is refilled in both branches; when no messages were found it
                // receives the unchanged item list.
                mListViewAlermMsgAdapter.clearAndAddAll(doorLockAleartMsgItemList);
                mListViewAlermMsgAdapter.notifyDataSetChanged();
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
        mListviewAlermMsg.setVisibility(View.INVISIBLE);
        mViewNodata.setVisibility(View.GONE);
    }

    private void showNoDataView() {
        mViewNodata.setVisibility(View.VISIBLE);
        mListviewAlermMsg.setVisibility(View.INVISIBLE);
        mViewLoading.setVisibility(View.GONE);
    }

    /**
     * position must be a valid index into doorLockAleartMsgItemList. The dialog view and its five
     * text fields are created on the first call only, and every call overwrites their text with
     * the clicked row before showing the dialog.
     */
    private void showAlarmDetail(int position) {
        DoorLockAleartMsgItem alarmItem = doorLockAleartMsgItemList.get(position);
        if (mDetailDialog == null) {
            View detailView = getLayoutInflater().inflate(R.layout.doorlock_alarm_detail_dialog_content, null);
            mTextViewDetailTime = (TextView) detailView.findViewById(R.id.textview_alarm_detail_time_content);

            mTextViewDetailUserName = (TextView) detailView.findViewById(R.id.textview_alarm_detail_device_content);
            mTextViewDetailMenber = (TextView) detailView.findViewById(R.id.textview_alarm_detail_state_content);

            mTextViewDetailLocation = (TextView) detailView.findViewById(R.id.textview_alarm_location_content);

            mTextViewDetailOpration = (TextView) detailView.findViewById(R.id.textview_alarm_opration_content);

            // DialogFactory is given the detail view and the confirm label; the returned dialog is
            // kept so later clicks reuse it.
            mDetailDialog = DialogFactory.showDialog(this, null, detailView, getString(R.string.confirm), null, null,
                    null);
        }

        mTextViewDetailTime.setText(alarmItem.getTime());
        mTextViewDetailUserName.setText(alarmItem.getUserName());
        mTextViewDetailMenber.setText(alarmItem.getMember());
        mTextViewDetailLocation.setText(alarmItem.getLocation());
        mTextViewDetailOpration.setText(alarmItem.getOperation());

        mDetailDialog.show();
    }

    /**
     * Dismisses the detail dialog if one was built and drops the reference, then clears the loaded
     * flag.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDetailDialog != null) {
            mDetailDialog.dismiss();
            mDetailDialog = null;
        }
        mInited = false;
    }

}
