// The host's part that Robolectric leaves to its caller: the phone is on Wi-Fi, services that the app starts are
// created and given their start commands (and destroyed when stopped), and the main looper runs while the app's
// threads work. Used by the start runner (AppStart) and the tests.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;

public final class Host {

	private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

	private Host() {
	}

	/** The phone is on Wi-Fi, as local login needs. */
	public static void wifiConnected() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** Runs the main looper once and delivers the service starts and stops the app asked for. */
	public static void run() {
		shadowOf(Looper.getMainLooper()).idle();
		ShadowApplication app = shadowOf((Application) RuntimeEnvironment.getApplication());
		for (Intent i; (i = app.getNextStoppedService()) != null;) {
			ServiceController<? extends Service> s = services.remove(component(i));
			if (s != null)
				s.destroy();
		}
		for (Intent i; (i = app.getNextStartedService()) != null;) {
			String name = component(i);
			if (name == null)
				continue;
			ServiceController<? extends Service> s = services.get(name);
			if (s == null) {
				try {
					s = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), i).create();
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
				services.put(name, s);
			}
			s.withIntent(i).startCommand(0, 1);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Stops every service still running (the end of the run). */
	public static void stopAll() {
		for (ServiceController<? extends Service> s : services.values())
			s.destroy();
		services.clear();
	}

	/** Runs the host until the condition holds; fails after the timeout. */
	public static void waitFor(String what, long millis, BooleanSupplier condition) {
		long end = System.nanoTime() + millis * 1000000L;
		while (true) {
			run();
			if (condition.getAsBoolean())
				return;
			if (System.nanoTime() > end)
				throw new AssertionError("timed out waiting for " + what);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	private static String component(Intent i) {
		if (i.getComponent() != null)
			return i.getComponent().getClassName();
		android.content.pm.ResolveInfo r = RuntimeEnvironment.getApplication().getPackageManager().resolveService(i, 0);
		return r == null ? null : r.serviceInfo.name;
	}
}
