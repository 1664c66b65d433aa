/*
 * Keeps the running activity in static fields, so native-side calls such as GetWorker and
 * GetThePackageName can reach it without a reference. onCreate sets those fields and a full-screen
 * FrameLayout, builds the advert worker with its AdMob provider and then the purchase worker, and
 * calls onCreate on each. Every later lifecycle call, size change and back press goes to the
 * workers in that same list order.
 */
package com.tordeno.dev.raz0r;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Hosts the game. Creates the workers that join the native side to Android's services and
 * forwards every lifecycle call to them.
 */
public class RazorNativeActivity extends Activity
{
	/**
	 * Replaced on each onCreate and never cleared in this class; GetWorker and GetThePackageName
	 * throw NullPointerException if called before the first onCreate.
	 */
	public static RazorNativeActivity	CurrentActivity			= null;
	public static FrameLayout			framelayout				= null;
	public static boolean				NativeSideInitialised	= false;

	// The EU member states and the rest of the EEA, by ISO 3166 country code.
	private static final List<String>	EU_COUNTRIES			= Arrays.asList(
		"AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT",
		"LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO");

	private ArrayList<RazorNativeWorker>	m_Workers		= new ArrayList<RazorNativeWorker>();

	public static void Debug(String message)
	{
		Log.d("raz0r", message);
	}

	public static String GetThePackageName()
	{
		return (CurrentActivity.getPackageName());
	}

	/** The worker of that class that the current activity created, for the native side to call. */
	public static <T extends RazorNativeWorker> T GetWorker(Class<T> workerClass)
	{
		// The first instance match wins, so asking for RazorNativeWorker itself returns the advert
		// worker, which was added first; the answer is null when nothing matches.
		for (RazorNativeWorker worker : CurrentActivity.m_Workers)
			if (workerClass.isInstance(worker))
				return (workerClass.cast(worker));
		return (null);
	}

	// A guess from the SIM's country, else the network's, else the locale's.
	public static boolean NeedsEUWarning(RazorNativeActivity activity)
	{
		TelephonyManager	telephony	= (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
		String				country		= telephony.getSimCountryIso();

		if (country == null || country.isEmpty())
			country = telephony.getNetworkCountryIso();
		if (country == null || country.isEmpty())
			country = activity.getResources().getConfiguration().getLocales().get(0).getCountry();

		// Upper-casing with Locale.ROOT makes a SIM code "no" match "NO"; an empty locale country
		// matches nothing and gives false.
		return (EU_COUNTRIES.contains(country.toUpperCase(Locale.ROOT)));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Debug("RazorNativeActivity created");

		// The banner layer is built while the workers are created, so these come first.
		CurrentActivity	= this;
		framelayout		= new FrameLayout(this);
		setContentView(framelayout);
		framelayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener()
		{
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
			{
				// Only a change in width or height reaches the workers, not a move; for example
				// bounds 1080 by 1920 turning into 1920 by 1080 send onSurfaceChanged(1920, 1080).
				if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop)
					for (RazorNativeWorker worker : m_Workers)
						worker.onSurfaceChanged(right - left, bottom - top);
			}
		});

		AdvertProvider_AdMob admob = new AdvertProvider_AdMob(getString(R.string.admob_app_id),
				getString(R.string.admob_banner_unit_id), getString(R.string.admob_interstitial_unit_id),
				getString(R.string.admob_reward_unit_id));
		// Added first, so the advert worker gets every lifecycle call and the back press before
		// IAP_Google.
		m_Workers.add(new Adverts_RazorNativeWorker().addProvider(admob));
		m_Workers.add(new IAP_Google());

		for (RazorNativeWorker worker : m_Workers)
			worker.onCreate(this, savedInstanceState);

		// Set only once every worker's onCreate has returned; nothing in this class sets it back
		// to false.
		NativeSideInitialised = true;
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		for (RazorNativeWorker worker : m_Workers)
			worker.onStart(this);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		for (RazorNativeWorker worker : m_Workers)
			worker.onStop(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		for (RazorNativeWorker worker : m_Workers)
			worker.onPause(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		for (RazorNativeWorker worker : m_Workers)
			worker.onResume(this);
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		for (RazorNativeWorker worker : m_Workers)
			worker.onRestart(this);
	}

	@Override
	protected void onDestroy()
	{
		for (RazorNativeWorker worker : m_Workers)
			worker.onDestroy(this);
		// Workers hear of the destroy before super.onDestroy runs, the reverse of the other calls,
		// where super goes first.
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		for (RazorNativeWorker worker : m_Workers)
			worker.onSaveInstanceState(this, outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		for (RazorNativeWorker worker : m_Workers)
			worker.onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed()
	{
		// The first worker that answers true takes the press and the later ones are not asked;
		// only when none takes it does the activity's own back handling run.
		for (RazorNativeWorker worker : m_Workers)
			if (worker.onBackPressed(this))
				return;
		super.onBackPressed();
	}
}
