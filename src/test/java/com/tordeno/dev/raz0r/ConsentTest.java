/*
 * Checks the consent flow in two regions. A de-DE device, flagged by the EU guess, is asked
 * through an AlertDialog; its choice reaches the other ad networks and the next banner request,
 * and is kept across a restart. An en-US device with a US SIM gets personalised ads and no form.
 * The last test checks that "admob:"-prefixed extra settings shape every banner request.
 */
package com.tordeno.dev.raz0r;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

public class ConsentTest extends RazorTest
{
	/** How the ad SDK names the device whose ANDROID_ID is "abc" (its MD5). */
	private static final String TEST_DEVICE = "90DAD17FCFF9DC007EECF3757E79146E";

	/**
	 * Scans the "AdSdk" log from the end, so it returns the latest "banner load" line, or null
	 * when no banner was requested.
	 */
	private static String lastBannerRequest()
	{
		List<String> ads = log("AdSdk");
		for (int i = ads.size() - 1; i >= 0; --i)
			if (ads.get(i).startsWith("banner load"))
				return (ads.get(i));
		return (null);
	}

	// Answers the consent form, once the start's own privacy settings are through.
	private static void choose(int button, String appLovin) throws InterruptedException
	{
		AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("no consent form", form);
		// Waits up to about five seconds, 500 sleeps of 10 ms, for the first message under that
		// tag, then clears the log so the await after the click can match only what the click
		// caused.
		for (int i = 0; i < 500 && log("AppLovin").isEmpty(); ++i)
			Thread.sleep(10);
		ShadowLog.clear();
		form.getButton(button).performClick();
		idle();
		await("AppLovin", "user consent " + appLovin);
	}

	@Test
	@Config(qualifiers = "de-rDE")
	public void euDeviceAsksAndChoosingPersonalisedTakesEffect() throws InterruptedException
	{
		start();
		Adverts_RazorNativeWorker adverts = RazorNativeActivity.GetWorker(Adverts_RazorNativeWorker.class);
		// Under de-DE the EU guess is true, and personalisation stays off until the form is
		// answered.
		assertTrue(adverts.GetEUStatus());
		assertFalse(adverts.GetPersonalisationStatus());

		choose(AlertDialog.BUTTON_POSITIVE, "true");
		assertTrue(adverts.GetPersonalisationStatus());
		await("Chartboost", "privacy consent YES_BEHAVIORAL");
		// A personalised request carries no "npa" extra, while a refusal adds npa=1, as the next
		// test checks.
		assertFalse(lastBannerRequest().contains("npa"));
	}

	@Test
	@Config(qualifiers = "de-rDE")
	public void choosingNonPersonalisedTakesEffectAndTheFormAsksAgain() throws InterruptedException
	{
		start();
		Adverts_RazorNativeWorker adverts = RazorNativeActivity.GetWorker(Adverts_RazorNativeWorker.class);
		choose(AlertDialog.BUTTON_NEGATIVE, "false");
		assertFalse(adverts.GetPersonalisationStatus());
		await("Chartboost", "privacy consent NO_BEHAVIORAL");
		assertTrue(lastBannerRequest().contains("npa=1"));

		// The form can be shown again on request; it needs idle before it appears.
		adverts.ShowConsentForm();
		idle();
		choose(AlertDialog.BUTTON_POSITIVE, "true");
		assertTrue(adverts.GetPersonalisationStatus());

		// After a full teardown and a fresh start the stored positive answer is used with no form,
		// and the new banner request is personalised.
		app.pause().stop().destroy();
		ShadowAlertDialog.reset();
		start();
		assertNull("the stored status needs no form", ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(RazorNativeActivity.GetWorker(Adverts_RazorNativeWorker.class).GetPersonalisationStatus());
		assertFalse(lastBannerRequest().contains("npa"));
	}

	@Test
	@Config(qualifiers = "en-rUS")
	public void nonEuDeviceServesPersonalisedWithoutAForm()
	{
		TelephonyManager telephony = (TelephonyManager)RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		// The SIM country is read first by the EU guess, so "us" decides the answer whatever the
		// locale.
		shadowOf(telephony).setSimCountryIso("us");
		start();
		Adverts_RazorNativeWorker adverts = RazorNativeActivity.GetWorker(Adverts_RazorNativeWorker.class);

		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(adverts.GetEUStatus());
		assertTrue(adverts.GetPersonalisationStatus());
		// The whole request line is compared: the default banner unit at 320x50 dp, not a test
		// device, and no extras.
		assertEquals("banner load ca-app-pub-0000000000000000/0000000001 320x50dp, test device false, extras null", lastBannerRequest());
	}

	@Test
	@Config(qualifiers = "en-rUS")
	public void extraSettingsReachEveryRequest()
	{
		RazorNativeActivity activity = start();
		Bundle settings = new Bundle();
		settings.putString("admob:test_device_id", TEST_DEVICE);
		settings.putString("admob:max_ad_content_rating", "G");
		settings.putBoolean("admob:is_designed_for_families", true);
		settings.putString("chartboost:ignored", "x");
		AdvertProvider_AdMob admob = new AdvertProvider_AdMob("app", "banner", null, null, settings);
		// A second worker with its own provider is created on the running activity only to send a
		// request built from the settings bundle.
		new Adverts_RazorNativeWorker().addProvider(admob).onCreate(activity, null);
		idle();
		String request = lastBannerRequest();
		assertTrue(request, request.startsWith("banner load banner 320x50dp, test device true"));
		assertTrue(request, request.contains("max_ad_content_rating=G"));
		assertTrue(request, request.contains("is_designed_for_families=true"));
		// Only "admob:" keys are read, and they are stored without the prefix; the key with
		// another prefix is skipped.
		assertFalse("keys are stored without the prefix", request.contains("admob:"));
		assertFalse(request, request.contains("ignored"));

		// The bundle is read again on each ServeAds, so an empty test device id now turns the
		// test-device flag off.
		settings.putString("admob:test_device_id", "");
		admob.ServeAds();
		assertTrue(lastBannerRequest().contains("test device false"));

		settings.putString("admob:unknown", "x");
		// An unknown "admob:" key fails an assertion instead of being passed on.
		assertThrows(AssertionError.class, admob::ServeAds);
	}
}
