package com.smarthome.phone.di;

import static com.smarthome.phone.scenery.SceneTest.ok;
import static com.smarthome.phone.scenery.SceneTest.pick;
import static com.smarthome.phone.scenery.SceneTest.settings;
import static com.smarthome.phone.scenery.SceneTest.tap;
import static com.smarthome.phone.scenery.SceneTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.smarthome.HomeRig;
import com.smarthome.model.Room;
import com.smarthome.phone.R;
import com.smarthome.phone.timer.SwitchButton;
import com.smarthome.services.ServiceManager;

import gateway.Gateway;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DiTest {

	private Gateway g;
	private ActivityDiList list;
	private View row;

	@Before
	public void open() throws Exception {
		g = HomeRig.startGateway();
		list = (ActivityDiList) settings(HomeRig.loginToHome(g, HomeRig.ADMIN, HomeRig.ADMIN_PWD), 2, 3, ActivityDiList.class);
		row = ((ListView) list.findViewById(R.id.di_listview)).getChildAt(0);
	}

	@After
	public void end() {
		HomeRig.end(g);
	}

	// J11: 厨房开关 is listed with its switch scene on; switched off and saved on leaving, scene.json reaches the gateway with it off
	@Test
	public void switchInput() {
		assertEquals("厨房开关", ((TextView) row.findViewById(R.id.device_name)).getText().toString());
		SwitchButton on = (SwitchButton) row.findViewById(R.id.togglebtn_onoff);
		assertTrue(on.isOn());
		touch(on, 1, 1);
		list.onBackPressed();
		ok();
		HomeRig.waitFor("upload", 10000, list::isFinishing);
		assertTrue(g.file("scene.json").contains("{\"id\":\"08001501\",\"name\":\"厨房开关\",\"type\":2,\"prio\":\"FFFFFFFFFFFFF\",\"room\":\"厨房\",\"scene\":\"null\",\"delay\":\"0\",\"status\":\"off\""));
	}

	// J11: the edit screen makes 厨房开关 going low run the scene 回家 1 s later; the gateway runs it when the input goes low
	@Test
	public void editInput() {
		tap(row.findViewById(R.id.edit_btn));
		ActivityDiEdit edit = HomeRig.next(list, ActivityDiEdit.class, 5000).get();
		pick(edit, R.id.di_action, "关");
		pick(edit, R.id.spinner_room, "客厅");
		pick(edit, R.id.spinner_device, "回家");
		((EditText) edit.findViewById(R.id.delay)).setText("1");
		tap(edit.findViewById(R.id.btn_ok));
		HomeRig.waitFor("upload", 10000, edit::isFinishing);
		assertTrue(g.file("scene.json").contains("{\"id\":\"08001500\",\"name\":\"厨房开关\",\"type\":2,\"prio\":\"FFFFFFFFFFFFF\",\"room\":\"客厅\",\"scene\":\"回家\",\"delay\":\"1.0\",\"status\":\"on\""));
		g.input("080015", false);
		HomeRig.waitFor("回家 runs", 5000, () -> "64".equals(g.state("010001")) && "FF".equals(g.state("020001")));
	}

	// J11: the edit screen makes 厨房开关 going high set 客厅空调 as the wheel shows; the gateway does it when the input goes high
	@Test
	public void airConditionerInput() {
		// its instructs are made from its state, which the home page queries after the sync
		HomeRig.waitFor("unit state", 5000, () -> com.smarthome.core.db.DeviceStateCache.getCache("030001") != null);
		tap(row.findViewById(R.id.edit_btn));
		ActivityDiEdit edit = HomeRig.next(list, ActivityDiEdit.class, 5000).get();
		pick(edit, R.id.di_action, "开");
		pick(edit, R.id.spinner_room, "客厅");
		pick(edit, R.id.spinner_device, "客厅空调");
		((ListView) edit.findViewById(R.id.listview_instructions)).performItemClick(null, 0, 0);
		((EditText) edit.findViewById(R.id.delay)).setText("0");
		tap(edit.findViewById(R.id.btn_ok));
		HomeRig.waitFor("upload", 10000, edit::isFinishing);
		g.input("080015", true);
		HomeRig.waitFor("the unit set as the wheel shows", 5000, () -> "00000120".equals(g.state("030001")));
	}

	// J11: a room without devices (added as the room settings add one) leaves nothing to pick; OK asks for a choice and the screen stays open
	@Test
	public void emptyRoomInput() {
		Room balcony = new Room();
		balcony.setName("阳台");
		ServiceManager.getRoomService().save(balcony);
		tap(row.findViewById(R.id.edit_btn));
		ActivityDiEdit edit = HomeRig.next(list, ActivityDiEdit.class, 5000).get();
		pick(edit, R.id.spinner_room, "阳台");
		assertEquals(0, ((Spinner) edit.findViewById(R.id.spinner_device)).getCount());
		((EditText) edit.findViewById(R.id.delay)).setText("1");
		tap(edit.findViewById(R.id.btn_ok));
		assertEquals("请选择指令", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString());
		assertFalse(edit.isFinishing());
	}
}
