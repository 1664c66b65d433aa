/*
 * The host's start (Android is stood in for by Robolectric): launches RazorNativeActivity through
 * create, start and resume, lets its main thread run, then finishes it, printing the app's log
 * and the stand-ins' to stdout. Run by the README's start command; not one of the tests.
 */
package com.tordeno.dev.raz0r.engine;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tordeno.dev.raz0r.RazorNativeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RunApp
{
	@Test
	public void run() throws InterruptedException
	{
		ShadowLog.stream = System.out;
		ActivityController<RazorNativeActivity> app = Robolectric.buildActivity(RazorNativeActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(200);
		app.pause().stop().destroy();
	}
}
