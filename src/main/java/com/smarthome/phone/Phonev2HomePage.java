/*
 * Runs the phone app's main screen: a bottom bar of five tabs tied to a swipeable pager of
 * control, camera, security, settings and house fragments, plus a title bar whose arrows step
 * through the rooms. onCreate starts the camera native layer and the bridge service, takes wake
 * and Wi-Fi locks, builds the tabs, registers local receivers and the push service, and starts a
 * configuration sync whose callback selects the first room. Room changes go through mHandler,
 * which reads the shared message, recordCurRoom and recordCurRoomId fields and rebroadcasts the
 * room locally. Broadcasts picked up by SimpleHandlerReceiver reach the same handler as what
 * 43233. onDestroy undoes most of this setup, nulls mHandler and stops the SDK.
 */
package com.smarthome.phone;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.baidu.android.pushservice.PushManager;
import com.weldevo.bw.BridgeService;
import com.weldevo.bw.CameraListFragment;
import com.smarthome.SmartHomeSDK;
import com.smarthome.SmartHomeSDKMananger;
import com.smarthome.core.authentication.AUTHCMD;
import com.smarthome.core.config.Configuration;
import com.smarthome.core.controlcenter.CentralAdministration;
import com.smarthome.core.synchronization.DownloadCfgTask;
import com.smarthome.core.synchronization.SyncCallback;
import com.smarthome.core.synchronization.SystemSync;
import com.smarthome.dao.GreenDaoManager;
import com.smarthome.greendao.DoorLockAleartMsgDao;
import com.smarthome.model.DoorLockAleartMsg;
import com.smarthome.model.Room;
import com.smarthome.phone.broadcast.SimpleHandlerReceiver;
import com.smarthome.phone.control.DoorlockAlarmMsgActivity;
import com.smarthome.phone.control.HomeControlFragment;
import com.smarthome.phone.house.HouseFragment;
import com.smarthome.phone.house.HouseManager;
import com.smarthome.phone.monitor.MonitorActivity;
import com.smarthome.phone.security.AlarmMsgActivity;
import com.smarthome.phone.security.SecurityFragment;
import com.smarthome.phone.settings.ControlCache;
import com.smarthome.phone.settings.LoginActivity;
import com.smarthome.phone.settings.SettingsFragment;
import com.smarthome.phone.timer.TimingActivity;
import com.smarthome.phone.util.Const;
import com.smarthome.phone.util.DateUtil;
import com.smarthome.phone.util.TcpSocketServer;
import com.smarthome.phone.widget.DialogFactory;
import com.smarthome.services.IRoomService;
import com.smarthome.services.ServiceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import vstc2.nativecaller.NativeCaller;

/**
 * Implements NotiyMessage so that PushMessageReceiver, once registerMessage(this) has run in
 * onCreate, can call viewMessageTip and handlerIntent on this activity.
 */
public class Phonev2HomePage extends SherlockFragmentActivity implements View.OnClickListener, PushMessageReceiver.NotiyMessage{
    private TabHost mTabHost;
    private TabsAdapter mTabsAdapter;
    private HomePageViewPager sViewPager;
    private Context mContext = this;
    /**
     * composeLayout fills these three lists in the order setupTabhost calls it (control, monitor,
     * security, settings, house), so index 0 to 4 is also the tab and pager position.
     */
    private List<ImageView> sImageList = new ArrayList<ImageView>();
    private List<TextView> sTextList = new ArrayList<TextView>();
    private List<LinearLayout> sLinearLayoutList = new ArrayList<LinearLayout>();

    /**
     * Gives the room list used by showRoomTitle and by syncOK.
     */
    private IRoomService mRommService;
    /**
     * One new-message badge per tab, in tab order; refreshAlarmMsg and the security title button
     * only ever show index 2, the security tab.
     */
    private List<TextView> mTextviewSecurityMsgList = new ArrayList<TextView>();
    private TextView mHomePageTitle = null;
    private ImageView mPrevois = null;
    private ImageView mAfter = null;
    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always shows the toast.
     */
    private long exitTime = 0;
    /**
     * Partial wake lock taken in onCreate and released in onPause.
     */
    private PowerManager.WakeLock mWakeLock = null;
    /**
     * Values of Message.what for mHandler. HANDLER_SYNC_TIME and HANDLER_SYNC_TIME_STATE are
     * posted by AlarmBroadcastReceiver; HANDLER_NOTIFY_REFLUSH_UI is posted by syncOK,
     * showRoomTitle and the arrow clicks.
     */
    public static final int HANDLER_QUERY_APPLIANCE_STATE = 4;
    public static final int HANDLER_NOTIFY_REFLUSH_UI = 6;
    public static final int HANDLER_CERTIFICATION = 7;
    public static final int HANDLER_GATEWAY_CONNECTED_FAIL = 8;
    public static final int HANDLER_TIMER_CANCLE = 9;
    public static final int HANDLER_CAN_DOWNLAOD_ROOM = 10;
    public static final int HANDLER_GATEWAY_VERIFY_FAIL = 11;
    public static final int HANDLER_HOUSE_CHANGE_ROOM = 12;
    public static final int HANDLER_CONTROL_TIME_OUT = 13;
    public static final int HANDLER_SYNC_TIME = 113;
    public static final int HANDLER_SYNC_TIME_STATE = 213;
    private final int HANDLER_START_DOWNLOAD_CFG_FILE = 400;
    public static final int HANDLER_CFG_SECURITY_DEVICE_UPDATE_DOWNLOAD_OK = 216;
    public static final int HANDLER_SECURITY_ALARM_REFRESH = 100;
    public final static int HANDLER_REFRESH_WITCH_PAGER_HAS_BEE_SELECTED = 300;
    private Intent mBroadcastDevStateIntent = null;
    
    /**
     * Acquired in onCreate and released in onDestroy, so Wi-Fi stays on for as long as this
     * activity exists.
     */
    private WifiManager.WifiLock mWifiLock;

    private int mIndex = -1;
    /**消息*/
    private Message message = null;
    /**
     * Shared with case 43233, which writes the unpacked broadcast extras into it.
     */
    private Bundle bundle = null;
    /**
     * Current room list. It is replaced by showRoomTitle and syncOK, and curPage indexes it modulo
     * its size.
     */
    private List<Room> rooms = new ArrayList<Room>();
    /**房间标题栏,名字*/
    private String recordCurRoom = null;
    /**房间标题栏，id*/
    private long recordCurRoomId = 0;
    /**房间个数*/
    private int roomLen = -1;
    /**当前房间页*/
    private int curPage = 0;
    /**
     * The arrow animations. Both are restarted each time showRoomTitle finds at least one room.
     */
    private AnimationDrawable mMarqueeLeft;
    private AnimationDrawable mMarqueeRight;
    /**
     * Feeds the actions registered in registerAllReceiver into mHandler, where case 43233 reads
     * them.
     */
    private SimpleHandlerReceiver mBrodcastReceiver = null;
    private AlarmBroadcastReceiver mSecurityAlarmReceiver = null;

    private View mViewStartTiming;
    /**有新的门锁告警个数*/
    private View mTitleDoorlockMsg;
    private TextView mTextViewDoorlockMsgTop;
    /**添加摄像机*/
    private View mViewAddCamera;
    /**有新的安防告警个数*/
    private View mTitleSecurityMsg;
    private TextView mTextViewSecurityMsgTop;
    
    /**
     * Tab indicator views keyed by the same tags passed to newTabSpec.
     */
    private HashMap<String, View> mTabIndicators = new HashMap<String, View>();

    /**
     * Registered with SystemSync only when canSync() is true in onCreate, and unregistered in
     * onDestroy. Its methods run on whatever thread SystemSync uses, which is why each UI step is
     * posted.
     */
    private SyncCallback syncCallback = new SyncCallback(){

        @Override
        public void syncOK() {
            System.out.println("系统配置文件同步成功----------");
            // A null SDK context means the SDK has been stopped, as it is at the end of onDestroy,
            // so no cache load or UI refresh is attempted.
            if(SmartHomeSDK.getContext() == null){
                Log.w("DIGITALHOME_SYNC_CONFIG_FILE","sdk已经停止，不能刷新界面！");
            }else{
                ControlCache.getInstance().loadData(getApplicationContext());
                // The room query runs on the callback thread before anything is posted, so the UI
                // thread only assigns the result.
                final List<Room> roomTemp = mRommService.getAll();
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Closes the config-syncing dialog opened at the end of onCreate.
                        DialogFactory.dismissDialog();
                    }
                });
                // mHandler is null once onDestroy has run, so a sync that finishes after the
                // screen is gone does nothing further.
                if(mHandler != null){
                    // Sent once the pager has made its pages, so the control page hears the room. The
                    // post is made on the UI thread: from this thread, a post before the pager is
                    // attached can be lost. The room list and the fields read by mHandler are
                    // written there as well.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            sViewPager.post(new Runnable() {

                                @Override
                                public void run() {
                                    // Checked again because onDestroy can run between posting this
                                    // runnable and running it.
                                    if(mHandler == null){
                                        return;
                                    }
                                    // A null result keeps the earlier room list instead of
                                    // clearing it.
                                    if(roomTemp != null){
                                        rooms = roomTemp;
                                    }
                                    // With no rooms no message is sent, and the title keeps
                                    // whatever showRoomTitle or onCreate set.
                                    if(rooms.size() > 0){
                                        // A new Message and Bundle are stored in the fields
                                        // because the handler reads the message field, not the
                                        // Message it was handed.
                                        message = new Message();
                                        bundle = new Bundle();
                                        recordCurRoom = rooms.get(0).getName();
                                        recordCurRoomId = rooms.get(0).getId();
                                        curPage = 0;
                                        bundle.putString("roomName", recordCurRoom);
                                        bundle.putLong("roomId", recordCurRoomId);
                                        message.setData(bundle);
                                        message.what = HANDLER_NOTIFY_REFLUSH_UI;
                                        mHandler.sendMessage(message);
                                    }
                                }
                            });
                        }
                    });
                    // Device states are queried on a new thread so the sync callback thread is not
                    // held up by it.
                    new Thread(new Runnable() {
                        
                        @Override
                        public void run() {
                            ServiceManager.getDeviceService().queryAllDeviceState();
                            
                        }
                    }).start();
                }
            }
            
        }

        @Override
        public void downloadFail(String file) {
            runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    // Shown on the UI thread because this callback may arrive on another thread.
                    DialogFactory.creatDefaultDialog(Phonev2HomePage.this, 9, 0, R.string.config_sync_fail, false, null, null);
                }
            });
        }

        @Override
        public void downloadTimeout() {
            // On timeout only a log entry is written; this method makes no dialog call.
            Log.d("DIGITALHOME_SYNC_CONFIG_FILE","系统配置文件同步超时！");
        }

        @Override
        public void roomDownloadOK() {
        }
        
    };
    /**
     * Created during field initialisation, which happens on the main thread, so every case below
     * runs on the UI thread and can touch views.
     */
    private Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            // The room values come from the message field, so when two room messages are queued,
            // both read the values of the later one.
            case HANDLER_NOTIFY_REFLUSH_UI:
                mHomePageTitle.setText(recordCurRoom);
                // Pages listening locally for this action get the new room name and id.
                Intent tmpIntent = new Intent("com.smarthome.reflush.ui");
                recordCurRoom = message.getData().getString("roomName");
                recordCurRoomId = message.getData().getLong("roomId");
                mHomePageTitle.setText(recordCurRoom);
                tmpIntent.putExtra("roomName", recordCurRoom);
                tmpIntent.putExtra("roomId", recordCurRoomId);
                LocalBroadcastManager.getInstance(Phonev2HomePage.this).sendBroadcast(tmpIntent);
                // Handled now, while the message field still holds this room.
                mHandler.dispatchMessage(mHandler.obtainMessage(HANDLER_HOUSE_CHANGE_ROOM));
                break;
            // This case shows nothing: it drops queued duplicates of itself and cancels the
            // two-minute runnable r, and only while the activity is not finishing.
            case HANDLER_GATEWAY_CONNECTED_FAIL:
                if(!isFinishing()){
                    if(mHandler.hasMessages(HANDLER_GATEWAY_CONNECTED_FAIL)){
                        mHandler.removeMessages(HANDLER_GATEWAY_CONNECTED_FAIL);
                    }
                    
                    mHandler.removeCallbacks(r);
                }
                break;
            // Same cleanup as the connection case, but this one also shows the verify-fail dialog
            // even while finishing.
            case HANDLER_GATEWAY_VERIFY_FAIL:
                if(mHandler.hasMessages(HANDLER_GATEWAY_VERIFY_FAIL)){
                    mHandler.removeMessages(HANDLER_GATEWAY_VERIFY_FAIL);
                }
                mHandler.removeCallbacks(r);
                DialogFactory.creatDefaultDialog(Phonev2HomePage.this, 9, 0, R.string.verify_fail, false, null, null);
                break;
            // Called directly from the refresh case, so it reads the same message field. Only the
            // room name is broadcast here.
            case HANDLER_HOUSE_CHANGE_ROOM:
                Intent houseIntent = new Intent("com.smarthome.ACTION_CHANGE_ROOM_UI");
                recordCurRoom = message.getData().getString("roomName");
                houseIntent.putExtra("roomName", recordCurRoom);
                LocalBroadcastManager.getInstance(Phonev2HomePage.this).sendBroadcast(houseIntent);
                break;
            // The dialog is shown only when isTopActivity reports this activity on top, so a
            // timeout that happens while another screen is open stays silent.
            case HANDLER_CONTROL_TIME_OUT:
                if(isTopActivity()){
                    DialogFactory.creatDefaultDialog(Phonev2HomePage.this, 9, 0, R.string.network_state_connect_lose_please_check, false, null, null);
                }
                break;
            // Posted by AlarmBroadcastReceiver with all of the auth intent's extras. The dialog
            // puts the gateway time next to the phone's time. Yes queues the sync command on the
            // central server, and No has no listener.
            case HANDLER_SYNC_TIME:
                final long date = msg.getData().getLong("auth.sync.date", -1L);
                // The -1 default and any zero or negative time leave the dialog unshown.
                if(date > 0){
                    View view = getLayoutInflater().inflate(R.layout.dialog_sync_date, null);
                    TextView gatewayTime = (TextView)view.findViewById(R.id.gateway_time);
                    TextView localTime = (TextView)view.findViewById(R.id.local_time);
                    gatewayTime.setText(DateUtil.milliseconds2YMDHM(date));
                    localTime.setText(DateUtil.milliseconds2YMDHM(System.currentTimeMillis()));
                    DialogFactory.showDialog(Phonev2HomePage.this, getResources().getString(R.string.gateway_time_sync), view, getResources().getString(R.string.yes), new DialogFactory.OnButtonClickListener() {
    
                        @Override
                        public boolean onClick(AlertDialog dialog) {
                            String cmd = AUTHCMD.getSyncDate();
                            CentralAdministration.getServer().addDeviceControlTask(cmd);
                            return true;
                        }
                    }, getResources().getString(R.string.no), null);
                }
                
                break;
            // Only state 0 or 1 shows a dialog. The -1 default and any other value are ignored.
            case HANDLER_SYNC_TIME_STATE:
                int state = msg.getData().getInt("auth.sync.date.state", -1);
                if(0 == state){
                    DialogFactory.creatDefaultDialog(Phonev2HomePage.this, 9, 0, R.string.sync_time_fail, false, null, null);
                }else if(1 == state){
                    DialogFactory.creatDefaultDialog(Phonev2HomePage.this, 1, 0, R.string.sync_time_success, false, null, null);
                    
                }
                break;
            // Both codes show the same download-fail dialog, but only 1119 also cancels runnable
            // r.
            case 1119:
                mHandler.removeCallbacks(r);
                DialogFactory.creatDefaultDialog(Phonev2HomePage.this, 9, 0, R.string.gateway_data_download_fail, false, null, null);
                break;
            case 1121:
                DialogFactory.creatDefaultDialog(Phonev2HomePage.this, 9, 0, R.string.gateway_data_download_fail, false, null, null);
                break;
            case 43233:
                // Writes the shared bundle field; the branches below match the actions listed in
                // registerAllReceiver.
                bundle = mBrodcastReceiver.getBundle(msg);
                String action = mBrodcastReceiver.getAction(bundle);
                if("com.smarthome.downlaod.download.cfg_state".equals(action)){
                    String state1 = bundle.getString("state");
                    // States are compared through the enum constants' toString values, so the
                    // sender must put the same strings in "state".
                    if(DownloadCfgTask.DOWNLAODSTATE.SUCESS.toString().equals(state1)){
                        DialogFactory.dismissDialog();
                    }else if(DownloadCfgTask.DOWNLAODSTATE.FAIL.toString().equals(state1)){
                        DialogFactory.creatDefaultDialog(Phonev2HomePage.this, 9, 0, R.string.config_sync_fail, false, null, null);
                    }
                }else if("com.smarthome.CONTROL_TIMER_CONTROLING".equals(action)){
                    DialogFactory.creatDefaultDialog(Phonev2HomePage.this, 2, 0, R.string.control_ing, false, null, null);
                }else if("com.smarthome.CONTROL_TIMER_TIME_OUT".equals(action)){
                    DialogFactory.creatDefaultDialog(Phonev2HomePage.this, 9, 0, R.string.control_timer_out, false, null, null);
                }else if("com.smarthome.DIALOAG_DISMISS".equals(action)){
                    DialogFactory.dismissDialog();
                }else if("com.smarthome.NETWORKSTATE".equals(action)){
                    int state2 = bundle.getInt("state");
                    // Only states 20 and 35 ask the user to log in again. The confirm button runs
                    // mOnButtonClickListener.
                    if(20 == state2 || 35 == state2){
                        TextView contentView = (TextView)getLayoutInflater().inflate(R.layout.dialog_content_msg, null);
                        contentView.setText(R.string.please_re_login);
                        DialogFactory.showDialog(Phonev2HomePage.this, null, contentView, getString(R.string.confirm), mOnButtonClickListener, null, null);
                    }
                }else if("com.smarthome.downlaod.download.download_file".equals(action)){
                    
                }else if("com.smarthome.CONTROL_SWITCH_ROOM".equals(action)){
                    String direction = bundle.getString("direction");
                    Log.d("DIGITALHOME_HOMEPAGE", "direction : " + direction);
                    if("left".equals(direction)){
                        onClick(mPrevois);
                    }else if("right".equals(direction)){
                        onClick(mAfter);
                    }
                }
                break;
            }
        }

        
        
    };
    /**
     * Posted two minutes after onCreate. It is removed by the gateway fail cases, by case 1119 and
     * by onDestroy before mHandler is nulled.
     */
    private final Runnable r = new Runnable() {
        
        @Override
        public void run() {
            mHandler.sendEmptyMessage(HANDLER_TIMER_CANCLE);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the layout is inflated with this theme.
        setTheme(R.style.Theme_Sherlock_NoActionBar);
        setContentView(R.layout.activity_phonev2_home_page);
        
        /**vstc音视频设备初始化*/
        vstcIPCInit();
        /**启动网桥*/
        startBrigeService();
        // Needed by showRoomTitle and syncOK, which both call getAll on it.
        mRommService = ServiceManager.getRoomService();
        //获取一个电源锁
        PowerManager powerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
        // Reference counting is on, so each acquire needs its own release. It is acquired only
        // here and released in onPause if held.
        mWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "__WAKELOCK_KEY__");
        mWakeLock.setReferenceCounted(true);
        WifiManager wifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
        mWifiLock = wifiManager.createWifiLock("__wifilock__");
        mWakeLock.acquire();
        mWifiLock.acquire();
        /** 清理 user data start*/

        clearCache();
        /** 清理 user data end */

        //还原打开demo的标志位
        SharedPreferences mShared = PreferenceManager.getDefaultSharedPreferences(this
                .getApplicationContext());
        // Demo flags are copied from preferences into static Const fields, which switch2Tab reads
        // when the monitor tab opens.
        Const.is_open_demo = mShared.getBoolean(Const.KEY_IS_OPEN, false);
        Const.is_demo_server = mShared.getBoolean(Const.KEY_IS_SERVER, false);
        //定时任务页面入口
        mViewStartTiming = findViewById(R.id.start_timing);
        mViewStartTiming.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                startActivity(new Intent(mContext, TimingActivity.class));
            }
        });
        //新的门锁告警信息
        mTitleDoorlockMsg = findViewById(R.id.framelayout_doorlock_msg);
        mTextViewDoorlockMsgTop = (TextView) findViewById(R.id.textview_doorlock_msg_top);
        // Counts the door-lock alerts still flagged new; AlarmBroadcastReceiver repeats this query
        // on each door-lock broadcast.
        List<DoorLockAleartMsg> doorLockAleartMsgList = GreenDaoManager.getDaoSession()
                .getDoorLockAleartMsgDao().queryBuilder().where(
                        DoorLockAleartMsgDao.Properties.IsNew.eq(true)).list();
        mTextViewDoorlockMsgTop.setText(String.valueOf(doorLockAleartMsgList.size()));
        if (doorLockAleartMsgList.size() > 0) {
            mTextViewDoorlockMsgTop.setVisibility(View.VISIBLE);
        } else {
            mTextViewDoorlockMsgTop.setVisibility(View.INVISIBLE);
        }
        mTitleDoorlockMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping hides only the badge; this code does not change the alerts' new flag, so
                // the next query counts them again.
                mTextViewDoorlockMsgTop.setVisibility(View.INVISIBLE);
                Intent intent = new Intent(getApplicationContext(), DoorlockAlarmMsgActivity.class);
                startActivity(intent);
            }
        });
        //添加摄像机入口
        mViewAddCamera = findViewById(R.id.camera_add);
        // Hidden until switch2Tab selects the monitor tab.
        mViewAddCamera.setVisibility(View.GONE);
        mViewAddCamera.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, MonitorActivity.class));
            }
        });
        //新的安防告警信息
        mTitleSecurityMsg = findViewById(R.id.framelayout_security_msg);
        mTextViewSecurityMsgTop = (TextView) findViewById(R.id.textview_security_msg_top);
        // Hidden until switch2Tab selects the security tab.
        mTitleSecurityMsg.setVisibility(View.GONE);
        mTitleSecurityMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Index 2 is the security tab's badge, which depends on the order of composeLayout
                // calls in setupTabhost.
                mTextviewSecurityMsgList.get(2).setVisibility(View.INVISIBLE);
                mTextViewSecurityMsgTop.setVisibility(View.INVISIBLE);
                Intent intent = new Intent(getApplicationContext(), AlarmMsgActivity.class);
                startActivity(intent);
            }
        });
        //初始标题
        mHomePageTitle = (TextView) findViewById(R.id.theme);
        mPrevois = (ImageView) findViewById(R.id.prevoius);
        mAfter = (ImageView) findViewById(R.id.after);
        // Placeholder title until showRoomTitle or syncOK puts a room name there.
        mHomePageTitle.setText(R.string.home_control);
        mPrevois.setOnClickListener(this);
        mAfter.setOnClickListener(this);
        mPrevois.setVisibility(View.VISIBLE);
        mAfter.setVisibility(View.VISIBLE);
        
        // Must run exactly once. composeLayout appends to sImageList, sTextList and
        // mTextviewSecurityMsgList, and their indices 0 to 4 match tab positions only after a
        // single call.
        setupTabhost();
        
        mAfter.setBackgroundResource(R.drawable.marquee_left);
        mMarqueeLeft = (AnimationDrawable) mAfter.getBackground();
        mMarqueeLeft.start();
        mPrevois.setBackgroundResource(R.drawable.marquee_right);
        mMarqueeRight = (AnimationDrawable) mPrevois.getBackground();
        mMarqueeRight.start();
        
        // 1000 * 60 * 2 = 120000 ms, so r fires two minutes after start unless a fail case or
        // onDestroy removes it first.
        mHandler.postDelayed(r, 1000 * 60 * 2);
        
        Const.SYSTEM_CACHE_PATH = getApplicationContext().getFilesDir().getPath();
        
        HouseManager.getInstance().init(this);
        
        // Must come after mHandler exists, because SimpleHandlerReceiver is built around it.
        registerAllReceiver();
        mSecurityAlarmReceiver = new AlarmBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter("com.smarthome.broadcast.ACTION.security");
        intentFilter.addAction("com.smarthome.broadcast.ACTION.auth");
        intentFilter.addAction("com.smarthome.control.doorlock.aleart");
        // Registered through the application context; onDestroy unregisters it the same way.
        LocalBroadcastManager.getInstance(this.getApplicationContext()).registerReceiver(mSecurityAlarmReceiver, intentFilter);
        
        PushManager.startWork(this, 0, "YOUR_BAIDU_PUSH_API_KEY");
        List<String> tagList = new ArrayList<String>();
        // An empty tag list is passed to the push service.
        PushManager.setTags(this, tagList);
        // From here on, push results reach viewMessageTip and handlerIntent.
        PushMessageReceiver.getInstance().registerMessage(this);
        
        //判断是否需要同步系统配置文件
        Log.d("DIGITALHOME_SYNC_CONFIG_FILE", "文件同步模块状态:"+SystemSync.getSystemSync().canSync());
        Log.d("DIGITALHOME_DOORLOCK","获取配置文件<<<<<<<<<<<<<<<《《《");
        // Sync starts only when allowed. The syncing dialog below is still shown either way, and
        // is closed by syncOK or by a cfg_state broadcast whose state is SUCESS.
        if(SystemSync.getSystemSync().canSync()){
            SystemSync.getSystemSync().registerCallback(syncCallback);
            SystemSync.getSystemSync().sync();
        }
        // Any dialog already showing is closed before the syncing dialog replaces it.
        DialogFactory.dismissDialog();
        DialogFactory.creatDefaultDialog(Phonev2HomePage.this, 2, 0, R.string.config_syncing, false, null, null);
        ((Phonev2Application)getApplication()).addActivity(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.out.println("requestCode = " + requestCode + ", resultCode = " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The native camera init runs on its own thread so onCreate is not blocked; any exception it
     * throws is dropped.
     */
    private void vstcIPCInit() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    NativeCaller.PPPPInitialOther("ADCBBFAOPPJAHGJGBBGLFLAGDBJJHNJGGMBFBKHIBBNKOKLDHOBHCBOEHOKJJJKJBPMFLGCPPJMJAPDOIPNL");
                } catch (Exception e) {
                }
            }
        }).start();
    }

    /**
     * Called from onDestroy on the UI thread.
     */
    private void vstcIPCUninit() {
        NativeCaller.Free();
    }
    
    private void startBrigeService(){
        Intent intent = new Intent();
        intent.setClass(this, BridgeService.class);
        startService(intent);
    }
    
    private void stopBridgeService(){
        Intent intent = new Intent();
        intent.setClass(this, BridgeService.class);
        stopService(intent);
    }

    /**
     * 加载底部导航tab
     */
    private void setupTabhost(){
        // Only the map is cleared; the view lists keep what earlier composeLayout calls added.
        mTabIndicators.clear();
        //底部tab控制习惯上是由左至右排序
        mTabIndicators.put("control", composeLayout(getResources().getString(R.string.home_control), R.drawable.home_control_press, 0, true));
        mTabIndicators.put("monitor", composeLayout(getResources().getString(R.string.video_monitor), R.drawable.video_monitor_unpress, 1, false));
        mTabIndicators.put("security", composeLayout(getResources().getString(R.string.security), R.drawable.security_unpress, 2, false));
        mTabIndicators.put("settings", composeLayout(getResources().getString(R.string.system_setting), R.drawable.system_setting_unpress, 4, false));
        mTabIndicators.put("house", composeLayout(getResources().getString(R.string.house_tab), R.drawable.house_item_bg, 5, false));

        mTabHost = (TabHost) findViewById(android.R.id.tabhost);
        // TabHost.setup() must be called before tabs are added when the host is not inside a
        // TabActivity.
        mTabHost.setup();
        sViewPager = (HomePageViewPager) findViewById(R.id.viewPager);
        // The adapter gets mHandler and both widgets, so tab and pager changes can be linked
        // through it.
        mTabsAdapter = new TabsAdapter(this, mHandler, mTabHost, sViewPager);
        mTabsAdapter.addTab(mTabHost.newTabSpec("control").setIndicator(mTabIndicators.get("control")), HomeControlFragment.class, null);
        mTabsAdapter.addTab(mTabHost.newTabSpec("monitor").setIndicator(mTabIndicators.get("monitor")), CameraListFragment.class, null);
        mTabsAdapter.addTab(mTabHost.newTabSpec("security").setIndicator(mTabIndicators.get("security")), SecurityFragment.class, null);
        mTabsAdapter.addTab(mTabHost.newTabSpec("settings").setIndicator(mTabIndicators.get("settings")), SettingsFragment.class, null);
        mTabsAdapter.addTab(mTabHost.newTabSpec("house").setIndicator(mTabIndicators.get("house")), HouseFragment.class, null);
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String tag) {
                // Any tab change runs switch2Tab without smooth scrolling, which restyles the bars
                // and moves the pager.
                int position = mTabHost.getCurrentTab();
                switch2Tab(position, false);
            }
        });
    }
    
    /**
     * Reloads the rooms and always goes back to the first one, then hands the choice to mHandler
     * to broadcast.
     */
    private void showRoomTitle(){
        // Marks the control icon pressed; the house tab unsets it again after this call returns.
        sImageList.get(0).setImageResource(R.drawable.home_control_press);
        rooms = mRommService.getAll();
        // A new Message is needed because a Message cannot be sent twice, and the handler reads
        // this field.
        message = new Message();
        // With at least one room the first room is chosen, curPage goes back to 0 and the arrows
        // are shown and animated again.
        if(rooms.size() > 0){
            recordCurRoom = rooms.get(0).getName();
            recordCurRoomId = rooms.get(0).getId();
            curPage = 0;
            mPrevois.setVisibility(View.VISIBLE);
            mAfter.setVisibility(View.VISIBLE);
            mAfter.setBackgroundResource(R.drawable.marquee_left);
            mMarqueeLeft = (AnimationDrawable) mAfter.getBackground();
            mMarqueeLeft.start();
            mPrevois.setBackgroundResource(R.drawable.marquee_right);
            mMarqueeRight = (AnimationDrawable) mPrevois.getBackground();
            mMarqueeRight.start();
        }else{
            // With no rooms the title falls back to the home-control string, the arrows are
            // hidden, and recordCurRoomId keeps its earlier value.
            recordCurRoom = getString(R.string.home_control);
            mPrevois.setVisibility(View.GONE);
            mAfter.setVisibility(View.GONE);
        }
        
        mHomePageTitle.setText(recordCurRoom);
        bundle = new Bundle();
        bundle.putString("roomName", recordCurRoom);
        bundle.putLong("roomId", recordCurRoomId);
        message.setData(bundle);
        message.what = HANDLER_NOTIFY_REFLUSH_UI;
        mHandler.sendMessage(message);
    }

    /**
     * Restyles the bottom bar and title area for a tab, then moves the pager. position must be -1
     * or 0 to 4, because it indexes sTextList.
     */
    public void switch2Tab(int position, boolean smoothScroll) {
        Log.i("DIGITALHOME_HOMEPAGE", "TIME2: " + System.currentTimeMillis());
        // -1 means no tab, and then nothing is changed.
        if (position != -1) {
            //重置所有按钮
            sImageList.get(0).setImageResource(R.drawable.home_control_unpress);
            sImageList.get(1).setImageResource(R.drawable.video_monitor_unpress);
            sImageList.get(2).setImageResource(R.drawable.security_unpress);
            sImageList.get(3).setImageResource(R.drawable.system_setting_unpress);
            for(int i = 0; i < sTextList.size(); i++){
                sTextList.get(i).setTextColor(Color.parseColor("#757575"));
            }
            System.out.println("position = " + position);
            // Each tab has its own title-bar buttons: tab 0 shows the timer and door-lock buttons,
            // tab 1 add-camera, tab 2 the security messages; settings and house show none.
            if (position == 0) {
                mViewStartTiming.setVisibility(View.VISIBLE);
                mTitleDoorlockMsg.setVisibility(View.VISIBLE);
                mTitleSecurityMsg.setVisibility(View.GONE);
                mViewAddCamera.setVisibility(View.GONE);
            } else if (position == 1) {
                mViewStartTiming.setVisibility(View.GONE);
                mTitleDoorlockMsg.setVisibility(View.GONE);
                mTitleSecurityMsg.setVisibility(View.GONE);
                mViewAddCamera.setVisibility(View.VISIBLE);
            } else if (position == 2) {
                mViewStartTiming.setVisibility(View.GONE);
                mTitleDoorlockMsg.setVisibility(View.GONE);
                mTitleSecurityMsg.setVisibility(View.VISIBLE);
                mViewAddCamera.setVisibility(View.GONE);
            } else{
                mViewStartTiming.setVisibility(View.GONE);
                mTitleDoorlockMsg.setVisibility(View.GONE);
                mTitleSecurityMsg.setVisibility(View.GONE);
                mViewAddCamera.setVisibility(View.GONE);
            }
            // Uses the same selected colour composeLayout gives the control tab.
            sTextList.get(position).setTextColor(Color.parseColor("#0DB8F0"));
            switch(position){
            case 0:
            case 4:
                // Returning to tab 0 or the house tab always selects the first room in the title.
                showRoomTitle();
                // showRoomTitle marked the control icon pressed, so the house tab turns it back to
                // unpressed.
                if(position == 4){
                    sImageList.get(0).setImageResource(R.drawable.home_control_unpress);
                }
                break;
            case 1:
                sImageList.get(1).setImageResource(R.drawable.video_monitor_press);
                mHomePageTitle.setText(R.string.video_monitor);
                mPrevois.setVisibility(View.GONE);
                mAfter.setVisibility(View.GONE);
                // The demo pop-up broadcast is sent only when demo mode is open and not pointed at
                // the demo server.
                if(Const.is_open_demo && !Const.is_demo_server){
                    Intent mIntent = new Intent("demo.for.monitor.popwindow");
                        LocalBroadcastManager.getInstance(this).sendBroadcast(mIntent);
                }
                break;
            case 2:
                //安防消息
                refreshAlarmMsg();
                sImageList.get(2).setImageResource(R.drawable.security_press);
                mHomePageTitle.setText(R.string.security);
                mPrevois.setVisibility(View.GONE);
                mAfter.setVisibility(View.GONE);
                break;
            case 3:
                sImageList.get(3).setImageResource(R.drawable.system_setting_press);
                mHomePageTitle.setText(R.string.system_setting);
                
                mPrevois.setVisibility(View.GONE);
                mAfter.setVisibility(View.GONE);
                break;
            default:
                break;
            }
            // The pager is moved last, after all title and bar changes for the new position.
            sViewPager.setCurrentItem(position, smoothScroll);
        }
    }

    @Override
    protected void onDestroy() {
        // Frees the native camera layer that vstcIPCInit started.
        vstcIPCUninit();
        stopBridgeService();
        // The wake lock is not released here; onPause releases it before this point.
        if(mWifiLock != null && mWifiLock.isHeld()){
            mWifiLock.release();
        }
        if (sImageList != null) {
            sImageList.clear();
            sImageList = null;
        }

        if (sTextList != null) {
            sTextList.clear();
            sTextList = null;
        }

        if (sLinearLayoutList != null) {
            sLinearLayoutList.clear();
            sLinearLayoutList = null;
        }

        mTabsAdapter = null;
        mTabHost = null;
        if (mBrodcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mBrodcastReceiver);
            mBrodcastReceiver = null;
        }
        // r is removed before mHandler is nulled; syncOK checks mHandler for null so it skips work
        // once this has run.
        mHandler.removeCallbacks(r);
        mHandler = null;
        if(mSecurityAlarmReceiver != null){
            LocalBroadcastManager.getInstance(this.getApplicationContext()).unregisterReceiver(mSecurityAlarmReceiver);
            mSecurityAlarmReceiver = null;
        }
        if(PushMessageReceiver.getInstance() != null){
            PushMessageReceiver.getInstance().unregisterMessage();
        }
        clearCache();
        // Stops further SystemSync results from reaching syncCallback.
        if(SystemSync.getSystemSync() != null){
            SystemSync.getSystemSync().unRegisterCallback();
        }
        DialogFactory.dismissDialog();
        ((Phonev2Application)getApplication()).removeActivity(this);
        
        SmartHomeSDKMananger.setWillStopGuard(false);
        // The SDK is stopped while this activity ends, so SmartHomeSDK.getContext() may afterwards
        // be null, which syncOK checks.
        SmartHomeSDKMananger.stopSDK();
        
        // super.onDestroy runs last, after all teardown.
        super.onDestroy();
    }
    
    private void clearCache(){
        HouseManager.destroy();
        PushMessageReceiver.destory();
    }

    /**
     * Inflates one tab indicator and appends its icon, label, badge and layout to the shared
     * lists; the list index each gets is the number of earlier calls. The first parameter is the
     * label text shown.
     */
    public View composeLayout(String isLabeled, int iconRes, int flag, boolean selected) {
        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.home_page_tab_item, null);
        ImageView iv = (ImageView) layout.findViewById(R.id.home_tab_icon);
        sImageList.add(iv);
        iv.setImageResource(iconRes);
        TextView tv = (TextView) layout.findViewById(R.id.home_tab_txt);
        sTextList.add(tv);
        tv.setText(isLabeled);
        // The two colours are the same selected and unselected colours switch2Tab uses.
        if(selected){
            tv.setTextColor(Color.parseColor("#0DB8F0"));
        }else{
            tv.setTextColor(Color.parseColor("#757575"));
        }
        // 消息技术安防消息总和
        TextView textViewNewMsg = (TextView) layout.findViewById(R.id.textview_security_msg);
        mTextviewSecurityMsgList.add(textViewNewMsg);
        sLinearLayoutList.add(layout);
        return layout;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Steps forward: curPage only grows and the room is curPage % roomLen. With 3 rooms
            // and curPage 2, a tap makes curPage 3 and picks room 0. The check below holds for any
            // non-negative curPage.
            case R.id.prevoius:
                roomLen = rooms.size();
                // With one room or none, taps do nothing.
                if(roomLen > 1){
                    if(curPage % roomLen < roomLen){
                        curPage++;
                    }
                    message = new Message();
                    bundle = new Bundle();
                    recordCurRoom = rooms.get(curPage % roomLen).getName();
                    recordCurRoomId = rooms.get(curPage % roomLen).getId();
                    bundle.putString("roomName", recordCurRoom);
                    bundle.putLong("roomId", recordCurRoomId);
                    message.setData(bundle);
                    message.what = HANDLER_NOTIFY_REFLUSH_UI;
                    mHandler.sendMessage(message);
                    if(recordCurRoom.equals("all")){
                        mHomePageTitle.setText(R.string.home_control);
                    }else{
                        mHomePageTitle.setText(recordCurRoom);
                    }
                }
                break;
            // Steps back and wraps at zero: with 3 rooms and curPage 0, a tap gives curPage 2.
            // After forward taps curPage can exceed the list, e.g. 5 becomes 4, which picks room 4
            // % 3 = 1.
            case R.id.after:
                roomLen = rooms.size();
                if(roomLen > 1){
                    if(curPage > 0){
                        curPage--;
                    }else{
                        curPage = roomLen - 1;
                    }
                    message = new Message();
                    bundle = new Bundle();
                    recordCurRoom = rooms.get(curPage % roomLen).getName();
                    recordCurRoomId = rooms.get(curPage % roomLen).getId();
                    bundle.putString("roomName", recordCurRoom);
                    bundle.putLong("roomId", recordCurRoomId);
                    message.setData(bundle);
                    message.what = HANDLER_NOTIFY_REFLUSH_UI;
                    mHandler.sendMessage(message);
                    if(recordCurRoom.equals("all")){
                        mHomePageTitle.setText(R.string.home_control);
                    }else{
                        mHomePageTitle.setText(recordCurRoom);
                    }
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        // Back press handling: only ACTION_DOWN of the back key is consumed here; other keys go to
        // the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // 防止用户不小心退出客户端
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), R.string.system_exit_notice,
                        Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
            }
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    private void  registerAllReceiver(){
        // Each action added below is handled by a branch of case 43233 in mHandler.
        mBrodcastReceiver = new SimpleHandlerReceiver(mHandler);
        IntentFilter defaultIntentFilter = new IntentFilter();
        defaultIntentFilter.addAction("com.smarthome.downlaod.download.cfg_state");
        defaultIntentFilter.addAction("com.smarthome.downlaod.download.download_file");
        defaultIntentFilter.addAction("com.smarthome.CONTROL_TIMER_CONTROLING");
        defaultIntentFilter.addAction("com.smarthome.CONTROL_TIMER_TIME_OUT");
        defaultIntentFilter.addAction("com.smarthome.DIALOAG_DISMISS");
        defaultIntentFilter.addAction("com.smarthome.NETWORKSTATE");
        defaultIntentFilter.addAction("com.smarthome.CONTROL_SWITCH_ROOM");
        LocalBroadcastManager.getInstance(this).registerReceiver(mBrodcastReceiver, defaultIntentFilter);
    }

    /**
     * Reads the new alarm count and shows it only on the security tab's badge (index 2) and on the
     * title badge. A count of 3 shows "3" on both; a count of 0 hides all badges.
     */
    private void refreshAlarmMsg() {
        long msgCount = ServiceManager.getSecurityService().getNewAlarmMsgsCount();
        for (int k = 0; k < mTextviewSecurityMsgList.size(); ++k) {
            if (k == 2 && msgCount > 0) {
                mTextviewSecurityMsgList.get(k).setVisibility(View.VISIBLE);
                mTextviewSecurityMsgList.get(k).setText(String.valueOf(msgCount));
            } else {
                mTextviewSecurityMsgList.get(k).setVisibility(View.INVISIBLE);
            }
        }
        mTextViewSecurityMsgTop.setText(String.valueOf(msgCount));
        if (msgCount > 0) {
            mTextViewSecurityMsgTop.setVisibility(View.VISIBLE);
        } else {
            mTextViewSecurityMsgTop.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Registered in onCreate for the door-lock, security and auth actions; it runs on the main
     * thread, so it can touch views directly.
     */
    private class AlarmBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent data) {
            String action = data.getAction();
            // Recounts new door-lock alerts, then counts each one's non-"0" alarm field and
            // non-"0" power field as one each. Two alerts with fields ("1","0") and ("0","0") give
            // alarmCount 1, which sends the serious broadcast with "1".
            if (action.equals("com.smarthome.control.doorlock.aleart")) {
                List<DoorLockAleartMsg> doorLockAleartMsgList = GreenDaoManager.getDaoSession()
                        .getDoorLockAleartMsgDao().queryBuilder().where(
                                DoorLockAleartMsgDao.Properties.IsNew.eq(true)).list();
                mTextViewDoorlockMsgTop.setText(String.valueOf(doorLockAleartMsgList.size()));
                if (doorLockAleartMsgList.size() > 0) {
                    mTextViewDoorlockMsgTop.setVisibility(View.VISIBLE);
                } else {
                    mTextViewDoorlockMsgTop.setVisibility(View.INVISIBLE);
                }
                int alarmCount = 0;
                for (DoorLockAleartMsg doorLockAleartMsg : doorLockAleartMsgList) {
                    if (!doorLockAleartMsg.getAlarmMsg().equals("0")) {
                        ++alarmCount;
                    }
                    if (!doorLockAleartMsg.getPowerMsg().equals("0")) {
                        ++alarmCount;
                    }
                }
                if (alarmCount > 0) {
                    Intent alarmIntent = new Intent("com.smarthome.control.seriousnessdoorlock.aleart");
                    alarmIntent.putExtra("SeriousnessDoorLockAleartMsgCount", Integer.toString(alarmCount));
                    // These two broadcasts go out through the SDK context as ordinary broadcasts,
                    // not through LocalBroadcastManager.
                    SmartHomeSDK.getContext().sendBroadcast(alarmIntent);
                }
                // When every field is "0" but new alerts exist, the normal broadcast carries the
                // number of alerts instead.
                if (alarmCount == 0 & doorLockAleartMsgList.size() > 0) {
                    Intent doorIntent = new Intent("com.smarthome.control.normal.aleart");
                    doorIntent.putExtra("SeriousnessDoorLockAleartMsgCount", Integer.toString(doorLockAleartMsgList.size()));
                    SmartHomeSDK.getContext().sendBroadcast(doorIntent);
                }
            } else if ("com.smarthome.broadcast.ACTION.security".equals(
                    action)) {
                int msgType = data.getIntExtra("security.type",-1);
                switch (msgType) {
                    // Only security type 4097 refreshes the badges; other types, and the -1
                    // default, are ignored.
                    case 4097:
                        refreshAlarmMsg();
                        break;
                }
            }else if("com.smarthome.broadcast.ACTION.auth".equals(action)){
                // Date and state are checked separately, so one intent can post both messages. All
                // of the intent's extras are forwarded, so the handler reads them under the same
                // keys.
                long syncDate = data.getLongExtra("auth.sync.date", -1);
                if(syncDate > 0){
                    Message msg = new Message();
                    msg.what = HANDLER_SYNC_TIME;
                    Bundle bundle = data.getExtras();
                    if(bundle == null){
                        bundle = new Bundle();
                    }
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);
                }
                int syncState = data.getIntExtra("auth.sync.date.state", -1);
                if(syncState != -1){
                    Message msg = new Message();
                    msg.what = HANDLER_SYNC_TIME_STATE;
                    Bundle bundle = data.getExtras();
                    if(bundle == null){
                        bundle = new Bundle();
                    }
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recounts alarms each time the screen comes back, since alarms may have been read
        // elsewhere.
        refreshAlarmMsg();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Released only if held, so a second pause does not try to release it again.
        if(null != mWakeLock && mWakeLock.isHeld()){
            mWakeLock.release();
        }
    }

    @Override
    public void viewMessageTip(String message) {
        TextView contentView = (TextView)getLayoutInflater().inflate(R.layout.dialog_content_msg, null);
        contentView.setText(message);
        DialogFactory.showDialog(Phonev2HomePage.this, null, contentView, getString(R.string.confirm), null, null, null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Tells the push service that this activity has stopped; onStart reports the start in the
        // same way.
        PushManager.activityStoped(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        PushManager.activityStarted(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this newer intent instead of the one that started the
        // activity.
        setIntent(intent);
        handleIntent(intent);
    }
    
    /**
     * Handles only bind responses from the push service; other actions and methods are ignored.
     */
    private void handleIntent(Intent intent) {
        String action = intent.getAction();
        if ("bccsclient.action.RESPONSE".equals(action)) {
            
            String method = intent.getStringExtra("method");
            if("method_bind".equals(method)){
                // A missing errcode defaults to 0 and is treated as success.
                int errorCode = intent.getIntExtra("errcode", 0);
                if ( errorCode == 0 ) {
                    String content = intent.getStringExtra("content");
                    String appid = "";
                    String channelid = "";
                    String userid = "";
                    // If parsing fails, the ids that were not read stay empty, they are stored as
                    // such, and showChannelIds then skips sending.
                    try {
                        JSONObject jsonContent = new JSONObject(content);
                        JSONObject params = jsonContent.getJSONObject("response_params");
                        appid = params.getString("appid");
                        channelid = params.getString("channel_id");
                        userid = params.getString("user_id");
    
                    } catch (JSONException e) {
                        
                        Log.e("DIGITALHOME_HOMEPAGE", "Parse bind json infos error: " + e);
                    }
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("appid", appid);
                    editor.putString("channel_id", channelid);
                    editor.putString("user_id", userid);
                    // commit writes synchronously, so showChannelIds reads the new values right
                    // after.
                    editor.commit();
    
                    showChannelIds();
                } else {
                    String s = "Bind Fail, Error Code: " + errorCode;
                    if (errorCode == 30607) {
                        Log.d("DIGITALHOME_HOMEPAGE", "update channel token-----!" );
                    }
    
                }
    
            }
        }
    }
    
    private void showChannelIds(){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        String appId = sp.getString("appid", ""); 
        String channelId = sp.getString("channel_id", "");
        String clientId = sp.getString("user_id", "");
        
        // Sends only when all three stored ids are non-empty.
        if (!(TextUtils.isEmpty(appId)|| TextUtils.isEmpty(channelId)|| TextUtils.isEmpty(clientId))) {
            // The JSON carries the push ids and a tag made from the gateway account in
            // Configuration, and is turned into bytes for the TCP server.
            String fileContent = TcpSocketServer.getInstance().createJson(appId, channelId ,clientId ,TcpSocketServer.getInstance().makeTag(Configuration.getConfiguration().getGatewayOpenfireACC()));
            byte[] create = TcpSocketServer.getInstance().createByteIns(fileContent);
            // The server comes from the system property "smarthome.push.server" as host:port; the
            // value must contain a colon followed by a number, or the split and parseInt below
            // fail.
            String[] server = System.getProperty("smarthome.push.server", "192.168.1.125:20000").split(":");
            TcpSocketServer.getInstance().sendDataToTcpServer(create ,server[0],Integer.parseInt(server[1]));
        }
    }

    @Override
    public void handlerIntent(Intent intent) {
        onNewIntent(intent);
    }
    
    /**
     * Reports whether the top activity of the first running task has a class name containing this
     * class's name.
     */
    private boolean isTopActivity(){
        boolean isTop = false;
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
        if(cn.getClassName().contains(getClass().getName())){
            isTop = true;
        }
        return isTop;
    }
    /**
     * Used by the re-login prompt in case 43233: it opens LoginActivity, then finishes every
     * activity registered with the application, this one included.
     */
    private DialogFactory.OnButtonClickListener mOnButtonClickListener = new DialogFactory.OnButtonClickListener() {
        
        @Override
        public boolean onClick(AlertDialog dialog) {
            DialogFactory.dismissDialog();
            Intent intent = new Intent(Phonev2HomePage.this, LoginActivity.class);
            startActivity(intent);
            ((Phonev2Application)getApplication()).finishAllActivities();
            return true;
        }
    };
    
}
