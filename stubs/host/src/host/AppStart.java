// The host's part of the start: stands in for the phone that runs the app. Under Robolectric it starts the gateway
// stand-in on loopback with the login settings a user saved for it, starts the activity the manifest names as
// launcher (or the class given as -Dstart.activity), presses the views named in -Dstart.press in turn, following the
// activities they open, lets the app run, prints the window's view tree and writes the window to target/screen.png.
// Run it with `bash stubs/start [activity class] [view id ...]`.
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

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Gateway gateway = Gateway.start("--tcp-port", "0", "--http-port", "0");
		System.setProperty("smarthome.http.port", String.valueOf(gateway.httpPort()));
		app.getSharedPreferences("login", Context.MODE_PRIVATE).edit().putString("username", "admin").putString("password", "123456")
				.putBoolean("remember_passwd", true).putString("ip", "127.0.0.1").putInt("port", gateway.tcpPort())
				.putString("sn_number", gateway.sn()).commit();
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
		Host.waitFor("the app to settle", 60000, () -> true);
		long settle = System.currentTimeMillis() + 3000;
		Host.waitFor("the app to settle", 60000, () -> System.currentTimeMillis() > settle);
		View root = activity.getWindow().getDecorView();
		print(root, "");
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
