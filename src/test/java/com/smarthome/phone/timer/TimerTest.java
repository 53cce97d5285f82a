/*
 * Tests timers end to end: switching, adding, editing and deleting them in the app, checking the
 * crontab.json the gateway receives, and firing them by setting the gateway's clock. @Before
 * starts a gateway and logs in as admin for every test, and @After stops it. The tap, touch, pick,
 * ok, result and settings helpers come from SceneTest. add, time and oneOff build a timer step by
 * step: first the name, device and instruct on the device screen, then the date and time dialogs
 * and a save that waits for the upload.
 */
package com.smarthome.phone.timer;

import static com.smarthome.phone.scenery.SceneTest.ok;
import static com.smarthome.phone.scenery.SceneTest.pick;
import static com.smarthome.phone.scenery.SceneTest.result;
import static com.smarthome.phone.scenery.SceneTest.settings;
import static com.smarthome.phone.scenery.SceneTest.tap;
import static com.smarthome.phone.scenery.SceneTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.smarthome.HomeRig;
import com.smarthome.phone.Phonev2HomePage;
import com.smarthome.phone.R;

import gateway.Gateway;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.TemporalAdjusters;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TimerTest {

	/**
	 * Gateway and home page set up again for each test by login().
	 */
	private Gateway g;
	private Phonev2HomePage home;

	@Before
	public void login() throws Exception {
		g = HomeRig.startGateway();
		home = HomeRig.loginToHome(g, HomeRig.ADMIN, HomeRig.ADMIN_PWD);
	}

	@After
	public void end() {
		HomeRig.end(g);
	}

	static View timer(ListView list, String name) {
		return timer(list, R.id.timing_title, name);
	}

	/**
	 * Looks only at the list's current child views; a name not among them fails with
	 * AssertionError instead of returning null.
	 */
	static View timer(ListView list, int title, String name) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (name.equals(((TextView) list.getChildAt(i).findViewById(title)).getText().toString()))
				return list.getChildAt(i);
		}
		throw new AssertionError("no timer " + name);
	}

	/**
	 * Opens the time dialog through button, sets the hour and minute on it, and confirms.
	 */
	static void time(TimingEditActivity edit, int button, int hour, int minute) {
		tap(edit.findViewById(button));
		TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
		d.updateTime(hour, minute);
		tap(d.getButton(DialogInterface.BUTTON_POSITIVE));
	}

	/** From the settings' timer list: a new timer named {@code name} with the device's instruct at {@code instruct}; its edit screen. */
	static TimingEditActivity add(TimingSettingActivity setting, String name, String device, int instruct) {
		// Adds with a choose step that does nothing, keeping the device screen as it opened.
		return add(setting, name, device, instruct, dev -> { });
	}

	/** As above, {@code choose} turning the device screen's wheels before it is confirmed. */
	static TimingEditActivity add(TimingSettingActivity setting, String name, String device, int instruct, Consumer<TimingEditDeviceActivity2> choose) {
		tap(setting.findViewById(R.id.add_timing));
		TimingEditActivity edit = HomeRig.next(setting, TimingEditActivity.class, 5000).get();
		((EditText) edit.findViewById(R.id.edit_timing_name)).setText(name);
		tap(edit.findViewById(R.id.btn_edit));
		TimingEditDeviceActivity2 dev = HomeRig.next(edit, TimingEditDeviceActivity2.class, 5000).get();
		// The device is matched by the spinner entry's text; instruct is a list position, used as
		// both position and id.
		pick(dev, R.id.spinner_device, device);
		((ListView) dev.findViewById(R.id.listview_instructions)).performItemClick(null, instruct, instruct);
		// choose runs after the instruct is picked and before OK, so it can change the selection
		// or turn the wheels.
		choose.accept(dev);
		tap(dev.findViewById(R.id.btn_ok));
		// The device choice goes back to the edit screen, which fills its scene field from it.
		result(dev, edit);
		return edit;
	}

	/** Dates the one-off timer 2030-05-01 21:05 and saves it; the gateway gets it. */
	static void oneOff(TimingEditActivity edit) {
		tap(edit.findViewById(R.id.btn_select_date_single));
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months count from 0, so 4 is May, giving 2030-05-01.
		date.updateDate(2030, 4, 1);
		tap(date.getButton(DialogInterface.BUTTON_POSITIVE));
		time(edit, R.id.btn_select_time_single, 21, 5);
		tap(edit.findViewById(R.id.btn_save));
		// Saving closes the screen once the upload is done, within 10 s.
		HomeRig.waitFor("upload", 10000, edit::isFinishing);
	}

	// J9a: the title's timer icon; 早上开灯 switched off and saved on leaving; the gateway gets the new crontab.json
	@Test
	public void switchTimer() {
		tap(home.findViewById(R.id.start_timing));
		TimingActivity timing = HomeRig.next(home, TimingActivity.class, 5000).get();
		View row = ((ListView) timing.findViewById(R.id.timing_listview)).getChildAt(0);
		assertEquals("早上开灯", ((TextView) row.findViewById(R.id.textview_scenename)).getText().toString());
		// Switches the first timer off through a touch at (1, 1) on its toggle.
		touch(row.findViewById(R.id.togglebtn_onoff), 1, 1);
		timing.onBackPressed();
		// Leaving asks to save; ok() confirms, and the upload follows.
		ok();
		HomeRig.waitFor("upload", 10000, timing::isFinishing);
		assertTrue(g.file("crontab.json").contains("\"name\":\"早上开灯\",\"scene\":\"客厅灯-开\",\"date\":\"\",\"time\":\"07:30\",\"repeat\":\"1,2,3,4,5\",\"status\":\"off\""));
		// The crontab version must read 2 after this one upload.
		assertEquals(2, g.version("crontab.json"));
	}

	// J9b: a one-off timer 晚上关灯 added (saved first without a date: refused), edited to the weekend, then deleted; each reaches the gateway
	@Test
	public void addEditDeleteTimer() {
		TimingSettingActivity setting = (TimingSettingActivity) settings(home, 0, 0, TimingSettingActivity.class);
		TimingEditActivity edit = add(setting, "晚上关灯", "客厅灯", 1);
		assertEquals("客厅灯-关", ((EditText) edit.findViewById(R.id.edittext_select_scene)).getText().toString());
		// Choosing one-off and saving without a date is refused with a toast.
		tap(edit.findViewById(R.id.btn_single));
		tap(edit.findViewById(R.id.btn_save));
		assertEquals("请选择日期", ShadowToast.getTextOfLatestToast());
		oneOff(edit);
		String off = "\"name\":\"晚上关灯\",\"scene\":\"客厅灯-关\",\"date\":";
		// The date is stored unpadded as 2030-5-1, with repeat "0" for a one-off, status off, and
		// the device command under instructions.
		assertTrue(g.file("crontab.json").contains(off + "\"2030-5-1\",\"time\":\"21:05\",\"repeat\":\"0\",\"status\":\"off\",\"instructions\":[{\"cmd\":\"@#$%01010020A55A0A05010100010011\"}]"));
		result(edit, setting);
		ListView list = (ListView) setting.findViewById(R.id.timing_listview);
		tap(timer(list, "晚上关灯").findViewById(R.id.edit_btn));
		TimingEditActivity edit2 = HomeRig.next(setting, TimingEditActivity.class, 5000).get();
		tap(edit2.findViewById(R.id.btn_repeat));
		tap(edit2.findViewById(R.id.btn_select_weekday_repeat));
		AlertDialog days = ShadowAlertDialog.getLatestAlertDialog();
		// The day checkboxes share one parent and are ticked by their label, so 星期六 and 星期日 are
		// found whatever their order.
		ViewGroup boxes = (ViewGroup) days.findViewById(R.id.chkbox_day1).getParent();
		for (int i = 0; i < boxes.getChildCount(); i++)
			if (((CheckBox) boxes.getChildAt(i)).getText().toString().matches("星期[六日]"))
				tap(boxes.getChildAt(i));
		tap(days.getButton(DialogInterface.BUTTON_POSITIVE));
		time(edit2, R.id.btn_select_time_repeat, 9, 0);
		tap(edit2.findViewById(R.id.btn_save));
		HomeRig.waitFor("upload", 10000, edit2::isFinishing);
		// The date is emptied and repeat becomes 6,7, the two weekend days.
		assertTrue(g.file("crontab.json").contains(off + "\"\",\"time\":\"09:00\",\"repeat\":\"6,7\""));
		result(edit2, setting);
		// The row shows the chosen days as 六日.
		assertEquals("六日", ((TextView) timer(list, "晚上关灯").findViewById(R.id.timing_day)).getText().toString());
		tap(timer(list, "晚上关灯").findViewById(R.id.delete_btn));
		ok();
		HomeRig.waitFor("upload", 10000, () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		// The add, the edit and the delete each raised the crontab version, which reads 4 here.
		assertTrue(!g.file("crontab.json").contains("晚上关灯") && g.version("crontab.json") == 4);
	}

	/** A one-off timer 空调定时 for 客厅空调 ({@code choose} turning its wheels), switched on from the title's timer list and uploaded. */
	void airConditionerTimerOn(Consumer<TimingEditDeviceActivity2> choose) {
		// its instructs are made from its state, which the home page queries after the sync
		HomeRig.waitFor("unit state", 5000, () -> com.smarthome.core.db.DeviceStateCache.getCache("030001") != null);
		TimingSettingActivity setting = (TimingSettingActivity) settings(home, 0, 0, TimingSettingActivity.class);
		TimingEditActivity edit = add(setting, "空调定时", "客厅空调", 0, choose);
		tap(edit.findViewById(R.id.btn_single));
		oneOff(edit);
		// The settings screen is closed before the title's timer list is opened from home.
		setting.finish();
		tap(home.findViewById(R.id.start_timing));
		TimingActivity timing = HomeRig.next(home, TimingActivity.class, 5000).get();
		// That list titles its rows with textview_scenename, so the lookup is told that id.
		touch(timer((ListView) timing.findViewById(R.id.timing_listview), R.id.textview_scenename, "空调定时").findViewById(R.id.togglebtn_onoff), 1, 1);
		timing.onBackPressed();
		ok();
		HomeRig.waitFor("upload", 10000, timing::isFinishing);
	}

	// J9d: a one-off timer for 客厅空调 (the wheel as it opens), switched on from the title's timer list, changes the unit when it fires
	@Test
	public void airConditionerTimerFires() {
		airConditionerTimerOn(dev -> { });
		// The switched-on timer carries the command built from the wheel as it opened.
		assertTrue(g.file("crontab.json"), g.file("crontab.json").contains("\"status\":\"on\",\"instructions\":[{\"cmd\":\"@#$%01010026A55A0D05030300010000012039\""));
		// Setting the gateway's clock to the one-off's date and time makes it fire.
		g.setClock(LocalDate.of(2030, 5, 1).atTime(21, 5).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
		HomeRig.waitFor("the unit set as the wheel shows", 5000, () -> "00000120".equals(g.state("030001")));
	}

	// J9d: the same timer with the temperature wheel tapped down to its last item, 30℃: the unit is set to 30℃ (3C) when it fires
	@Test
	public void airConditionerTimerAtThirtyDegrees() {
		airConditionerTimerOn(dev -> {
			ViewGroup wheel = dev.findViewById(R.id.temperature);
			// Each touch lands one pixel into the wheel's third child; after fourteen of them, 30℃
			// sits in child 1, as checked below.
			for (int i = 0; i < 14; i++)
				touch(wheel, 1, wheel.getChildAt(2).getTop() + 1);
			assertEquals("30℃", ((TextView) wheel.getChildAt(1).findViewById(R.id.text)).getText().toString());
		});
		g.setClock(LocalDate.of(2030, 5, 1).atTime(21, 5).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
		HomeRig.waitFor("the unit set to 30℃", 5000, () -> "0000013C".equals(g.state("030001")));
	}

	// J9b: 厨房串口 picked, another device, then 厨房串口 again: its 照明 timer saves the command framed once, not twice
	@Test
	public void serialTimerAfterReselect() {
		TimingSettingActivity setting = (TimingSettingActivity) settings(home, 0, 0, TimingSettingActivity.class);
		TimingEditActivity edit = add(setting, "串口定时", "厨房串口", 1, dev -> {
			pick(dev, R.id.spinner_device, "客厅灯");
			// After switching to another device and back, instruct 1 is clicked again, so the
			// saved command comes from the device picked again.
			pick(dev, R.id.spinner_device, "厨房串口");
			((ListView) dev.findViewById(R.id.listview_instructions)).performItemClick(null, 1, 1);
		});
		assertEquals("厨房串口-照明", ((EditText) edit.findViewById(R.id.edittext_select_scene)).getText().toString());
		tap(edit.findViewById(R.id.btn_single));
		oneOff(edit);
		assertTrue(g.file("crontab.json"), g.file("crontab.json").contains("\"name\":\"串口定时\",\"scene\":\"厨房串口-照明\",\"date\":\"2030-5-1\",\"time\":\"21:05\",\"repeat\":\"0\",\"status\":\"off\",\"instructions\":[{\"cmd\":\"@#$%01010028A55A0E0509090001045AA503012C\"}]"));
	}

	// J9c: at 07:30 on a Monday the gateway runs 早上开灯 and pushes it; the app shows one timer notification
	@Test
	public void timerFires() {
		// Next Monday from today at 07:30 local time, one of 早上开灯's repeat days (1 to 5) at its
		// time.
		LocalDate monday = LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.MONDAY));
		g.setClock(monday.atTime(7, 30).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		int[] shown = new int[1];
		// Counts the matching notifications afresh on each check, so shown holds the count at the
		// moment one appeared, and the assert after the wait requires exactly one.
		HomeRig.waitFor("notification", 5000, () -> {
			shown[0] = 0;
			for (Notification n : shadowOf(nm).getAllNotifications()) {
				if ("定时 早上开灯 发生！".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT))))
					shown[0]++;
			}
			return shown[0] > 0;
		});
		assertEquals(1, shown[0]);
		// Joins the gateway's fired-timer list and the device state into one string so a single
		// assert compares both.
		assertEquals("[1700000000001] 64", g.firedTimers() + " " + g.state("010001"));
	}
}
