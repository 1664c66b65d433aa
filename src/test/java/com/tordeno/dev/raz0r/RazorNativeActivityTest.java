/*
 * Starts the activity through the full Android lifecycle and checks its static fields, the view
 * tree it builds, the workers it creates, and that the banner is resumed, paused and destroyed
 * along with it. It then steps through the EU guess's fallbacks from the SIM to the network to the
 * locale.
 */
package com.tordeno.dev.raz0r;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.FrameLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class RazorNativeActivityTest extends RazorTest
{
	@Test
	public void startCreatesTheWorkersAndForwardsTheLifecycle()
	{
		RazorNativeActivity activity = start();

		assertEquals("com.tordeno.dev.raz0r", RazorNativeActivity.GetThePackageName());
		assertSame(activity, RazorNativeActivity.CurrentActivity);
		// The FrameLayout is the content view's first child, and the banner layer is the
		// FrameLayout's first child, sized 320 by 50.
		assertSame(RazorNativeActivity.framelayout, ((FrameLayout)activity.findViewById(android.R.id.content)).getChildAt(0));
		Adverts_RazorNativeWorker adverts = RazorNativeActivity.GetWorker(Adverts_RazorNativeWorker.class);
		assertSame(adverts.getBannerLayer(), RazorNativeActivity.framelayout.getChildAt(0));
		assertEquals(320, adverts.getBannerLayer().getLayoutParams().width);
		assertEquals(50, adverts.getBannerLayer().getLayoutParams().height);
		assertTrue(RazorNativeActivity.GetWorker(IAP_Google.class) != null);
		assertTrue(log("AdSdk").contains("banner resumed ca-app-pub-0000000000000000/0000000001"));

		app.pause().stop().destroy();
		assertTrue(log("AdSdk").contains("banner paused ca-app-pub-0000000000000000/0000000001"));
		assertTrue(log("AdSdk").contains("banner destroyed ca-app-pub-0000000000000000/0000000001"));
	}

	@Test
	public void euGuessTakesTheSimThenTheNetworkThenTheLocale()
	{
		RazorNativeActivity activity = start();
		TelephonyManager telephony = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);

		// With no SIM or network country set the locale decides: US is outside the list and DE
		// inside.
		RuntimeEnvironment.setQualifiers("en-rUS");
		assertFalse(RazorNativeActivity.NeedsEUWarning(activity));
		RuntimeEnvironment.setQualifiers("de-rDE");
		assertTrue(RazorNativeActivity.NeedsEUWarning(activity));

		// A network country now wins over the DE locale, and a SIM country wins over the network;
		// "no" matches "NO" after upper-casing.
		shadowOf(telephony).setNetworkCountryIso("us");
		assertFalse(RazorNativeActivity.NeedsEUWarning(activity));
		shadowOf(telephony).setSimCountryIso("no");
		assertTrue(RazorNativeActivity.NeedsEUWarning(activity));
	}
}
