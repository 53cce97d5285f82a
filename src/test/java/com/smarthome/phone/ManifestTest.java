package com.smarthome.phone;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ManifestTest {

	@Test
	public void applicationAndLauncherResolveFromTheManifest() {
		Context app = RuntimeEnvironment.getApplication();
		assertEquals(Phonev2Application.class, app.getClass());
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals("com.smarthome.phone.settings.LoginActivity", launch.getComponent().getClassName());
	}
}
