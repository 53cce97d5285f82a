// The host's part of the start: stands in for the phone that runs the app. Under Robolectric it starts, on loopback,
// the gateway stand-in (with the login settings a user saved for it), the push-registration stand-in and the upgrade
// server's stand-in (serving a package one version newer than the app); it starts the activity the manifest names as
// launcher (or the class given as -Dstart.activity), presses the views named in -Dstart.press in turn, following the
// activities they open, lets the app run, prints the window's view tree (and a dialog's) and writes the window to
// target/screen.png. Run it with `bash stubs/start [activity class] [view id ...]`.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gateway.Gateway;

import upgrade.UpgradeServer;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Gateway gateway;
		if (System.getProperty("start.press", "").contains("remote_mode")) {
			// the remote mode reaches the gateway through the XMPP server (prosody, stubs/xmpp/start) on loopback
			String sn = "gw00000000000000000000000001";
			if (new ProcessBuilder("bash", "stubs/xmpp/start", sn).inheritIO().start().waitFor() != 0)
				throw new IllegalStateException("stubs/xmpp/start failed");
			System.setProperty("javax.net.ssl.trustStore", System.getenv().getOrDefault("XMPP_DIR", "/tmp/smarthome-xmpp") + "/truststore.jks");
			System.setProperty("smarthome.xmpp.host", "localhost");
			gateway = Gateway.start("--tcp-port", "0", "--http-port", "0", "--sn", sn, "--xmpp", "localhost:5222");
		} else
			gateway = Gateway.start("--tcp-port", "0", "--http-port", "0");
		System.setProperty("smarthome.http.port", String.valueOf(gateway.httpPort()));
		app.getSharedPreferences("login", Context.MODE_PRIVATE).edit().putString("username", "admin").putString("password", "123456")
				.putBoolean("remember_passwd", true).putString("ip", "127.0.0.1").putInt("port", gateway.tcpPort())
				.putString("sn_number", gateway.sn()).commit();
		String[] v = app.getString(com.smarthome.phone.R.string.app_version).split("\\.");
		v[v.length - 1] = String.valueOf(Integer.parseInt(v[v.length - 1]) + 1);
		Path pkg = Files.createTempDirectory("upgrade").resolve("smarthome-" + String.join(".", v) + ".apk");
		UpgradeServer upgrade = UpgradeServer.start(Files.write(pkg, new byte[4096]));
		push.PushServer.start();
		Host.wifiConnected();
		System.out.println("gateway stand-in " + gateway.sn() + " on 127.0.0.1:" + gateway.tcpPort() + ", http " + gateway.httpPort());
		String name = System.getProperty("start.activity", "");
		Intent intent = name.isEmpty() ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
				: new Intent().setClassName(app, name.contains(".") ? name : "com.smarthome.phone.settings." + name);
		System.out.println("application: " + app.getClass().getName() + ", starting " + intent.getComponent().getClassName());
		Activity activity = start(intent);
		for (String id : System.getProperty("start.press", "").trim().split("\\s+")) {
			if (id.isEmpty())
				continue;
			System.out.println("press " + id);
			activity.findViewById(activity.getResources().getIdentifier(id, "id", app.getPackageName())).performClick();
			Activity from = activity;
			Intent[] next = new Intent[1];
			try {
				Host.waitFor("a new screen", 10000, () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
				activity = start(next[0]);
			} catch (AssertionError stays) {
				// the press opened no screen
			}
		}
		// let the app work: at least 3 s, and while a progress dialog (a login, a config sync) shows, up to a minute
		long settle = System.currentTimeMillis() + 3000;
		try {
			Host.waitFor("the app to settle", 60000, () -> System.currentTimeMillis() > settle
					&& !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog && ShadowDialog.getLatestDialog().isShowing()));
		} catch (AssertionError stillBusy) {
			System.out.println("still busy after a minute");
		}
		View root = activity.getWindow().getDecorView();
		print(root, "");
		android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing())
			print(dialog.getWindow().getDecorView(), "dialog ");
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen written to target/screen.png");
		Host.stopAll();
		gateway.stop();
		upgrade.stop();
	}

	private static Activity start(Intent intent) throws ClassNotFoundException {
		System.out.println("screen " + intent.getComponent().getClassName());
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
	}

	private static void print(View view, String indent) {
		String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		if (view.getVisibility() == View.VISIBLE)
			System.out.println(indent + view.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id) + text);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
	}
}
