package com.smarthome;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import android.widget.TextView;

import com.smarthome.core.synchronization.SystemSync;
import com.smarthome.phone.Phonev2HomePage;
import com.smarthome.phone.R;
import com.smarthome.phone.settings.LoginActivity;

import host.Host;

import gateway.Gateway;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Test rig: the gateway stand-in on loopback, the saved login the app reads, and bounded waits while the host (stubs/host/src/host/Host) runs. */
public final class HomeRig {

	public static final String ADMIN = "admin", ADMIN_PWD = "123456", USER = "zhang", USER_PWD = "654321";

	private HomeRig() {
	}

	/** Starts the gateway stand-in on free loopback ports, with an SN of its own, and points the app's HTTP port setting at it (options: more of the stand-in's options, e.g. --data); its SN is this process's, so a test run beside another finds its own gateway. */
	public static Gateway startGateway(String... options) throws Exception {
		String[] args = { "--tcp-port", "0", "--http-port", "0", "--sn", String.format("GW%026d", ProcessHandle.current().pid()) };
		Gateway gateway = Gateway.start(java.util.stream.Stream.concat(java.util.Arrays.stream(args), java.util.Arrays.stream(options)).toArray(String[]::new));
		System.setProperty("smarthome.http.port", String.valueOf(gateway.httpPort()));
		return gateway;
	}

	/** Stores the login settings as LoginActivity does after a login (the "login" preferences). */
	public static void saveLogin(Gateway gateway, String user, String password) {
		RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).edit()
				.putString("username", user).putString("password", password).putBoolean("remember_passwd", true)
				.putString("ip", "127.0.0.1").putInt("port", gateway.tcpPort()).putString("sn_number", gateway.sn()).commit();
	}

	/** Runs the main looper until the condition holds; fails after the timeout. */
	public static void waitFor(String what, long millis, BooleanSupplier condition) {
		Host.waitFor(what, millis, condition);
	}

	/** How many config syncs the phone has begun: each fetches config.json first. */
	public static int syncs(Gateway gateway) {
		return gateway.served("config.json");
	}

	/** Waits until the phone began a config sync after {@code before} ones and the sync has ended. */
	public static void waitSynced(Gateway gateway, int before) {
		waitFor("a config sync", 10000, () -> syncs(gateway) > before && SystemSync.getSystemSync().canSync());
	}

	/** Starts the manifest's launcher activity (the login screen) as the app starts, on Wi-Fi; its activities run under the manifest's application class. */
	public static LoginActivity startLogin() {
		Host.wifiConnected();
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		if (!LoginActivity.class.getName().equals(launch.getComponent().getClassName()))
			throw new AssertionError("the manifest's launcher is " + launch.getComponent());
		return Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
	}

	/** Logs in locally from the login screen and waits for the home page's configuration sync to end. */
	public static Phonev2HomePage loginToHome(Gateway gateway, String user, String password) {
		saveLogin(gateway, user, password);
		LoginActivity login = startLogin();
		login.findViewById(R.id.local_mode).performClick();
		Phonev2HomePage home = next(login, Phonev2HomePage.class, 30000).get();
		TextView title = (TextView) home.findViewById(R.id.theme);
		waitFor("config sync", 40000, () -> "客厅".equals(title.getText().toString()));
		return home;
	}

	/** Lets a config sync in flight end, then stops the SDK, the services the host runs and the gateway, as the app's exit does. */
	public static void end(Gateway gateway) {
		try {
			waitFor("the config sync to end", 10000, () -> SystemSync.getSystemSync().canSync());
		} catch (AssertionError stuck) {
			// stop it anyway
		}
		SmartHomeSDKMananger.setWillStopGuard(true);
		SmartHomeSDKMananger.stopSDK();
		Host.stopAll();
		if (gateway != null)
			gateway.stop();
	}

	/** Waits for the activity that {@code from} starts next, and starts it with a parcelled copy of the intent, as Android hands it on. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type, long millis) {
		Intent[] started = new Intent[1];
		waitFor(type.getSimpleName(), millis, () -> (started[0] = org.robolectric.Shadows.shadowOf(from).getNextStartedActivity()) != null);
		if (!started[0].getComponent().getClassName().equals(type.getName()))
			throw new AssertionError("started " + started[0].getComponent().getClassName());
		android.os.Parcel parcel = android.os.Parcel.obtain();
		started[0].writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		return Robolectric.buildActivity(type, copy).setup();
	}
}
