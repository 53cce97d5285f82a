/*
 * Robolectric tests for account settings: admin adds, edits and deletes users, while a common user
 * sees only their own account. Results are checked in the gateway's users map, control.json and
 * doorlock.json. settingsRow starts the gateway and logs in, so every test calls it first,
 * directly or through accounts, and end stops that gateway. Child screens are opened by clicking
 * and taken with HomeRig.next, and back hands their result to the parent by hand so the parent
 * reloads. prio walks any JSON tree to find a device's prio wherever control.json nests it.
 */
package com.smarthome.phone.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.smarthome.HomeRig;
import com.smarthome.phone.Phonev2HomePage;
import com.smarthome.phone.R;

import gateway.Gateway;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	Gateway g;
	Phonev2HomePage home;
	ListView settings;

	@After
	public void end() {
		HomeRig.end(g);
	}

	/** Logs in, shows the settings tab and opens its row. */
	<T extends Activity> T settingsRow(String user, String pwd, int rows, int row, Class<T> type) throws Exception {
		g = HomeRig.startGateway();
		home = HomeRig.loginToHome(g, user, pwd);
		((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(3);
		settings = (ListView) home.findViewById(R.id.settings_listview);
		// rows is 4 for admin and 3 for a common user.
		HomeRig.waitFor("settings rows", 3000, () -> settings.getChildCount() == rows);
		return SettingsTest.open(home, settings, row, type);
	}

	AccountSettingsActivity accounts(int users) throws Exception {
		// Row 1 of the admin's settings list opens accounts.
		AccountSettingsActivity a = settingsRow(HomeRig.ADMIN, HomeRig.ADMIN_PWD, 4, 1, AccountSettingsActivity.class);
		ListView l = (ListView) a.findViewById(R.id.listview_users);
		// users counts laid-out rows; the seed gives 2, with zhang at row 1.
		HomeRig.waitFor(users + " users", 5000, () -> l.getChildCount() == users);
		return a;
	}

	static String name(ListView l, int row) {
		return ((TextView) l.getChildAt(row).findViewById(R.id.textview_user_name)).getText().toString();
	}

	EditUserActivity editZhang(AccountSettingsActivity a) {
		ListView l = (ListView) a.findViewById(R.id.listview_users);
		assertEquals("zhang", name(l, 1));
		l.getChildAt(1).findViewById(R.id.btn_edit).performClick();
		return HomeRig.next(a, EditUserActivity.class, 3000).get();
	}

	/** Finishes a child screen and hands its result to the screen that started it. */
	static void back(Activity parent, Activity child) {
		// A screen that refused its input has not finished, so the test fails here.
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(new Intent(parent, child.getClass()), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	@Test
	public void adminAddsUser() throws Exception {
		AccountSettingsActivity a = accounts(2);
		a.findViewById(R.id.btn_add).performClick();
		AddUserActivity add = HomeRig.next(a, AddUserActivity.class, 3000).get();
		((EditText) add.findViewById(R.id.edit_username)).setText("li si");
		((EditText) add.findViewById(R.id.edit_passwd)).setText("abc123");
		((EditText) add.findViewById(R.id.edit_passwd_again)).setText("abc123");
		add.findViewById(R.id.btn_ok).performClick();
		// "li si" with a space is refused by a toast and the screen stays open.
		assertEquals(add.getString(R.string.settings_tip_username_error), ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.edit_username)).setText("lisi");
		add.findViewById(R.id.btn_ok).performClick();
		HomeRig.waitFor("user added", 5000, add::isFinishing);
		// users maps each name to its password.
		assertEquals("abc123", g.users().get("lisi"));
		back(a, add);
		ListView l = (ListView) a.findViewById(R.id.listview_users);
		HomeRig.waitFor("3 users", 5000, () -> l.getChildCount() == 3 && "lisi".equals(name(l, 2)));
	}

	@Test
	public void adminEditsPasswordPermissionsAndDoorLockRole() throws Exception {
		AccountSettingsActivity a = accounts(2);
		EditUserActivity edit = editZhang(a);
		edit.findViewById(R.id.btn_set_auth).performClick();
		EditAuthActivity auth = HomeRig.next(edit, EditAuthActivity.class, 3000).get();
		((Spinner) auth.findViewById(R.id.spinner_select_room)).setSelection(1);
		// Room position 1 is 客厅, which the wait below confirms by the first row's room name.
		ListView devices = (ListView) auth.findViewById(R.id.listview_devices);
		HomeRig.waitFor("客厅 devices", 3000, () -> devices.getChildCount() > 0
				&& "客厅".equals(((TextView) devices.getChildAt(0).findViewById(R.id.textview_room_name)).getText().toString()));
		View lamp = devices.getChildAt(0);
		assertEquals("客厅灯", ((TextView) lamp.findViewById(R.id.textview_device_name)).getText().toString());
		// Toggles 客厅灯's permission for zhang.
		lamp.findViewById(R.id.chkbox_auth).performClick();
		auth.findViewById(R.id.btn_ok).performClick();
		back(edit, auth);
		edit.findViewById(R.id.btn_set_doorlockpush).performClick();
		EditDoorLockPush push = HomeRig.next(edit, EditDoorLockPush.class, 3000).get();
		Spinner roles = (Spinner) push.findViewById(R.id.spinner_select_memeberroles);
		// Position 2 of the role spinner is 小孩.
		roles.setSelection(2);
		HomeRig.waitFor("小孩 picked", 3000, () -> "小孩".equals(((TextView) roles.getSelectedView().findViewById(R.id.textview_memberrole)).getText().toString()));
		// The role is uploaded to doorlock.json when this screen's ok is pressed, before the user
		// itself is saved.
		int v = g.version("doorlock");
		int n = HomeRig.syncs(g);
		push.findViewById(R.id.btn_ok).performClick();
		HomeRig.waitFor("role uploaded", 5000, () -> g.version("doorlock") > v);
		HomeRig.waitSynced(g, n);
		assertEquals("小孩", role("zhang"));
		back(edit, push);
		((EditText) edit.findViewById(R.id.edit_passwd_new)).setText("abc999");
		((EditText) edit.findViewById(R.id.edit_passwd_again)).setText("abc999");
		edit.findViewById(R.id.btn_ok).performClick();
		// Waits for both the finish and the success toast.
		HomeRig.waitFor("user saved", 10000, () -> edit.isFinishing() && "修改用户成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("abc999", g.users().get("zhang"));
		// The permission change shows in prio: 客厅灯's last hex digit goes from f to e, while 卧室灯
		// stays all F.
		assertEquals("ffffffffffffe", prio(new JSONArray(g.file("control.json")), "客厅灯"));
		assertEquals("FFFFFFFFFFFFF", prio(new JSONArray(g.file("control.json")), "卧室灯").toUpperCase());
		assertEquals("小孩", role("zhang"));
	}

	@Test
	public void adminDeletesUser() throws Exception {
		AccountSettingsActivity a = accounts(2);
		EditUserActivity edit = editZhang(a);
		edit.findViewById(R.id.btn_delete_user).performClick();
		// Deletion goes ahead on the dialog's btn_cancel.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_cancel).performClick();
		HomeRig.waitFor("user deleted", 10000, () -> edit.isFinishing() && "删除用户成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(g.users().containsKey("zhang"));
		// The deleted user is also gone from doorlock.json.
		assertNull(role("zhang"));
		back(a, edit);
		ListView l = (ListView) a.findViewById(R.id.listview_users);
		HomeRig.waitFor("1 user", 5000, () -> l.getChildCount() == 1);
	}

	@Test
	public void commonUserSeesOwnAccountAndFewerRows() throws Exception {
		AccountSettingsActivity a = settingsRow(HomeRig.USER, HomeRig.USER_PWD, 3, 1, AccountSettingsActivity.class);
		// A common user gets no admin list, only their own name and password.
		assertEquals(View.GONE, a.findViewById(R.id.llayout_admin_user).getVisibility());
		assertEquals("zhang", ((TextView) a.findViewById(R.id.textview_username)).getText().toString());
		assertEquals(HomeRig.USER_PWD, ((TextView) a.findViewById(R.id.textview_passwd)).getText().toString());
		// no project settings: the third row is the software release
		SettingsTest.open(home, settings, 2, SoftReleaseActivity.class);
	}

	String role(String user) throws Exception {
		// Looks the user up in doorlock_users and gives their member_role, or null if absent.
		JSONArray r = new JSONObject(g.file("doorlock.json")).getJSONArray("doorlock_users");
		for (int i = 0; i < r.length(); i++)
			if (user.equals(r.getJSONObject(i).getString("user_name")))
				return r.getJSONObject(i).getString("member_role");
		return null;
	}

	/** The "prio" of the named device anywhere in control.json. */
	static String prio(Object o, String name) throws Exception {
		// Depth-first search: an object whose name matches and has prio answers; otherwise its
		// values and then array elements are searched in order and the first hit wins. For example
		// {"a":[{"name":"客厅灯","prio":"e"}]} gives e, and any other value gives null.
		if (o instanceof JSONObject) {
			JSONObject j = (JSONObject) o;
			if (name.equals(j.optString("name")) && j.has("prio"))
				return j.getString("prio");
			for (java.util.Iterator<String> k = j.keys(); k.hasNext();) {
				String p = prio(j.get(k.next()), name);
				if (p != null)
					return p;
			}
		} else if (o instanceof JSONArray) {
			for (int i = 0; i < ((JSONArray) o).length(); i++) {
				String p = prio(((JSONArray) o).get(i), name);
				if (p != null)
					return p;
			}
		}
		return null;
	}
}
