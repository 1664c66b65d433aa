package com.tordeno.dev.raz0r;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the game as Android does and reads what reached the native side and the stand-ins
 * from their logs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class RazorTest
{
	protected ActivityController<RazorNativeActivity> app;

	protected RazorNativeActivity start()
	{
		// A device of its own id, which the ad SDK counts as a test device only when a request names it.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "abc");
		app = Robolectric.buildActivity(RazorNativeActivity.class).setup();
		idle();
		return (app.get());
	}

	protected static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static List<String> log(String tag)
	{
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			messages.add(item.msg);
		return (messages);
	}

	/** Waits for a message that a worker's own thread logs. */
	protected static void await(String tag, String message) throws InterruptedException
	{
		for (int i = 0; i < 500 && !log(tag).contains(message); ++i)
			Thread.sleep(10);
		assertTrue(tag + " has no '" + message + "' in " + log(tag), log(tag).contains(message));
	}
}
