/*
 * Runs the demo home screen: a TabHost with five tab indicators built by composeLayout, whose
 * pages TabsAdapter puts into a HomePageViewPager, with a fixed two-room list in place of live
 * data. Every tab change goes through switch2Tab, which restyles the indicators, shows or hides
 * the title-bar extras and, on the control and house tabs, resets to the first room. Room changes
 * come from the two arrow views or from a local switch_room broadcast, and both paths end in
 * onClick. onClick and switch2Tab store the room in recordCurRoom, recordCurRoomId and the message
 * field, and mHandler sends it on as a com.smarthome.reflush.ui local broadcast for the fragments.
 * setupTabhost has to run before any switch2Tab call, because it fills the indicator lists that
 * switch2Tab indexes.
 */
package com.smarthome.phone.demonstrate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.smarthome.model.Room;
import com.smarthome.phone.HomePageViewPager;
import com.smarthome.phone.PushMessageReceiver;
import com.smarthome.phone.R;
import com.smarthome.phone.TabsAdapter;
import com.smarthome.phone.util.Const;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Home screen of the demo mode. It has five tabs (control, monitor, security, settings, house) over
 * a view pager. On the control and house tabs, arrows cycle through a fixed list of two rooms.
 */
public class DemoHomePage extends SherlockFragmentActivity implements View.OnClickListener, PushMessageReceiver.NotiyMessage {

    public static final int MSG_SWITCH_ROOM = 100;
    /**
     * composeLayout fills these three lists and mTextviewSecurityMsgList in call order. Index i is
     * the i-th tab built in setupTabhost, and switch2Tab relies on indices 0-4.
     */
    private List<ImageView> sImageList = new ArrayList<ImageView>();
    private List<TextView> sTextList = new ArrayList<TextView>();
    private List<LinearLayout> sLinearLayoutList = new ArrayList<LinearLayout>();
    /**
     * The only what value that mHandler's switch acts on. switch2Tab and onClick send it so that
     * the current room is broadcast again.
     */
    final public static int HANDLER_NOTIFY_REFLUSH_UI = 6;
    final public static int HANDLER_CERTIFICATION = 7;
    /** 网关连接失败 */
    final public static int HANDLER_GATEWAY_CONNECTED_FAIL = 8;
    private List<TextView> mTextviewSecurityMsgList = new ArrayList<TextView>();
    /** 无动作规定时间过后的处理 */
    final public static int HANDLER_TIMER_CANCLE = 9;
    private TabsAdapter mTabsAdapter;
    private HomePageViewPager sViewPager;
    final public static int HANDLER_REFRESH_WITCH_PAGER_HAS_BEE_SELECTED = 300;
    private TextView mHomePageTitle = null;
    private ImageView mPrevois = null;
    private ImageView mAfter = null;
    /**
     * message and bundle are replaced on every room send. mHandler reads the room from this field,
     * not from the Message it was handed, so it sees the one assigned most recently.
     */
    private Message message = null;
    private Bundle bundle = null;
    /**
     * The room chosen last: its name becomes the title, and both values go into the broadcast.
     * recordCurRoomId keeps its old value when switch2Tab finds the room list empty.
     */
    private String recordCurRoom = null;
    private long recordCurRoomId = 0;
    private Context mContext = this;
    /**
     * Recomputed from rooms.size() on each arrow tap, so it is -1 only until the first tap.
     */
    private int roomLen = -1;
    /**
     * Counts taps rather than holding an index: the room shown is rooms[curPage % roomLen]. It
     * starts at 0, the living room, and switch2Tab sets it back to 0.
     */
    private int curPage = 0;
    private List<Room> rooms = null;
    /**
     * Frame animations on the arrow backgrounds. switch2Tab replaces and restarts them each time
     * it returns to room mode.
     */
    private AnimationDrawable mMarqueeLeft;
    private AnimationDrawable mMarqueeRight;
    final public static int HANDLER_QUERY_APPLIANCE_STATE = 4;
    final public static int HANDLER_CAN_DOWNLAOD_ROOM = 10;
    /** 发送心跳 */
    final public static int HANDLER_SENT_HEART_BEAT = 5;
    final public static int HANDLER_GATEWAY_VERIFY_FAIL = 11;
    final public static int HANDLER_HOUSE_CHANGE_ROOM = 12;
    final public static int HANDLER_CONTROL_TIME_OUT = 13;
    final public static int HANDLER_CFG_SECURITY_DEVICE_UPDATE_DOWNLOAD_OK = 216;
    //停止心跳
    final public static int HANDLER_STOP_HEART_BEAT = 51;


    /**
     * Receives the local switch_room broadcasts. onDestroy unregisters it and then sets this field
     * to null.
     */
    private BroadcastReceiver mSwitchRoomReceiver = null;
    /**
     * Maps each tab tag to its indicator view. setupTabhost fills it and passes each view to
     * addTab.
     */
    private HashMap<String, View> mTabIndicators = new HashMap<String, View>();
    private TabHost mTabHost;
    private View mViewStartTiming;
    private View mViewOtherCamera;
    private View mTitleSecurityMsg;
    private TextView mTextViewSecurityMsgTop;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so that the layout inflated next uses the
        // no-action-bar theme.
        setTheme(R.style.Theme_Sherlock_NoActionBar);
        setContentView(R.layout.activity_phonev2_home_page);
        mViewStartTiming = findViewById(R.id.start_timing);
        mTitleSecurityMsg = findViewById(R.id.framelayout_security_msg);
        mTextViewSecurityMsgTop = (TextView) findViewById(R.id.textview_security_msg_top);

        // Two fixed demo rooms in list order: living room with id 1, then bed room with id 2. The
        // title set below names the first one, and the arrows move through them by index.
        rooms = new LinkedList<Room>();
        Room livingRoom = new Room();
        livingRoom.setId(1L);
        livingRoom.setName(getResources().getString(R.string.demo_control_living_room));
        rooms.add(livingRoom);
        Room bedRoom = new Room();
        bedRoom.setId(2L);
        bedRoom.setName(getResources().getString(R.string.demo_control_bed_room));
        rooms.add(bedRoom);

        mViewOtherCamera = findViewById(R.id.camera_add);
        // Hidden at start because the control tab is selected first. switch2Tab shows this view
        // only for position 1 and the security frame only for position 2.
        mViewOtherCamera.setVisibility(View.GONE);
        mTitleSecurityMsg = findViewById(R.id.framelayout_security_msg);
        mTextViewSecurityMsgTop = (TextView) findViewById(R.id.textview_security_msg_top);
        mTitleSecurityMsg.setVisibility(View.GONE);
        // Setting a listener, even an empty one, makes the frame clickable, so taps on it are
        // consumed instead of reaching the views behind it.
        mTitleSecurityMsg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        mHomePageTitle = (TextView) findViewById(R.id.theme);
        mPrevois = (ImageView) findViewById(R.id.prevoius);
        mAfter = (ImageView) findViewById(R.id.after);
        mHomePageTitle.setText(R.string.demo_control_living_room);
        mPrevois.setOnClickListener(this);
        mAfter.setOnClickListener(this);
        mPrevois.setVisibility(View.VISIBLE);
        mAfter.setVisibility(View.VISIBLE);
        // Runs before anything can call switch2Tab, since it fills the view lists that switch2Tab
        // reads by index.
        setupTabhost();
        // getBackground is cast to AnimationDrawable, so marquee_left and marquee_right must be
        // animation-list drawables. mAfter gets the left frames and mPrevois gets the right ones.
        mAfter.setBackgroundResource(R.drawable.marquee_left);
        mMarqueeLeft = (AnimationDrawable) mAfter.getBackground();
        mMarqueeLeft.start();
        mPrevois.setBackgroundResource(R.drawable.marquee_right);
        mMarqueeRight = (AnimationDrawable) mPrevois.getBackground();
        mMarqueeRight.start();

        // r fires once, 120 seconds from now, and queues HANDLER_TIMER_CANCLE on mHandler.
        // onDestroy removes it if it is still pending.
        mHandler.postDelayed(r, 120 * 1000); //启动计时器

        //设置系统的缓存路径(图片、模板等)
        Const.SYSTEM_CACHE_PATH = getApplicationContext().getFilesDir().getPath();
        // The context is set on the shared cache singleton before init runs.
        // DemoLightControlActivity later reads its lights from the same singleton.
        DemoDeviceCache.getInstance().setContext(getApplicationContext());
        DemoDeviceCache.getInstance().init();

        //注册切换房间监听器
        mSwitchRoomReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // "left" acts as a tap on mPrevois, which steps forward through the rooms, and
                // "right" acts as a tap on mAfter, which steps back. Any other value does nothing.
                String direction = intent.getExtras().getString("direction");
                if ("left".equals(direction)) {
                    onClick(mPrevois);
                } else if ("right".equals(direction)) {
                    onClick(mAfter);
                }
            }
        };
        // Registered here and unregistered only in onDestroy, so switch requests are handled for
        // as long as the activity exists, even while it is in the background.
        LocalBroadcastManager.getInstance(this).registerReceiver(mSwitchRoomReceiver, new IntentFilter("com.smarthome.phone.control.demonstrate.switch_room"));
    }

    private void setupTabhost() {
        // Only the indicator map is cleared here. The view lists are not, so indices 0-4 keep
        // pointing at the first views built.
        mTabIndicators.clear();
        // The call order here fixes the list indices: control 0, monitor 1, security 2, settings
        // 3, house 4. This matches the addTab order and the pager positions.
        mTabIndicators.put("control", composeLayout(getResources().getString(R.string.home_control), R.drawable.home_control_press, 0, true));
        mTabIndicators.put("monitor", composeLayout(getResources().getString(R.string.video_monitor), R.drawable.video_monitor_unpress, 1, false));
        mTabIndicators.put("security", composeLayout(getResources().getString(R.string.security), R.drawable.security_unpress, 2, false));
        mTabIndicators.put("settings", composeLayout(getResources().getString(R.string.system_setting), R.drawable.system_setting_unpress, 4, false));
        mTabIndicators.put("house", composeLayout(getResources().getString(R.string.house_tab), R.drawable.house_item_bg, 5, false));
        // setup() must be called on a TabHost that was found by id before any tab is added to it.
        mTabHost = (TabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup();
        sViewPager = (HomePageViewPager) findViewById(R.id.viewPager);
        // Tabs get pager positions in the order addTab is called. That order has to match the list
        // indices that composeLayout assigned above.
        mTabsAdapter = new TabsAdapter(this, mHandler, mTabHost, sViewPager);  //添加tab
        mTabsAdapter.addTab(mTabHost.newTabSpec("control").setIndicator(mTabIndicators.get("control")), DemoControlFragment.class, null);

        mTabsAdapter.addTab(mTabHost.newTabSpec("monitor").setIndicator(mTabIndicators.get("monitor")), DemoMonitorFragment.class, null);
        mTabsAdapter.addTab(mTabHost.newTabSpec("security").setIndicator(mTabIndicators.get("security")), DemoSecurityFragment.class, null);
        mTabsAdapter.addTab(mTabHost.newTabSpec("settings").setIndicator(mTabIndicators.get("settings")), DemoSettingsFragment.class, null);
        mTabsAdapter.addTab(mTabHost.newTabSpec("house").setIndicator(mTabIndicators.get("house")), DemoHouseFragment.class, null);

        // Set after all tabs are added. Each change passes the current tab index, not the tag, to
        // switch2Tab, with no smooth scroll.
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tag) {
                int position = mTabHost.getCurrentTab();
                switch2Tab(position, false);
            }
        });
    }

    /**
     * Resets the four icons and all labels to the unselected look, then marks the given position.
     * position must be 0-4, since sTextList holds five labels. smoothScroll is passed on to the
     * pager.
     */
    public void switch2Tab(int position, boolean smoothScroll) {
        // Only four icons are reset. The house icon at index 4 keeps the house_item_bg it was
        // given in setupTabhost.
        sImageList.get(0).setImageResource(R.drawable.home_control_unpress);
        sImageList.get(1).setImageResource(R.drawable.video_monitor_unpress);
        sImageList.get(2).setImageResource(R.drawable.security_unpress);
        sImageList.get(3).setImageResource(R.drawable.system_setting_unpress);
        for (int i = 0; i < sTextList.size(); i++) {
            // All five labels go back to grey here, and the selected one is coloured blue below.
            sTextList.get(i).setTextColor(Color.parseColor("#757575"));
        }

        // Title-bar extras: the timing view shows only on control, the camera view only on
        // monitor, and the security frame only on security. Tabs 3 and 4 hide all three.
        if (position == 0) {
            mViewStartTiming.setVisibility(View.VISIBLE);
            mTitleSecurityMsg.setVisibility(View.GONE);
            mViewOtherCamera.setVisibility(View.GONE);
        } else if (position == 1) {
            mViewStartTiming.setVisibility(View.GONE);
            mTitleSecurityMsg.setVisibility(View.GONE);
            mViewOtherCamera.setVisibility(View.VISIBLE);
        } else if (position == 2) {
            mViewStartTiming.setVisibility(View.GONE);
            mTitleSecurityMsg.setVisibility(View.VISIBLE);
            mViewOtherCamera.setVisibility(View.GONE);
        } else {
            mViewStartTiming.setVisibility(View.GONE);
            mTitleSecurityMsg.setVisibility(View.GONE);
            mViewOtherCamera.setVisibility(View.GONE);
        }


        sTextList.get(position).setTextColor(Color.parseColor("#0DB8F0"));

        switch (position) {
            case 0:
                // There is no break, so control falls into the house case, and both tabs share the
                // room reset and the broadcast.
                sImageList.get(0).setImageResource(R.drawable.home_control_press);
            case 4:
                // Returning to the control or house tab always shows the first room. With an empty
                // list, the title falls back to the living-room string and the arrows are hidden.
                if (rooms.size() > 0) {
                    curPage = 0;
                    recordCurRoom = rooms.get(0).getName();
                    recordCurRoomId = rooms.get(0).getId();
                    mPrevois.setVisibility(View.VISIBLE);
                    mAfter.setVisibility(View.VISIBLE);
                    mAfter.setBackgroundResource(R.drawable.marquee_left);
                    mMarqueeLeft = (AnimationDrawable) mAfter.getBackground();
                    mMarqueeLeft.start();
                    mPrevois.setBackgroundResource(R.drawable.marquee_right);
                    mMarqueeRight = (AnimationDrawable) mPrevois.getBackground();
                    mMarqueeRight.start();
                } else {
                    recordCurRoom = getString(R.string.demo_control_living_room);
                    mPrevois.setVisibility(View.GONE);
                    mAfter.setVisibility(View.GONE);
                }
                mHomePageTitle.setText(recordCurRoom);
                // Queues HANDLER_NOTIFY_REFLUSH_UI so that the fragments receive the reset room
                // through the handler's broadcast.
                message = new Message();
                bundle = new Bundle();
                bundle.putString("roomName", recordCurRoom);
                bundle.putLong("roomId", recordCurRoomId);
                message.setData(bundle);
                message.what = HANDLER_NOTIFY_REFLUSH_UI;
                mHandler.sendMessage(message);
                break;
            case 1:
                sImageList.get(1).setImageResource(R.drawable.video_monitor_press);
                mHomePageTitle.setText(R.string.video_monitor);
                mPrevois.setVisibility(View.GONE);
                mAfter.setVisibility(View.GONE);
                break;
            case 2:
                // Opening the security tab hides every security badge again.
                showAlarmMsg();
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
        }
        // The pager is moved last, after the indicators and the title are updated.
        sViewPager.setCurrentItem(position, smoothScroll);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes r if it is still pending. The receiver is unregistered and its field set to
        // null, so a repeated call skips that step.
        mHandler.removeCallbacks(r);
        if (mSwitchRoomReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mSwitchRoomReceiver);
            mSwitchRoomReceiver = null;
        }
    }

    /**
     * Inflates one tab indicator and appends its icon, label, security badge and root layout to
     * the four parallel lists, so the n-th call fills index n in each. isSelet chooses between the
     * highlight blue and the grey label colour.
     */
    public View composeLayout(String text, int iconId, int ind, boolean isSelet) {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.home_page_tab_item, null);
        ImageView mImage = (ImageView) layout.findViewById(R.id.home_tab_icon);
        sImageList.add(mImage);
        mImage.setImageResource(iconId);
        TextView mtext = (TextView) layout.findViewById(R.id.home_tab_txt);
        sTextList.add(mtext);
        mtext.setText(text);
        if (isSelet) {
            mtext.setTextColor(Color.parseColor("#0DB8F0"));
        } else {
            mtext.setTextColor(Color.parseColor("#757575"));
        }
        TextView textviewSecurityMsg = (TextView) layout.findViewById(R.id.textview_security_msg);
        mTextviewSecurityMsgList.add(textviewSecurityMsg);
        sLinearLayoutList.add(layout);
        return layout;
    }

    /* 当前房间切换 */
    @Override
    public void onClick(View v) {
        // Both arrows do nothing when there are fewer than two rooms.
        switch (v.getId()) {
            case R.id.prevoius:
                roomLen = rooms.size();
                if (roomLen > 1) {
                    // While curPage is non-negative, curPage % roomLen is below roomLen, so this
                    // test passes and each tap adds one. With two rooms, 0 becomes 1 (bed room),
                    // then 2, and 2 % 2 = 0 (living room).
                    if (curPage % roomLen < roomLen) {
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
                    // A room named "all" is shown with the living-room string instead. In both
                    // cases mHandler sets the title again from the bundle.
                    if (recordCurRoom.equals("all")) {
                        mHomePageTitle.setText(R.string.demo_control_living_room);
                    } else {
                        mHomePageTitle.setText(recordCurRoom);
                    }
                }
                break;
            case R.id.after:
                roomLen = rooms.size();
                if (roomLen > 1) {
                    // Steps back one and wraps 0 to the last index. The modulo is still needed
                    // because forward taps can push curPage past roomLen: after three forward taps
                    // curPage is 3, this gives 2, and 2 % 2 = 0 (living room).
                    if (curPage > 0) {
                        curPage--;
                    } else {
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
                    if (recordCurRoom.equals("all")) {
                        mHomePageTitle.setText(R.string.demo_control_living_room);
                    } else {
                        mHomePageTitle.setText(recordCurRoom);
                    }
                }
                break;
        }
    }

    @Override
    public void handlerIntent(Intent intent) {
        // Push messages that arrive through PushMessageReceiver.NotiyMessage are passed to
        // onNewIntent, which here only calls the superclass.
        onNewIntent(intent);
    }

    /**
     * Hides the security badge on every tab indicator and on the top banner. Runs on each resume
     * and whenever the security tab is selected.
     */
    private void showAlarmMsg() {
        for (int k = 0; k < mTextviewSecurityMsgList.size(); k++) {
            mTextviewSecurityMsgList.get(k).setVisibility(View.GONE);
        }
        mTextViewSecurityMsgTop.setVisibility(View.GONE);
    }

    @Override
    public void viewMessageTip(String msg) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        showAlarmMsg();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    //宿主里面用这个是为了得到什么时候调用了fragment，然后宿主做什么事情
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_NOTIFY_REFLUSH_UI:
                    // The title is first set from the old recordCurRoom and is overwritten below
                    // once the bundle has been read.
                    mHomePageTitle.setText(recordCurRoom);
                    Intent tmpIntent = new Intent("com.smarthome.reflush.ui");
                    // Reads the field message, not msg. When two sends are queued back to back,
                    // both handled messages see the newer bundle.
                    recordCurRoom = message.getData().getString("roomName");
                    recordCurRoomId = message.getData().getLong("roomId");
                    mHomePageTitle.setText(recordCurRoom);
                    tmpIntent.putExtra("roomName", recordCurRoom);
                    tmpIntent.putExtra("roomId", recordCurRoomId);
                    // A local broadcast only. DemoHouseFragment receives it while it is resumed
                    // and sets its title from roomName.
                    LocalBroadcastManager.getInstance(DemoHomePage.this).sendBroadcast(tmpIntent);
                    break;

            }
        }

    };

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Posted once from onCreate with a 120-second delay. Its only action is to queue
     * HANDLER_TIMER_CANCLE on mHandler.
     */
    private final Runnable r = new Runnable() {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(HANDLER_TIMER_CANCLE);
        }
    };

}
