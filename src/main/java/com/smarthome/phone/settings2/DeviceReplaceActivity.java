/*
 * Lets the user swap the endpoints of one device group for those of another group of the same
 * category, where a group is the set of devices whose numbers share their first four characters.
 * It then rewrites the stored devices, scenes and timers and syncs the result to the gateway.
 * onCreate reads the chosen device and the candidate list from the intent, and showLeftDeviceList
 * puts the chosen group in the left list, leaving only same-category devices from other groups as
 * candidates. Picking a candidate in the select dialog fills the right list with that device's
 * group. clickReplace then pairs both sorted lists by position, and replaceUpload edits the
 * records. The upload callbacks chain crontab.json, scene.json and control.json, and mHandler
 * either closes the screen with result 501 or shows a failure toast, while
 * DownloadCfgOneByOne.canDownloadFile stays false in between.
 */
package com.smarthome.phone.settings2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.smarthome.core.control.ControlJsonTool;
import com.smarthome.core.db.TimerCache;
import com.smarthome.core.filetransfer.UploadNoticeCallback;
import com.smarthome.core.instruct.InstructFactory;
import com.smarthome.core.scenery.utils.SceneJsonTool;
import com.smarthome.core.synchronization.DownloadCfgOneByOne;
import com.smarthome.core.timer.CrontabJsonTool;
import com.smarthome.model.Instruct;
import com.smarthome.model.Scene;
import com.smarthome.model.SceneDevice;
import com.smarthome.model.SmartControlDevice;
import com.smarthome.model.Timer;
import com.smarthome.phone.Phonev2BaseActivity;
import com.smarthome.phone.R;
import com.smarthome.phone.util.ToastUtil;
import com.smarthome.phone.widget.DialogFactory;
import com.smarthome.services.IDeviceService;
import com.smarthome.services.ISceneService;
import com.smarthome.services.ITimerService;
import com.smarthome.services.ServiceManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DeviceReplaceActivity extends Phonev2BaseActivity implements View.OnClickListener, UploadNoticeCallback {

    private Button mbtnSelect, mbtnCancel, mbtnReplace;

    private ListView mListViewLeft, mListViewRight;

    private ReplaceDeviceAdapter mAdapterLeft, mAdapterRight;

    /**
     * Candidate list from the intent, edited in place by showLeftDeviceList so that it keeps only
     * same-category devices outside the chosen device's group; the select dialog and
     * showRightDeviceList read it after that.
     */
    private List<SettingDevice> mSettingDeviceList;

    // 换入的设备列表，即左边列表
    private List<SettingDevice> generateList = new ArrayList<SettingDevice>();

    // 被替换掉的设备列表
    private List<SettingDevice> rightList = new ArrayList<SettingDevice>();

    private int mPosition;

    /**
     * Device the screen was opened for; its category and the first four characters of its number
     * decide which entries go to the left list.
     */
    private SettingDevice mSettingDevice;

    private int mReplaceState;

    /**
     * Upload result codes, paired per file: 100/101 control, 200/201 timer, 300/301 scene. Only
     * TIMER_JSON_UPLOAD_SUCCESS is ever posted on success, and onUploadSuccess posts it when
     * control.json uploads.
     */
    private static final int CONTROL_JSON_UPLOAD_FAILED = 101;

    private static final int CONTROL_JSON_UPLOAD_SUCCESS = 100;

    private static final int TIMER_JSON_UPLOAD_FAILED = 201;

    private static final int TIMER_JSON_UPLOAD_SUCCESS = 200;

    private static final int SCENE_JSON_UPLOAD_FAILED = 301;

    private static final int SCENE_JSON_UPLOAD_SUCCESS = 300;

    public static final int MSG_SYNC_ING = 1;

    private static final int MSG_SYNC_SUCCESS = 2;

    public static final int MSG_SYNC_FAIL = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_device_replace);
        super.onCreate(savedInstanceState);
        mTheme.setText(R.string.title_activity_device_replace);
        mPosition = getIntent().getIntExtra("position", 0);
        mSettingDevice = (SettingDevice) getIntent().getSerializableExtra(
                "device");
        mSettingDeviceList = (List<SettingDevice>) getIntent()
                .getSerializableExtra("list");
        init();
    }

    private void init() {
        mbtnSelect = (Button) findViewById(R.id.btn_select);
        mbtnCancel = (Button) findViewById(R.id.btn_cancel);
        mbtnReplace = (Button) findViewById(R.id.btn_replace);
        mbtnSelect.setOnClickListener(this);
        mbtnCancel.setOnClickListener(this);
        mbtnReplace.setOnClickListener(this);
        mListViewLeft = (ListView) findViewById(R.id.list_device_new);
        mListViewRight = (ListView) findViewById(R.id.list_device_old);
        mAdapterLeft = new ReplaceDeviceAdapter(this);
        mAdapterRight = new ReplaceDeviceAdapter(this);
        // Only the left list is filled at start. Until a device is picked, the right count is
        // zero, so clickReplace's count check passes then only if the left list is empty too.
        showLeftDeviceList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_replace:
            clickReplace();
            break;

        case R.id.btn_select:
            // The list is already filtered here, so an empty list means no device of the same
            // category exists outside the chosen group.
            if (mSettingDeviceList.size() == 0) {
                ToastUtil.showToast(this, getString(R.string.no_replace_device));
            } else {
                showSelectDialog();
            }
            break;
        case R.id.btn_cancel:
            finish();
            break;

        default:
            break;
        }
        // Runs after the switch for every click, including Cancel once finish has been requested.
        super.onClick(v);
    }

    @Override
    protected void onDestroy() {
        // Restores the download flag that replaceUpload clears, covering the case where the screen
        // closes before the upload chain reports back.
        DownloadCfgOneByOne.canDownloadFile = true;
        super.onDestroy();
    }

    private void clickReplace() {
        // Endpoints are paired by row position, so both lists must have the same number of rows;
        // otherwise a toast reports the mismatch and nothing changes.
        if (mListViewLeft.getCount() == mListViewRight.getCount()) {
            mSettingDevice.getSmartControlDevice().getNumber();
            generateList.clear();
            List<SettingDevice> newList = mAdapterLeft.getAll();
            List<SettingDevice> rightList = mAdapterRight.getAll();
            int length = newList.size();
            // For each index i, right entry i is cloned and given the number and value of left
            // entry i. The clone keeps the right entry's name, which replaceUpload uses to find
            // stored records. Example: left 0A1B01, 0A1B02 and right 0C2D01, 0C2D02 give clones of
            // the two right entries carrying 0A1B01 and 0A1B02.
            for (int i = 0; i < length; i++) {
                SettingDevice settingDevice = (SettingDevice) rightList.get(i)
                        .clone();
                generateList.add(i, settingDevice);
                generateList
                        .get(i)
                        .getSmartControlDevice()
                        .setNumber(
                                newList.get(i).getSmartControlDevice()
                                        .getNumber());
                generateList
                        .get(i)
                        .getSmartControlDevice()
                        .setValue(
                                newList.get(i).getSmartControlDevice()
                                        .getValue());
            }
            Collections.sort(generateList, new SortById());
            TextView contentView = (TextView) LayoutInflater.from(this)
                    .inflate(R.layout.dialog_content_msg, null);
            contentView.setText(getString(R.string.save_replace_result));
            // replaceUpload runs only from the confirm button; cancel leaves every stored record
            // unchanged and generateList only in memory.
            DialogFactory.showDialog(this, null, contentView,
                    getString(R.string.confirm),
                    new DialogFactory.OnButtonClickListener() {
                        @Override
                        public boolean onClick(AlertDialog dialog) {
                            replaceUpload(generateList);
                            return true;
                        }
                    }, getString(R.string.cancle),
                    new DialogFactory.OnButtonClickListener() {
                        @Override
                        public boolean onClick(AlertDialog dialog) {
                            return true;
                        }
                    }
                    );
        } else {
            ToastUtil.showToast(this, "设备端点数不一致，无法替换.", 17);
        }
    }

    /**
     * Compares device numbers as strings, lexicographically, and clamps the result to -1, 0 or 1.
     * Example: 0A1B02 sorts before 0A1B10 because the fifth characters are '0' and '1'.
     */
    class SortById implements Comparator<SettingDevice> {

        @Override
        public int compare(SettingDevice lhs, SettingDevice rhs) {
            return lhs.getSmartControlDevice().getNumber()
                    .compareTo(rhs.getSmartControlDevice().getNumber()) > 0 ? 1
                    : (lhs.getSmartControlDevice().getNumber()
                            .compareTo(rhs.getSmartControlDevice().getNumber()) < 0 ? -1
                            : 0);
        }
    }

    /**
     * The dialog adapter is filled from mSettingDeviceList, and the tap handler indexes that same
     * list with the row position, so the two match only while the adapter keeps the list's order.
     */
    private void showSelectDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(R.layout.dialog_replace_device);
        ListView listView = (ListView) dialog
                .findViewById(R.id.listview_device);
        ReplaceDeviceAdapter adapter = new ReplaceDeviceAdapter(this);
        adapter.addAll(mSettingDeviceList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                SettingDevice device = mSettingDeviceList.get(position);
                // Only the tapped device's number is used: its first four characters select its
                // whole group for the right list.
                showRightDeviceList(device.getSmartControlDevice().getNumber());
                dialog.dismiss();
            }
        });
    }

    /**
     * Rebuilds the field rightList from every remaining candidate whose number starts with the
     * first four characters of deviceId, sorted by number. Clearing it first makes a second pick
     * replace the first. Example: deviceId 0C2D03 selects 0C2D01, 0C2D02 and 0C2D03. deviceId must
     * have at least four characters.
     */
    private void showRightDeviceList(String deviceId) {
        String id = deviceId.substring(0, 4);
        rightList.clear();
        for (SettingDevice temp : mSettingDeviceList) {
            if (temp.getSmartControlDevice().getNumber().startsWith(id)) {
                rightList.add(temp);
            }
        }
        Collections.sort(rightList, new SortById());
        mAdapterRight.clearAndAddAll(rightList);
        mListViewRight.setAdapter(mAdapterRight);
        mAdapterRight.notifyDataSetChanged();
    }

    /**
     * Uses an explicit iterator because entries are removed while walking. A device of another
     * category is dropped from mSettingDeviceList, and a device whose number shares the chosen
     * device's first four characters is moved into leftList. Example: chosen 0A1B03 moves 0A1B01
     * to 0A1B03 left and keeps a same-category 0C2D01 as a candidate.
     */
    private void showLeftDeviceList() {
        List<SettingDevice> leftList = new ArrayList<SettingDevice>();
        String id = mSettingDevice.getSmartControlDevice().getNumber()
                .substring(0, 4);
        for (Iterator<SettingDevice> it = mSettingDeviceList.iterator(); it
                .hasNext();) {
            SettingDevice temp = it.next();
            if(temp.getSmartControlDevice().getCategory()
                    .equals(mSettingDevice.getSmartControlDevice().getCategory()) == false){
                it.remove();
                continue;
            }
            if (temp.getSmartControlDevice().getNumber().startsWith(id)) {
                leftList.add(temp);
                it.remove();
            }
        }
        Collections.sort(leftList, new SortById());
        mAdapterLeft.addAll(leftList);
        mListViewLeft.setAdapter(mAdapterLeft);
    }

    /**
     * Loads all devices, scene devices, timers and scenes once, then applies the numbered steps
     * for each entry of mModifiedList. Every match is by name, so the right-hand device's name
     * decides which stored records receive the left-hand number and value. All edits are saved
     * locally before any upload starts.
     */
    private void replaceUpload(List<SettingDevice> mModifiedList) {

        boolean isReplaceDevice =false;
        IDeviceService mDeviceService = ServiceManager.getDeviceService();
        ServiceManager.getRoomService();
        ISceneService mSceneService = ServiceManager.getSceneService();
        ITimerService mTimerService = ServiceManager.getTimerService();
        //1. 修改设备(设备号)
        //2. 修改场景控制器面板状态值， 包括场景编辑时点亮的设备
        //3. 替换定时任务、及其对应设备的定时任务设置
        //4. 替换场景内设备，及其对应设备的场景控制状态值
        List<SmartControlDevice> mDevices = mDeviceService.getAllDevice();
        List<SceneDevice> mScenes = mSceneService.queryAllSceneDevice();
        List<Timer> timerList = mTimerService.getAllTimers();
        List<Scene> mScenesList = mSceneService.queryAllScenes();

        for (SettingDevice newDevice : mModifiedList) {
            Log.d("replace", "\nnew device id="
                    + newDevice.getSmartControlDevice().getNumber()
                    + "\n" + newDevice.getSmartControlDevice().getName()
                    + "\n" + newDevice.getSmartControlDevice().getValue()+"\n");
            //1.更新mDevices
            for (SmartControlDevice oldDevice : mDevices) {
                // Step 1 runs before the scene and timer steps for the same entry, so the
                // getDevice calls below run after update has saved the new number and value.
                if (oldDevice.getName().equals(
                        newDevice.getSmartControlDevice().getName())) {
                    oldDevice.setNumber(newDevice.getSmartControlDevice()
                            .getNumber());
                    oldDevice.setValue(newDevice.getSmartControlDevice()
                            .getValue());
                    mDeviceService.update(oldDevice);
                }
            }

            // Scene controllers are matched against whole scenes by name, and every other category
            // against individual scene devices by name.
            if ("场景控制器".equals(newDevice.getSmartControlDevice().getCategory())) {
                for(Scene mHardScene:mScenesList){
                    if(mHardScene.getName().equals(newDevice.getSmartControlDevice().getName())){
                        //2.场景控制器面板状态值，场景控制器、包括场景编辑时点亮的设备
                        mHardScene.setScene_number(newDevice.getSmartControlDevice().getNumber());
                        mSceneService.updateScene(mHardScene);
                        //场景内设备的value换算due to设备编号已更改 ,类似于通用设备，在下面步骤
                        List<SceneDevice> mHardSceneDeviceList = mHardScene.getDevices();
                        // For each device listed in the controller's scene, every stored scene
                        // device of the same name gets its value rebuilt. The rebuild uses
                        // InstructFactory.packaging with the device's current record and the
                        // instruction keyed by the scene device's operation.
                        for(SceneDevice mHardSceneDevice:mHardSceneDeviceList){
                            for(SceneDevice oldSceneDevice:mScenes){
                                if(oldSceneDevice.getName().equals(mHardSceneDevice.getName())){
                                    //领取到新ID，重新计算value
                                    SmartControlDevice device = mDeviceService.getDevice(oldSceneDevice.getName());
                                    Map<String, Instruct> map = mDeviceService.getInstructsOnDevice(device);
                                    Instruct inst = map.get(oldSceneDevice.getOperation());
                                    oldSceneDevice.setValue(InstructFactory.packaging(device, inst.getValue()));
                                    mSceneService.updateSceneDevice(oldSceneDevice);
                                }
                            }
                        }
                    }
                }

            }
            else{
                //4.除控制器外，其他场景内设备更新其场景控制指令
                for (SceneDevice oldSceneDevice : mScenes) {
                    // Same value rebuild as in the controller branch, limited to scene devices
                    // named like the replaced device itself.
                    if (oldSceneDevice.getName().equals(
                            newDevice.getSmartControlDevice().getName())) {
                        SmartControlDevice device = mDeviceService
                                .getDevice(oldSceneDevice.getName());
                        Map<String, Instruct> map = mDeviceService
                                .getInstructsOnDevice(device);
                        Instruct inst = map.get(oldSceneDevice.getOperation());
                        oldSceneDevice.setValue(InstructFactory.packaging(
                                device, inst.getValue()));
                        mSceneService.updateSceneDevice(oldSceneDevice);
                    }
                }
            }

            //3. 替换定时任务、及其对应设备的定时任务设置
            for (Timer oldTimer : timerList){
                // A timer device name that splits on hyphens into exactly two parts targets one
                // device, for example Lamp-open gives names Lamp and open. Any other form is
                // treated as a scene name in the else branch.
                String[] names = oldTimer.getDeviceName().split("-");
                Log.d("replace", "##@@@@names is " + oldTimer.getDeviceName());
                if(names.length==2 ){
                    if (names[0].equals(newDevice.getSmartControlDevice().getName())) {
                        Log.d("replace",">>>>timer old is \n"+oldTimer.getInstructs());
                        //得到旧设备的前缀。
                        List<Instruct> instructList = oldTimer.getInstructs();
                        // After the loop, head holds the text before A55A in the value of the
                        // timer's last instruction.
                        String head="";
                        for(Instruct instruct:instructList){
                            String value = instruct.getValue();
                            int index = value.indexOf("A55A");
                            head = value.substring(0, index);
                        }
                        Map<String, Instruct> map = mDeviceService
                                .getInstructsOnDevice(newDevice.getSmartControlDevice());
                        // The replacement instruction comes from the new device's instruction map,
                        // keyed by the operation part of the timer name.
                        Instruct timeInst =  map.get(names[1]);
                        String value = timeInst.getValue();
                        //添加前缀.
                        if(value!=null && value.startsWith("@#$%")==false && head.startsWith("@#$%")){
                            value =head +value;
                            timeInst.setValue(value);
                        }
                        // The timer's instruction list is replaced by this single instruction and
                        // saved through TimerCache.
                        List<Instruct> timeInsts = new ArrayList<Instruct>();
                        timeInsts.add(timeInst);
                        oldTimer.setInstructs(timeInsts);
                        TimerCache.getInstance().updateTimer(
                                oldTimer);
                        Log.d("replace", ">>>>timer new is \n" + oldTimer.getInstructs());
                    }
                }else{
                    // Scene timer: if any device of the matching scene carries the replaced
                    // device's name, every instruction of the timer is rebuilt from all of that
                    // scene's devices.
                    for (Scene mScene : mScenesList){
                        if (oldTimer.getDeviceName().equals(mScene.getName())) {
                            List<SceneDevice> mTimerSceneDeviceList = mScene.getDevices();
                            if(mTimerSceneDeviceList!=null){
                                for(SceneDevice tmpSceneDevice : mTimerSceneDeviceList){
                                    SmartControlDevice timerSceneDevice = mDeviceService.getDevice(tmpSceneDevice.getName());
                                    if(timerSceneDevice.getName().equals(newDevice.getSmartControlDevice().getName())){
                                        isReplaceDevice = true;
                                    }
                                    // After a match the whole list is rebuilt, the flag is reset
                                    // and break leaves the scene-device loop, so each scene's
                                    // timer is rebuilt at most once per replaced device.
                                    if(isReplaceDevice){
                                        List<Instruct> newTimerInstructs = new ArrayList<Instruct>();
                                        for(SceneDevice device:mTimerSceneDeviceList){
                                            SmartControlDevice tDevice = mDeviceService.getDevice(device.getName());
                                            Map<String, Instruct> map2 = mDeviceService.getInstructsOnDevice(tDevice);
                                            // Each rebuilt instruction copies the fields of the
                                            // device's instruction for the scene device's
                                            // operation, takes its delay from the scene device's
                                            // interval, and gets a value packaged for that device.
                                            Instruct instruct = new Instruct();
                                            instruct.setBack(map2.get(device.getOperation()).getBack());
                                            instruct.setDelay(device.getInterval());
                                            instruct.setDevice_id(map2.get(device.getOperation()).getDevice_id());
                                            instruct.setId(map2.get(device.getOperation()).getId());
                                            instruct.setName(map2.get(device.getOperation()).getName());
                                            instruct.setPriority(map2.get(device.getOperation()).getPriority());
                                            instruct.setQuery(map2.get(device.getOperation()).getQuery());
                                            instruct.setSrc(map2.get(device.getOperation()).getSrc());
                                            instruct.setType(map2.get(device.getOperation()).getType());
                                            instruct.setValue(InstructFactory.packaging(mDeviceService.getDevice(device.getName()), map2.get(device.getOperation()).getValue()));
                                            newTimerInstructs.add(instruct);
                                        }
                                        oldTimer.setInstructs(newTimerInstructs);
                                        TimerCache.getInstance().updateTimer(oldTimer);
                                        isReplaceDevice=false;
                                        break;
                                    }
                                }
                            }
                        }
                    }

                }
            }
        }
        // Blocks DownloadCfgOneByOne downloads until mHandler or onDestroy sets the flag back to
        // true.
        DownloadCfgOneByOne.canDownloadFile = false;
        DialogFactory.creatDefaultDialog(this,
                2, null,
                getString(R.string.timing_toast_sync_to_gateway), false, null,
                null);
        // Starts the upload chain, whose outcome arrives through onUploadSuccess or onUploadFail.
        CrontabJsonTool.syncCrontabJsonFile2Gateway(this);
    }

    /**
     * Built on the main thread by the no-argument constructor, so messages from the upload
     * callbacks are handled on that thread's looper.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // Reached after control.json, the last file of the chain, has uploaded. generateList
            // is returned as newDeviceList and the field rightList as replacedDeviceList, with
            // result code 501.
            case TIMER_JSON_UPLOAD_SUCCESS:
                DownloadCfgOneByOne.canDownloadFile = true;
                DialogFactory.dismissDialog();
                ToastUtil.showToast(DeviceReplaceActivity.this, getString(R.string.timing_toast_sync_success));
                Log.d("replace", "mSettingDevice name ="+mSettingDevice.getSmartControlDevice().getName());
                Log.d("replace", "mSettingDevice number ="+mSettingDevice.getSmartControlDevice().getNumber());

                Intent intent = new Intent();
                intent.putExtra("newDeviceList", (Serializable) generateList);
                intent.putExtra("replacedDeviceList", (Serializable) rightList);
                setResult(501, intent);
                finish();
                break;
            // A failure in any of the three uploads ends the same way: downloads are re-enabled,
            // the dialog is dismissed and a toast is shown. The screen stays open, and the local
            // edits already saved remain.
            case CONTROL_JSON_UPLOAD_FAILED:
            case TIMER_JSON_UPLOAD_FAILED:
            case SCENE_JSON_UPLOAD_FAILED:
                DownloadCfgOneByOne.canDownloadFile = true;
                DialogFactory.dismissDialog();
                ToastUtil.showToast(DeviceReplaceActivity.this, getString(R.string.timing_toast_sync_fail));
                break;
            default:
                break;
            }
        }
    };

    /**
     * Drives the upload order: crontab.json success calls SceneJsonTool.creatSceneJsonFile,
     * scene.json success calls ControlJsonTool.createControlJsonFile, and control.json success
     * posts the final success message. Null and other names are ignored.
     */
    @Override
    public void onUploadSuccess(String fileName, int state) {
        if (fileName != null) {
            if (fileName.equals("scene.json")) {
                ControlJsonTool.createControlJsonFile(this);
            } else if (fileName.equals("control.json")) {
                mHandler.sendEmptyMessage(TIMER_JSON_UPLOAD_SUCCESS);
            } else if (fileName.equals("crontab.json")) {
                SceneJsonTool.creatSceneJsonFile(this);
            }
        }
    }

    @Override
    public void onUploadFail(String fileName) {
        if (fileName != null) {
            if (fileName.equals("scene.json")) {
                mHandler.sendEmptyMessage(SCENE_JSON_UPLOAD_FAILED);
            } else if (fileName.equals("control.json")) {
                mHandler.sendEmptyMessage(CONTROL_JSON_UPLOAD_FAILED);
            } else if (fileName.equals("crontab.json")) {
                mHandler.sendEmptyMessage(TIMER_JSON_UPLOAD_FAILED);
            }
        }
    }

}
