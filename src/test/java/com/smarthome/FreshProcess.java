/*
 * When Robolectric sets up a test's application state, loads every listed class through the
 * context class loader, which runs its static initialiser, and sets the named static field to
 * null. Each singleton is then rebuilt by the test that uses it. A missing class or field stops
 * setup with an IllegalStateException.
 */
package com.smarthome;

import java.lang.reflect.Field;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/** Each test runs as a fresh app process: the process-wide singletons that Robolectric does not reset start empty. */
public class FreshProcess implements TestEnvironmentLifecyclePlugin {

	private static final String[][] STATICS = {
			{ "android.support.v4.content.LocalBroadcastManager", "mInstance" },
			{ "com.smarthome.phone.util.SharedPreferenceHelper", "sp" },
			{ "com.smarthome.phone.util.SharedPreferenceHelper", "mInstance" },
			{ "com.smarthome.phone.util.TcpSocketServer", "mTcpSocketServer" },
			{ "com.smarthome.phone.scenery.SceneEdit", "mScene" } };

	@Override
	public void onSetupApplicationState() {
		try {
			ClassLoader loader = Thread.currentThread().getContextClassLoader();
			for (String[] s : STATICS) {
				Field f = Class.forName(s[0], true, loader).getDeclaredField(s[1]);
				f.setAccessible(true);
				f.set(null, null);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
