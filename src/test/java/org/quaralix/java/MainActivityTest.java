/*
 * Exercises MainActivity under Robolectric: how it passes broadcasts and activity results to the
 * native bridge, and how its static entry points launch, query and broadcast to other packages.
 * ShadowMainActivityJavaNatives records each native call in order as "method value", and
 * assertCalls compares the whole list, so any extra or missing call fails a test. setUp clears
 * that list and builds a fresh activity before each test. install makes a package look installed.
 * Work queued on the main looper is checked only after idling it, sometimes for a set time.
 */
package org.quaralix.java;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	/**
	 * Index order matters: the relay test pairs index 0 with "barcode", 1 with "log" and 2 with
	 * "version".
	 */
	private static final String[] ACTIONS = {
		"com.telpo.tps550.api.demo.BARCODE_SCAN_RESULT",
		"com.telpo.tps550.api.demo.SAVE_LOG_STRING",
		"com.telpo.tps550.api.demo.VERSION_RESULT"};

	private Application app;
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void setUp()
	{
		// The list is static and shared by all tests, so it must be emptied before each one.
		ShadowMainActivityJavaNatives.calls.clear();
		app = RuntimeEnvironment.getApplication();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	/**
	 * Registers a launcher activity for the package in the shadow package manager, so a
	 * launch-intent lookup for it finds one.
	 */
	private void install(String packageName, String className)
	{
		ComponentName component = new ComponentName(packageName, className);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
	}

	private void assertCalls(String... calls)
	{
		assertEquals(Arrays.asList(calls), ShadowMainActivityJavaNatives.calls);
	}

	@Test
	public void start()
	{
		assertEquals("ru.quaralix.handy.phone6", app.getPackageName());
		for (String action : ACTIONS)
		{
			assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(action)));
		}
		// After destroy, no receiver may remain for any of the actions.
		controller.pause().stop().destroy();
		for (String action : ACTIONS)
		{
			assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(action)));
		}
	}

	@Test
	public void relaysScannerServiceBroadcasts()
	{
		for (String action : ACTIONS)
		{
			// These carry no extras, and the exact list checked below expects no call from them.
			app.sendBroadcast(new Intent(action));
		}
		app.sendBroadcast(new Intent(ACTIONS[0]).putExtra("barcode", "4601234567890"));
		app.sendBroadcast(new Intent(ACTIONS[1]).putExtra("log", "scanner ready"));
		app.sendBroadcast(new Intent(ACTIONS[2]).putExtra("version", "2.1"));
		// Broadcasts reach receivers only when the main looper runs.
		shadowOf(Looper.getMainLooper()).idle();
		assertCalls("sendBarcodeResult 4601234567890", "sendLogMessage scanner ready",
			"sendServiceVersionResult 2.1");
	}

	@Test
	public void scansBarcode()
	{
		MainActivity.startBarcodeScanner();
		// With no scanner package installed, nothing is launched.
		assertNull(shadowOf(activity).getNextStartedActivity());

		install("com.telpo.tps550.api", "com.telpo.tps550.api.barcode.Capture");
		MainActivity.startBarcodeScanner();
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("com.telpo.tps550.api.barcode.Capture", started.intent.getComponent().getClassName());
		assertEquals(292, started.requestCode);
		// Within two seconds of launching, exactly two toasts are expected, the latest with this
		// text.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("РАЗМЕСТИТЕ ШТРИХКОД В РАМКЕ", ShadowToast.getTextOfLatestToast());

		// A result with code 0 and a "qrCode" extra is passed on as a barcode. The unchanged toast
		// count over the next four seconds shows the toasts stopped.
		shadowOf(activity).receiveResult(started.intent, 0, new Intent().putExtra("qrCode", "QR-42"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(2, ShadowToast.shownToastCount());
		assertCalls("sendBarcodeResult QR-42");

		// A scan started and then cut short by destroy must show no further toasts.
		MainActivity.startBarcodeScanner();
		controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(2, ShadowToast.shownToastCount());
	}

	@Test
	public void sendsApiServerBroadcast()
	{
		MainActivity.sendApiServerBroadcast("com.zcs.ttlicn_apiservice.GET_VERSION", "from", "phone6");
		Intent sent = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals("com.zcs.ttlicn_apiservice.GET_VERSION", sent.getAction());
		assertEquals("phone6", sent.getStringExtra("from"));
	}

	@Test
	public void reportsSdCardPath()
	{
		MainActivity.getSdCardPath("");
		assertCalls("sendSdCardPath " + Environment.getExternalStorageDirectory());
	}

	@Test
	public void startsExternalService()
	{
		// With the service package absent, only this log marker is sent.
		MainActivity.startExternalService("");
		assertCalls("sendLogMessage NO_INTENT_FOR_START_SERVICE");

		install("com.zcs.ttlicn_apiservice", "com.zcs.ttlicn_apiservice.MainActivity");
		MainActivity.startExternalService("");
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.zcs.ttlicn_apiservice", started.getComponent().getPackageName());
		// FLAG_ACTIVITY_NEW_TASK must be set on the launch intent.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void checksSdkServiceInstalled()
	{
		MainActivity.checkSdkServiceInstalled("");
		install("com.zcs.ttlicn_apiservice", "com.zcs.ttlicn_apiservice.MainActivity");
		MainActivity.checkSdkServiceInstalled("");
		// The result is reported as "0" before the install and "1" after it.
		assertCalls("sendCheckSdkServiceInstalledResult 0", "sendCheckSdkServiceInstalledResult 1");
	}
}
