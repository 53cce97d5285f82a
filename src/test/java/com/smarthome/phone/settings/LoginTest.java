/*
 * Robolectric tests of the login screen against a fresh gateway. They cover configuring the
 * gateway by search and logging in locally, a wrong saved password, and leaving the login screen
 * with back. Child screens are reached by clicking and HomeRig.next, and back passes a finished
 * child's own intent and result to the screen it returns to. tearDown stops the gateway each test
 * started.
 */
package com.smarthome.phone.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.smarthome.HomeRig;
import com.smarthome.SmartHomeSDKMananger;
import com.smarthome.model.RoomDeviceSort;
import com.smarthome.phone.Phonev2HomePage;
import com.smarthome.phone.R;
import com.smarthome.phone.widget.DialogFactory;

import gateway.Gateway;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private Gateway g;

	@After
	public void tearDown() {
		HomeRig.end(g);
	}

	// the screen the child returns to gets the child's result, as the system delivers it
	private static void back(Activity to, Activity child) {
		// A child that did not finish fails the test here.
		assertTrue(child.isFinishing());
		shadowOf(to).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void settingsFromTheGatewaySearchLogInLocallyToTheFirstRoom() throws Exception {
		g = HomeRig.startGateway();
		LoginActivity login = HomeRig.startLogin();
		login.findViewById(R.id.local_mode).performClick();
		// With no username saved, local login only shows a toast and the SDK does not start.
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		assertFalse(SmartHomeSDKMananger.isRun());

		login.findViewById(R.id.login_settings).performClick();
		LoginSettingsActivity settings = HomeRig.next(login, LoginSettingsActivity.class, 1000).get();
		type(settings, R.id.edit_username, HomeRig.ADMIN);
		type(settings, R.id.edit_passwd, HomeRig.ADMIN_PWD);
		settings.findViewById(R.id.btn_search_gateway).performClick();
		SearchGatewayActivity search = HomeRig.next(settings, SearchGatewayActivity.class, 1000).get();
		HomeRig.waitFor("gateway search", 10000, () -> search.findViewById(R.id.llayout_result).getVisibility() == View.VISIBLE);
		// The search result shows the serial number from character 20 on, while the settings field
		// gets all of it.
		assertEquals(g.sn().substring(20), ((TextView) search.findViewById(R.id.tv_sn)).getText().toString());
		// Clicks the view with id 0 to select the found gateway before ok.
		search.findViewById(0).performClick();
		search.findViewById(R.id.btn_ok).performClick();
		back(settings, search);
		assertEquals(g.sn(), ((EditText) settings.findViewById(R.id.edit_sn_number)).getText().toString());
		settings.findViewById(R.id.btn_save).performClick();
		back(login, settings);

		login.findViewById(R.id.local_mode).performClick();
		Phonev2HomePage home = HomeRig.next(login, Phonev2HomePage.class, 10000).get();
		TextView title = (TextView) home.findViewById(R.id.theme);
		// Config sync may take up to 20 s; the title then shows the first room, 客厅.
		HomeRig.waitFor("config sync", 20000, () -> "客厅".equals(title.getText().toString()));
		// the first room's device categories on the control tab
		ListView list = (ListView) home.findViewById(R.id.home_control_listview);
		HomeRig.waitFor("control tab", 5000, () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		assertEquals("灯光", ((RoomDeviceSort) list.getAdapter().getItem(0)).getDeviceName());
		// Local login stored the gateway address under "ip" in the login preferences.
		assertEquals("127.0.0.1", login.getSharedPreferences("login", 0).getString("ip", null));
	}

	@Test
	public void wrongPasswordShowsTheCodesError() throws Exception {
		g = HomeRig.startGateway();
		// A wrong password is saved so local login uses it.
		HomeRig.saveLogin(g, HomeRig.ADMIN, "000000");
		LoginActivity login = HomeRig.startLogin();
		login.findViewById(R.id.local_mode).performClick();
		// The error appears in the progress dialog's message; the SDK stays stopped and no
		// activity is started.
		HomeRig.waitFor("login error", 10000, () -> DialogFactory.getProgressDialog() != null
				&& "密码错误".equals(((TextView) DialogFactory.getProgressDialog().findViewById(R.id.dialog_message)).getText().toString()));
		assertFalse(SmartHomeSDKMananger.isRun());
		assertEquals(null, shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void backOnTheLoginScreenStopsTheSdk() throws Exception {
		g = HomeRig.startGateway();
		HomeRig.loginToHome(g, HomeRig.ADMIN, HomeRig.ADMIN_PWD);
		// the home page left with the guard running; the user opens the app again and leaves it from the login screen
		LoginActivity login = HomeRig.startLogin();
		// Back on the login screen stops the SDK left running from the earlier login and logs out
		// at the gateway.
		login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(SmartHomeSDKMananger.isRun());
		HomeRig.waitFor("logout", 5000, () -> g.loggedIn().isEmpty());
	}
}
