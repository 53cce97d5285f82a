/*
 * Adds, renames and deletes rooms through the room screen reached from network settings, and
 * checks three places: the gateway's room version and files, the toasts, and, through rooms(),
 * both the local database and the list shown. Each test starts its own gateway by calling open()
 * first. Navigation, row and dialog helpers come from ZigbeeTest's static imports.
 */
package com.smarthome.phone.settings2;

import static com.smarthome.phone.settings2.ZigbeeTest.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import com.smarthome.HomeRig;
import com.smarthome.model.Room;
import com.smarthome.phone.R;
import com.smarthome.services.ServiceManager;

import gateway.Gateway;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Room settings; one change a test, as the app downloads each upload of its own again and rebuilds the rooms meanwhile. */
@RunWith(RobolectricTestRunner.class)
public class RoomTest {
	Gateway g;
	/**
	 * Room screen opened by open(); add, edit and rooms all act on it.
	 */
	RoomSettingActivity r;

	@After
	public void end() {
		HomeRig.end(g);
	}

	void open() throws Exception {
		g = HomeRig.startGateway();
		NetMainActivity net = openNet(g);
		// Row 1 of the network settings list opens room settings.
		click(net, R.id.project_settings2_listview, 1);
		r = HomeRig.next(net, RoomSettingActivity.class, 2000).get();
	}

	/** Adds a room from the list's footer. */
	void add(String name) {
		// The last adapter position is the footer, so count - 1 picks it; row() builds that view
		// from the adapter and it is clicked.
		row(r, R.id.room_listview, ((ListView) r.findViewById(R.id.room_listview)).getAdapter().getCount() - 1).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.edit_name)).setText(name);
		d.findViewById(R.id.btn_confirm).performClick();
	}

	RoomEditActivity edit(int pos) {
		row(r, R.id.room_listview, pos).findViewById(R.id.btn_edit).performClick();
		return HomeRig.next(r, RoomEditActivity.class, 2000).get();
	}

	/**
	 * Matches "key" : "value" anywhere in the raw JSON text, with any whitespace around the colon;
	 * (?s) lets .* run across line breaks. value is put into the pattern as it is, so it must hold
	 * no regex metacharacters, which holds for the names used here.
	 */
	static boolean has(String file, String key, String value) {
		return file.matches("(?s).*\"" + key + "\"\\s*:\\s*\"" + value + "\".*");
	}

	/** Waits until the database holds these rooms and the list shows them. */
	void rooms(String names) {
		ListView v = (ListView) r.findViewById(R.id.room_listview);
		// Both lists are compared through toString, so names must be given in order as "[a, b,
		// c]"; the footer, the last position, is left out of the shown list.
		HomeRig.waitFor("rooms " + names, 5000, () -> {
			List<String> stored = new ArrayList<String>(), shown = new ArrayList<String>();
			for (Room room : ServiceManager.getRoomService().getAll())
				stored.add(room.getName());
			for (int i = 0; i < v.getCount() - 1; i++)
				shown.add(((Room) v.getItemAtPosition(i)).getName());
			return stored.toString().equals(names) && shown.toString().equals(names);
		});
	}

	@Test
	public void add() throws Exception {
		open();
		// Version before both adds: the refused duplicate must not raise it, and the new room must
		// raise it exactly once, to v + 1.
		int v = g.version("room");
		add("客厅");
		assertEquals("房间名称已存在", ShadowToast.getTextOfLatestToast());
		add("阳台");
		// The success toast marks the end of the upload.
		HomeRig.waitFor("room.json", 10000, () -> "同步成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(v + 1, g.version("room"));
		assertTrue(has(g.file("room.json"), "name", "阳台"));
		// The new room is appended after the three rooms already there.
		rooms("[客厅, 卧室, 厨房, 阳台]");
	}

	@Test
	public void rename() throws Exception {
		open();
		// Renaming a room also rewrites scene.json, so the scene version going up by one signals
		// that the save is done.
		int sv = g.version("scene");
		RoomEditActivity e = edit(0);
		assertEquals("客厅", ((EditText) e.findViewById(R.id.edit_room_name)).getText().toString());
		((EditText) e.findViewById(R.id.edit_room_name)).setText("大厅");
		e.findViewById(R.id.btn_save).performClick();
		HomeRig.waitFor("rename", 10000, () -> e.isFinishing() && g.version("scene") == sv + 1);
		assertTrue(has(g.file("room.json"), "name", "大厅") && !has(g.file("room.json"), "name", "客厅"));
		// the scenes of the room follow it
		assertTrue(has(g.file("scene.json"), "room", "大厅") && !has(g.file("scene.json"), "room", "客厅"));
		rooms("[大厅, 卧室, 厨房]");
	}

	@Test
	public void delete() throws Exception {
		open();
		// Row 2 is 厨房, the third room.
		RoomEditActivity d = edit(2);
		d.findViewById(R.id.btn_delete_room).performClick();
		dialog(R.id.btn_ok);
		HomeRig.waitFor("delete", 10000, d::isFinishing);
		assertFalse(has(g.file("room.json"), "name", "厨房"));
		rooms("[客厅, 卧室]");
	}
}
