/*
 * Tests the Zigbee network screen: devices joining through the gateway, identify and rebind,
 * detail edits, instruction lists, replacing a device and uploading every file when leaving. Its
 * static helpers (openNet, openZigbee, row, dialog, result) are shared with RoomTest. Rows are
 * built through the adapter, and activity results are passed back by hand with result(), so each
 * child screen must have finished before its parent can see its changes. The Zigbee screen's
 * controller is kept in zc so end() can destroy it.
 */
package com.smarthome.phone.settings2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.smarthome.HomeRig;
import com.smarthome.model.Instruct;
import com.smarthome.phone.Phonev2HomePage;
import com.smarthome.phone.R;
import com.smarthome.phone.settings.ProjectSettingMainActivity;
import com.smarthome.services.IDeviceService;
import com.smarthome.services.ServiceManager;

import gateway.Gateway;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ZigbeeTest {
	Gateway g;
	/**
	 * Only set by tests that opened the Zigbee screen, hence the null check in end().
	 */
	ActivityController<ZigbeeNetWorkMainActivity> zc;

	@After
	public void end() {
		if (zc != null)
			zc.destroy();
		HomeRig.end(g);
	}

	/**
	 * Clicks the item at pos with a null view, passing pos as the item id too.
	 */
	static void click(Activity a, int list, int pos) {
		((ListView) a.findViewById(list)).performItemClick(null, pos, pos);
	}

	/** Presses a button of the latest dialog DialogFactory.showDialog opened. */
	static void dialog(int button) {
		// Only AlertDialogs are looked at; the assert fails if the latest one is no longer
		// showing.
		Dialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		d.findViewById(button).performClick();
	}

	/** Hands the result the child screen set back to the screen that started it. */
	static void result(Activity child, Activity parent) {
		assertTrue(child.isFinishing());
		// The child's own start intent serves as the request; the result code and data are
		// whatever the child set before it finished.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** The row views of a list, as its adapter builds them. */
	static View row(Activity a, int list, int pos) {
		ListView l = (ListView) a.findViewById(list);
		// Asks the adapter for the view at pos with no view to reuse, so positions that are not on
		// screen can be reached too.
		return l.getAdapter().getView(pos, null, l);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Logs in as the admin and goes settings → project settings → network settings. */
	static NetMainActivity openNet(Gateway g) {
		Phonev2HomePage home = HomeRig.loginToHome(g, HomeRig.ADMIN, HomeRig.ADMIN_PWD);
		((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(3);
		// Settings row 2 is project settings; its list must have five rows, and the last one, at
		// 4, is network settings.
		click(home, R.id.settings_listview, 2);
		ProjectSettingMainActivity ps = HomeRig.next(home, ProjectSettingMainActivity.class, 2000).get();
		ListView rows = (ListView) ps.findViewById(R.id.project_settings_listview);
		assertEquals(5, rows.getAdapter().getCount());
		click(ps, R.id.project_settings_listview, 4);
		return HomeRig.next(ps, NetMainActivity.class, 2000).get();
	}

	static ActivityController<ZigbeeNetWorkMainActivity> openZigbee(Gateway g) {
		NetMainActivity net = openNet(g);
		// Row 0 of network settings opens the Zigbee screen; the controller is returned so the
		// caller can destroy it.
		click(net, R.id.project_settings2_listview, 0);
		return HomeRig.next(net, ZigbeeNetWorkMainActivity.class, 2000);
	}

	/** The gateway stand-in with a second Zigbee module, on the network at 192.168.1.100 (port C0A80164). */
	static Gateway netPortGateway() throws Exception {
		// Copies the seed control.json into a temp data directory. The regex replaces the closing
		// bracket at the end of the file, inserting one more module entry with an empty device
		// list before it.
		Path d = Files.createTempDirectory("gw");
		String c = new String(Files.readAllBytes(Paths.get("stubs/gateway/seed/control.json")), StandardCharsets.UTF_8);
		Files.write(d.resolve("control.json"), c.replaceFirst("\\]\\s*$", ",{\"com\":3232235876,\"device\":[]}]").getBytes(StandardCharsets.UTF_8));
		// The gateway starts on that directory through --data.
		return HomeRig.startGateway("--data", d.toString());
	}

	@Test
	public void network() throws Exception {
		g = netPortGateway();
		// Registers a device, ID 01A001, that the gateway reports once joining is allowed.
		g.addJoiner("01", "01A001");
		ZigbeeNetWorkMainActivity z = (zc = openZigbee(g)).get();
		ListView list = (ListView) z.findViewById(R.id.zigbee_device_listview);
		// Row count before joining; positions n and n + 1 are the rows added after it.
		int n = list.getAdapter().getCount();
		Spinner spinner = (Spinner) z.findViewById(R.id.spinner_ip);
		// Spinner item 1 is the second module's address, and selecting it aims the join at that
		// module.
		assertEquals("192.168.1.100", spinner.getAdapter().getItem(1));
		spinner.setSelection(1);
		Button join = (Button) z.findViewById(R.id.btn_allow_join);
		join.performClick();
		HomeRig.waitFor("new row", 5000, () -> list.getAdapter().getCount() == n + 1);
		// The join request must have reached the gateway carrying that module's address.
		assertTrue(g.received().stream().anyMatch(p -> p.startsWith("@#$%6001") && p.contains("C0A80164A55A0609FE")));
		// The button then shows a countdown, a number from 0 to 59 by the pattern.
		assertTrue(join.getText().toString().matches("[1-5]?[0-9]"));
		View added = row(z, R.id.zigbee_device_listview, n);
		assertEquals("ID: 01A001", text(added, R.id.txt_device_id));
		// The newly joined device's ID is shown in red.
		assertEquals(Color.RED, ((TextView) added.findViewById(R.id.txt_device_id)).getCurrentTextColor());
		// identify the first row (客厅灯 010001)
		row(z, R.id.zigbee_device_listview, 0).findViewById(R.id.layout_identify).performClick();
		// Waits until the gateway has received the identify frame for that device.
		HomeRig.waitFor("identify", 3000, () -> g.received().stream().anyMatch(p -> p.contains("A55A0A0F0101000105")));
		// long press rebinds a multi-function controller (客厅电视 060002) as a new row
		assertEquals("ID: 060002", text(row(z, R.id.zigbee_device_listview, 5), R.id.txt_device_id));
		row(z, R.id.zigbee_device_listview, 5).findViewById(R.id.layout_identify).performLongClick();
		// Confirming the rebind appends a second row with the same ID, so the count reaches n + 2.
		dialog(R.id.btn_ok);
		HomeRig.waitFor("rebound row", 2000, () -> list.getAdapter().getCount() == n + 2);
		assertEquals("ID: 060002", text(row(z, R.id.zigbee_device_listview, n + 1), R.id.txt_device_id));
		// delete the first row from its detail page
		row(z, R.id.zigbee_device_listview, 0).findViewById(R.id.layout_detail).performClick();
		CommandDeviceEditActivity edit = HomeRig.next(z, CommandDeviceEditActivity.class, 2000).get();
		edit.findViewById(R.id.btn_delete).performClick();
		dialog(R.id.btn_ok);
		// The row goes away only once the delete result is handed back to the list screen.
		result(edit, z);
		// n + 2 rows less the deleted one gives n + 1, and 卧室灯 moves up to position 0.
		assertEquals(n + 1, list.getAdapter().getCount());
		assertEquals("卧室灯", text(row(z, R.id.zigbee_device_listview, 0), R.id.txt_device_name));
	}

	/** Lets the app's clock run on (the screen closes 2 s after the last file went up). */
	static boolean later(long ms) {
		// idleFor advances the main looper's clock and runs the tasks due by then; it returns true
		// so it can sit inside a waitFor condition.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		return true;
	}

	/** Opens a row's detail page. */
	static CommandDeviceEditActivity edit(ZigbeeNetWorkMainActivity z, int pos) {
		row(z, R.id.zigbee_device_listview, pos).findViewById(R.id.layout_detail).performClick();
		return HomeRig.next(z, CommandDeviceEditActivity.class, 2000).get();
	}

	/**
	 * Sets the name and presses save; a refused name leaves the screen open.
	 */
	static void name(Activity a, String name) {
		((EditText) a.findViewById(R.id.edit_device_name)).setText(name);
		a.findViewById(R.id.btn_save).performClick();
	}

	@Test
	public void upload() throws Exception {
		g = HomeRig.startGateway();
		// Registers the joiner 0AA001, which the test treats as a sensor.
		g.addJoiner("0A", "0AA001");
		ZigbeeNetWorkMainActivity z = (zc = openZigbee(g)).get();
		ListView list = (ListView) z.findViewById(R.id.zigbee_device_listview);
		int n = list.getAdapter().getCount();
		z.findViewById(R.id.btn_allow_join).performClick();
		HomeRig.waitFor("new row", 5000, () -> list.getAdapter().getCount() == n + 1);
		// the new sensor: a name and round-the-clock watch
		CommandDeviceEditActivity e = edit(z, n);
		// The sensor section is visible for the new device.
		assertEquals(View.VISIBLE, e.findViewById(R.id.layout_sensor).getVisibility());
		((CheckBox) e.findViewById(R.id.check_24)).setChecked(true);
		e.findViewById(R.id.txt_sensor_trigger_mode).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview_device)).performItemClick(null, 1, 1);
		// Item 1 of the trigger-mode list is 常闭.
		assertEquals("常闭", text(e.getWindow().getDecorView(), R.id.txt_sensor_trigger_mode));
		name(e, "阳台红外");
		result(e, z);
		// rename 客厅灯: a name in use and an empty one are refused first
		e = edit(z, 0);
		name(e, "卧室灯");
		assertEquals("设备名称已存在", ShadowToast.getTextOfLatestToast());
		// A single space counts as an empty name.
		name(e, " ");
		assertEquals("设备名称不能为空", ShadowToast.getTextOfLatestToast());
		// Both refusals left the screen open.
		assertFalse(e.isFinishing());
		name(e, "吊灯");
		result(e, z);
		// delete 卧室插座
		e = edit(z, 4);
		e.findViewById(R.id.btn_delete).performClick();
		dialog(R.id.btn_ok);
		result(e, z);
		// Versions of all five files before leaving; each must rise by exactly one after the
		// upload.
		int[] v = { g.version("security"), g.version("crontab"), g.version("scene"), g.version("room"), g.version("control") };
		// leaving asks first; "同步" uploads
		z.onBackPressed();
		dialog(R.id.btn_cancel);
		// The clock moves on 100 ms per check, so the close that follows the upload happens within
		// the wait.
		HomeRig.waitFor("upload", 20000, () -> later(100) && z.isFinishing());
		assertEquals("同步成功", ShadowToast.getTextOfLatestToast());
		int[] w = { g.version("security"), g.version("crontab"), g.version("scene"), g.version("room"), g.version("control") };
		for (int i = 0; i < v.length; i++)
			assertEquals(v[i] + 1, w[i]);
		// The uploaded files carry every edit: 吊灯 replaces 客厅灯 and also appears in the room, scene
		// and crontab files, while the deleted 卧室插座 is gone.
		String control = g.file("control.json");
		assertTrue(control.contains("吊灯") && control.contains("阳台红外") && !control.contains("卧室插座") && !control.contains("客厅灯"));
		assertTrue(g.file("room.json").contains("吊灯") && !g.file("room.json").contains("卧室插座"));
		assertTrue(g.file("scene.json").contains("吊灯") && g.file("crontab.json").contains("吊灯-开"));
		// [^}]* allows no closing brace between the name and the flags, so both must belong to the
		// same entry.
		assertTrue(g.file("security.json").matches("(?s).*阳台红外[^}]*\"sensorSignal\":\"0\",\"sensor24h\":\"1\".*"));
		// the database (read until it holds, as the app downloads its own upload again meanwhile)
		IDeviceService ds = ServiceManager.getDeviceService();
		HomeRig.waitFor("database", 5000, () -> ds.getDevice("吊灯") != null && ds.getDevice("卧室插座") == null
				&& ServiceManager.getSecurityService().getSecurityDeviceByName("阳台红外") != null);
	}

	static void set(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Opens an instruction (pos) or a new one (pos -1) from the detail page, sets its control code and saves or deletes it. */
	static void instruct(CommandDeviceEditActivity e, int pos, String name, String control, int button) {
		// A negative pos adds a new instruction through btn_add; otherwise the list row at pos is
		// opened.
		if (pos < 0)
			e.findViewById(R.id.btn_add).performClick();
		else
			click(e, R.id.list_instruct, pos);
		InstructEditActivity i = HomeRig.next(e, InstructEditActivity.class, 2000).get();
		// A null name leaves the instruction's name as it is.
		if (name != null)
			set(i, R.id.edit_instruction_name, name);
		set(i, R.id.edit_instruction_control, control);
		// The button is btn_save or btn_delete, and the result goes back to the detail page.
		i.findViewById(button).performClick();
		result(i, e);
	}

	@Test
	public void editPassThrough() throws Exception {
		g = HomeRig.startGateway();
		ZigbeeNetWorkMainActivity z = (zc = openZigbee(g)).get();
		// Position 8 holds the pass-through module 090001.
		assertEquals("ID: 090001", text(row(z, R.id.zigbee_device_listview, 8), R.id.txt_device_id));
		CommandDeviceEditActivity e = edit(z, 8);
		TextView baud = (TextView) e.findViewById(R.id.txt_device_baud);
		// The baud value fills in after the screen opens, hence the wait.
		HomeRig.waitFor("baud", 3000, () -> "4800".equals(baud.getText().toString()));
		baud.performClick();
		DeviceBaudSelectedActivity b = HomeRig.next(e, DeviceBaudSelectedActivity.class, 2000).get();
		// Row 6 of the baud list gives 9600.
		click(b, R.id.list_baud, 6);
		HomeRig.waitFor("baud set", 3000, b::isFinishing);
		result(b, e);
		assertEquals("9600", baud.getText().toString());
		e.findViewById(R.id.txt_device_attribute).performClick();
		DeviceAttributeSelectedActivity a = HomeRig.next(e, DeviceAttributeSelectedActivity.class, 2000).get();
		// Row 2 of the attribute list is 背景音乐.
		click(a, R.id.list_attribute, 2);
		result(a, e);
		assertEquals("背景音乐", text(e.getWindow().getDecorView(), R.id.txt_device_attribute));
		// room select mode: a tap on a room's name picks it
		e.findViewById(R.id.txt_device_room).performClick();
		RoomSettingActivity r = HomeRig.next(e, RoomSettingActivity.class, 2000).get();
		// In room select mode row 1 is 卧室, and a tap on its name returns it.
		View bedroom = row(r, R.id.room_listview, 1);
		assertEquals("卧室", text(bedroom, R.id.txt_room_name));
		bedroom.findViewById(R.id.txt_room_name).performClick();
		result(r, e);
		assertEquals("卧室", text(e.getWindow().getDecorView(), R.id.txt_device_room));
		// instructions: add, edit, delete, then a template replaces them
		ListView ins = (ListView) e.findViewById(R.id.list_instruct);
		// Two instructions to start with: the add makes three, and deleting row 1 brings the count
		// back to two.
		assertEquals(2, ins.getAdapter().getCount());
		instruct(e, -1, "停止", "AA55", R.id.btn_save);
		assertEquals("停止", ((Instruct) ins.getAdapter().getItem(2)).getName());
		instruct(e, 0, null, "BB66", R.id.btn_save);
		assertEquals("BB66", ((Instruct) ins.getAdapter().getItem(0)).getValue());
		instruct(e, 1, null, "", R.id.btn_delete);
		assertEquals(2, ins.getAdapter().getCount());
		e.findViewById(R.id.btn_template).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview_device)).performItemClick(null, 0, 0);
		// Template 0 replaces the whole list with its 41 instructions, the first of them named 开.
		assertEquals(41, ins.getAdapter().getCount());
		assertEquals("开", ((Instruct) ins.getAdapter().getItem(0)).getName());
		e.findViewById(R.id.btn_save).performClick();
		result(e, z);
		View row = row(z, R.id.zigbee_device_listview, 8);
		// The type label joins the module kind and the chosen attribute with a slash.
		assertEquals("数据透传模块/背景音乐", text(row, R.id.txt_device_type));
		assertEquals("卧室", text(row, R.id.txt_device_location));
	}

	@Test
	public void replace() throws Exception {
		g = HomeRig.startGateway();
		// Registers the joiner 02A001, which becomes the replacement device.
		g.addJoiner("02", "02A001");
		ZigbeeNetWorkMainActivity z = (zc = openZigbee(g)).get();
		ListView list = (ListView) z.findViewById(R.id.zigbee_device_listview);
		int n = list.getAdapter().getCount();
		z.findViewById(R.id.btn_allow_join).performClick();
		HomeRig.waitFor("new row", 5000, () -> list.getAdapter().getCount() == n + 1);
		CommandDeviceEditActivity e = edit(z, n);
		e.findViewById(R.id.btn_replace).performClick();
		DeviceReplaceActivity d = HomeRig.next(e, DeviceReplaceActivity.class, 2000).get();
		d.findViewById(R.id.btn_select).performClick();
		ListView pick = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview_device);
		// Only one old device is offered for replacement.
		assertEquals(1, pick.getAdapter().getCount());
		pick.performItemClick(null, 0, 0);
		assertEquals("客厅窗帘", text(row(d, R.id.list_device_old, 0), R.id.txt_device_name));
		d.findViewById(R.id.btn_replace).performClick();
		dialog(R.id.btn_ok);
		// Replacing can take up to 20 s.
		HomeRig.waitFor("replace", 20000, d::isFinishing);
		result(d, e);
		result(e, z);
		// The old row is dropped, so the count is back to n, and the last row now shows the old
		// name with the new ID.
		assertEquals(n, list.getAdapter().getCount());
		View row = row(z, R.id.zigbee_device_listview, n - 1);
		assertEquals("客厅窗帘", text(row, R.id.txt_device_name));
		assertEquals("ID: 02A001", text(row, R.id.txt_device_id));
		// The gateway's device map moves 客厅窗帘 to the new ID, drops the old one, and scene.json
		// refers to the new ID.
		assertEquals("客厅窗帘", g.devices().get("02A001"));
		assertFalse(g.devices().containsKey("020001"));
		assertTrue(g.file("scene.json").contains("02A001"));
	}
}
