/*
 * Drives the advert worker inside an activity started as in RazorTest and checks what the native
 * side sees for each ad type: support and readiness answers, interstitial and rewarded video
 * caching and showing, the banner's size, visibility, removal and rotation, and the assertions
 * that stop a bad setup. Calls that reach the native side are read from the "Engine" log, and
 * idle() runs wherever a load or show answer must first be delivered on the main looper.
 */
package com.tordeno.dev.raz0r;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AdvertsTest extends RazorTest
{
	@Test
	public void queriesAnswerFromTheProvidersState()
	{
		start();
		Adverts_RazorNativeWorker adverts = RazorNativeActivity.GetWorker(Adverts_RazorNativeWorker.class);

		// Support is a fixed answer per type for eAD_ADMOB, while readiness needs a loaded ad, so
		// straight after start only the banner is ready; an unknown provider id answers false to
		// both.
		assertTrue(adverts.IsSupported("eAD_ADMOB", "eAD_BANNER"));
		assertTrue(adverts.IsSupported("eAD_ADMOB", "eAD_INTER"));
		assertTrue(adverts.IsSupported("eAD_ADMOB", "eAD_VIDEO"));
		assertTrue(adverts.CanDoAd("eAD_ADMOB", "eAD_BANNER"));
		assertFalse(adverts.CanDoAd("eAD_ADMOB", "eAD_INTER"));
		assertFalse(adverts.CanDoAd("eAD_ADMOB", "eAD_VIDEO"));
		assertFalse(adverts.IsSupported("eAD_OTHER", "eAD_BANNER"));
		assertFalse(adverts.CanDoAd("eAD_OTHER", "eAD_BANNER"));
	}

	@Test
	public void interstitialIsCachedAndShownWithTheBannerHidden()
	{
		start();
		Adverts_RazorNativeWorker adverts = RazorNativeActivity.GetWorker(Adverts_RazorNativeWorker.class);

		// The load answer is delivered on the main looper, so CanDoAd turns true only after
		// idle().
		adverts.CacheAd("eAD_ADMOB", "eAD_INTER");
		idle();
		assertTrue(adverts.CanDoAd("eAD_ADMOB", "eAD_INTER"));

		assertTrue(adverts.ShowAd("eAD_ADMOB", "eAD_INTER"));
		// Showing hides the banner layer at once and reports the start with 1; after idle the
		// finish also reports 1, the banner is back and a fresh interstitial is ready.
		assertEquals(View.GONE, adverts.getBannerLayer().getVisibility());
		assertTrue(log("Engine").contains("Adverts_InterstitialStarted(1)"));

		idle();
		assertTrue(log("Engine").contains("Adverts_InterstitialFinished(1)"));
		assertEquals(View.VISIBLE, adverts.getBannerLayer().getVisibility());
		assertTrue(adverts.CanDoAd("eAD_ADMOB", "eAD_INTER"));
	}

	@Test
	public void interstitialErrors()
	{
		// Built with create() only, so onStart has not run and the worker refuses both to cache
		// and to show.
		RazorNativeActivity created = Robolectric.buildActivity(RazorNativeActivity.class).create().get();
		Adverts_RazorNativeWorker adverts = RazorNativeActivity.GetWorker(Adverts_RazorNativeWorker.class);
		assertFalse("before onStart", adverts.CacheAd("eAD_ADMOB", "eAD_INTER"));
		assertFalse("before onStart", adverts.ShowAd("eAD_ADMOB", "eAD_INTER"));

		adverts.onStart(created);
		// A show with nothing cached fails but still reports a finish, with 0 in place of 1.
		assertFalse("none cached", adverts.ShowAd("eAD_ADMOB", "eAD_INTER"));
		assertTrue(log("Engine").contains("Adverts_InterstitialFinished(0)"));

		// An empty interstitial unit id makes the load fail; the error reaches the "raz0r" log
		// with the provider name in front, as DebugMessageAds writes it.
		Adverts_RazorNativeWorker failing = new Adverts_RazorNativeWorker().addProvider(new AdvertProvider_AdMob("app", null, "", null));
		failing.onCreate(created, null);
		failing.onStart(created);
		failing.CacheAd("eAD_ADMOB", "eAD_INTER");
		idle();
		assertFalse(failing.CanDoAd("eAD_ADMOB", "eAD_INTER"));
		assertTrue(log("raz0r").contains("eAD_ADMOB: onAdFailedToLoad (ErrorCode:1 Invalid request)"));
	}

	@Test
	public void rewardedVideoIsCachedShownAndRewarded()
	{
		start();
		Adverts_RazorNativeWorker adverts = RazorNativeActivity.GetWorker(Adverts_RazorNativeWorker.class);

		assertTrue(adverts.CacheAd("eAD_ADMOB", "eAD_VIDEO"));
		idle();
		assertTrue(adverts.CanDoAd("eAD_ADMOB", "eAD_VIDEO"));

		assertTrue(adverts.ShowAd("eAD_ADMOB", "eAD_VIDEO"));
		idle();
		assertTrue(log("Engine").contains("Adverts_VideoStarted(1)"));
		assertTrue(log("Engine").contains("Adverts_VideoFinished(1)"));
		// Once a rewarded video ends another is loaded, so CanDoAd is true again after idle.
		assertTrue("a new video is cached", adverts.CanDoAd("eAD_ADMOB", "eAD_VIDEO"));

		assertTrue(adverts.ShowAd("eAD_ADMOB", "eAD_VIDEO"));
		// Two shows issued before idle both answer true; the second ends with VideoFinished(0),
		// where the first ended with 1.
		assertTrue("shown again before the first show ran", adverts.ShowAd("eAD_ADMOB", "eAD_VIDEO"));
		idle();
		assertTrue("the second show ends too", log("Engine").contains("Adverts_VideoFinished(0)"));
	}

	@Test
	public void bannerIsSizedHiddenRemovedRebuiltAndRotated()
	{
		RazorNativeActivity activity = start();
		Adverts_RazorNativeWorker adverts = RazorNativeActivity.GetWorker(Adverts_RazorNativeWorker.class);
		// In portrait the banner is 320 wide and 50 high; after the rotation below the layer's
		// width becomes 470.
		assertEquals(50, adverts.GetBannerHeight());
		assertEquals(320, adverts.getBannerLayer().getLayoutParams().width);

		adverts.SetBannerVisibility(false);
		assertEquals(View.GONE, adverts.getBannerLayer().getVisibility());
		adverts.SetBannerVisibility(true);
		assertEquals(View.VISIBLE, adverts.getBannerLayer().getVisibility());

		// RemoveBanner empties the frame layout, drops the height to 0 and makes banners
		// unsupported until CreateBanner restores both.
		adverts.RemoveBanner();
		assertEquals(0, adverts.GetBannerHeight());
		assertFalse(adverts.IsSupported("eAD_ADMOB", "eAD_BANNER"));
		assertEquals(0, RazorNativeActivity.framelayout.getChildCount());

		adverts.CreateBanner();
		assertEquals(50, adverts.GetBannerHeight());
		assertTrue(adverts.IsSupported("eAD_ADMOB", "eAD_BANNER"));

		// Changing the qualifiers alone does not reach the activity; configurationChange delivers
		// the change and idle lets the following layout pass finish.
		RuntimeEnvironment.setQualifiers("+land");
		app.configurationChange(new Configuration(activity.getResources().getConfiguration()));
		idle();
		assertEquals(470, adverts.getBannerLayer().getLayoutParams().width);
	}

	@Test
	public void guardsStopStartUp()
	{
		start();
		Adverts_RazorNativeWorker adverts = RazorNativeActivity.GetWorker(Adverts_RazorNativeWorker.class);
		// Each of these setups fails an assertion: a second provider whose app id differs from the
		// first one's, a provider with no app id, and a provider built from an app id alone.
		assertThrows(AssertionError.class, () -> adverts.addProvider(new AdvertProvider_AdMob("other app", "unit", null, null)));
		assertThrows(AssertionError.class, () -> new AdvertProvider_AdMob(null, "unit", null, null).onCreate(app.get()));
		assertThrows(AssertionError.class, () -> new AdvertProvider_AdMob("app").onCreate(app.get()));
	}
}
