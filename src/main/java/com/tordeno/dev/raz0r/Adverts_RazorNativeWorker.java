/*
 * Routes advert requests from native code to registered providers and passes the host activity's
 * lifecycle on to each of them. Providers are stored by provider name. CacheAd, CanDoAd,
 * IsSupported and ShowAd look a provider up by that string and switch on an ad type string, and an
 * unknown name or type yields false. addProvider must run before onCreate, which hands each
 * provider this worker and starts the consent flow; onStart then marks adverts ready, which
 * CacheAd and ShowAd require. One banner layer lives in the activity's frame layout, sized from a
 * provider, hidden during interstitials and rebuilt when orientation flips.
 */
package com.tordeno.dev.raz0r;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdSize;

import java.util.HashMap;

public class Adverts_RazorNativeWorker extends RazorNativeWorker implements Adverts_RazorNativeWorkerInterface
{
	/**
	 * Saved in onCreate and used to post banner and consent work to the UI thread, so those calls
	 * need onCreate to have run first.
	 */
	private RazorNativeActivity m_RzActivity 	= null;
	/**
	 * Created in onCreate, so GetEUStatus and GetPersonalisationStatus depend on onCreate having
	 * run.
	 */
	private Consent			GDPR				= null;

	/**
	 * Keyed by getProviderName(), so a provider of a different class with an existing name
	 * replaces the earlier entry in put, while a second instance of the same class aborts in
	 * ensureSingleProvider.
	 */
	private HashMap<String, AdvertProviderInterface>	advertProviderList	= null;

	/**
	 * Holds whichever provider was passed to addProvider last; onCreate hands this one to the
	 * consent handler.
	 */
	private AdvertProviderInterface						m_ADMOB				= null;

	/**
	 * Becomes true only after onStart has reached every provider; until then CacheAd and ShowAd
	 * return false without calling any provider.
	 */
	private boolean			m_AdvertsReady			= false;
	private LinearLayout	m_BannerLayer			= null;
	private FrameLayout		m_ParentFrameLayout		= null;
	/**
	 * Name of the provider that last sized the banner layer. CreateBanner and orientation changes
	 * look it up again by this name. While it is empty the lookup fails and CreateBanner does
	 * nothing.
	 */
	private String			m_BannerProviderName	= "";
	private int				m_BannerHeightInPixels	= 0;
	private int				m_BannerWidthInPixels	= 0;
	/**
	 * Screen size captured when the layer was last sized; onSurfaceChanged compares the current
	 * size against it to detect an orientation flip.
	 */
	private int				m_ScreenHeightInPixels	= 0;
	private int				m_ScreenWidthInPixels	= 0;
	private AdSize			m_AdSize;

	/**
	 * Implemented in native code; each receives the integer ID that the provider passed to the
	 * matching Java callback.
	 */
	public native static void Adverts_InterstitialFinished(int ProviderID);
	public native static void Adverts_InterstitialStarted(int ProviderID);
	public native static void Adverts_VideoFinished(int ProviderID);
	public native static void Adverts_VideoStarted(int ProviderID);

	public Adverts_RazorNativeWorker()
	{
		super();
		advertProviderList = new HashMap<String,AdvertProviderInterface>();
	}

	// Works out the screen and banner dimensions so the banner layer can be created at the correct size.
	private void ComputeBannerHeight ( RazorNativeActivity activity, AdvertProviderInterface provider )
	{
		Display							display			= RazorNativeActivity.CurrentActivity.getWindowManager().getDefaultDisplay();
		DisplayMetrics					outMetrics		= new DisplayMetrics();

		display.getMetrics(outMetrics);

		float	density		= RazorNativeActivity.CurrentActivity.getResources().getDisplayMetrics().density;

		m_ScreenHeightInPixels  = outMetrics.heightPixels;
		m_ScreenWidthInPixels	= outMetrics.widthPixels;

		// The adaptive size query takes density-independent width, e.g. 1080 pixels at density
		// 2.75 gives 392 after the int cast.
		float	widthDIP		= m_ScreenWidthInPixels / density;

		m_AdSize				= AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, (int)widthDIP);

		// The provider sizes the banner from the raw pixel width, and its reported width and
		// height, not m_AdSize, set the layer size in CreateBannerLayer.
		provider.computeBannerDimensions(activity, m_ScreenWidthInPixels);

		m_BannerHeightInPixels	= provider.getBannerHeight();
		m_BannerWidthInPixels	= provider.getBannerWidth();
		m_BannerProviderName	= provider.getProviderName();
	}

	private AdvertProviderInterface FindAdvertProvider(String ProviderName)
	{
		// An unregistered name gives null, which is logged; every caller treats null as nothing to
		// do or as false.
		AdvertProviderInterface Provider = advertProviderList.get(ProviderName);
		if (Provider == null)
		{
			RazorNativeActivity.Debug("FindAdvertProvider(" + ProviderName + ") failed");
		}

		return (Provider);
	}

	private void callProviderOnActivityResult(RazorNativeActivity activity, int requestCode, int resultCode, Intent data)
	{
		for (AdvertProviderInterface entry: advertProviderList.values())
		{
			entry.onActivityResult(activity, requestCode, resultCode, data);
		}
	}

	private boolean callProviderOnBackPressed(RazorNativeActivity activity)
	{
		// Stops at the first provider that consumes the press, so providers later in the HashMap's
		// iteration order are not asked.
		for (AdvertProviderInterface entry: advertProviderList.values())
		{
			if (entry.onBackPressed() == true)
				return (true);
		}
		return (false);
	}

	private void callProviderOnCreate(RazorNativeActivity activity)
	{
		for (AdvertProviderInterface entry: advertProviderList.values())
		{
			// Each provider receives this worker before its own onCreate runs, so it already holds
			// the worker during that call.
			entry.setParentAdvertWorker(this);
			entry.onCreate(activity);
		}
	}

	private void callProviderOnDestroy(RazorNativeActivity activity)
	{
		for (AdvertProviderInterface entry: advertProviderList.values())
		{
			entry.onDestroy(activity);
		}

		advertProviderList.clear();
		advertProviderList = null;
	}

	private void callProviderOnPause(RazorNativeActivity activity)
	{
		for (AdvertProviderInterface entry: advertProviderList.values())
		{
			entry.onPause(activity);
		}
	}

	private void callProviderOnRestart(RazorNativeActivity activity)
	{
		for (AdvertProviderInterface entry: advertProviderList.values())
		{
			entry.onRestart(activity);
		}
	}

	private void callProviderOnResume(RazorNativeActivity activity)
	{
		for (AdvertProviderInterface entry: advertProviderList.values())
		{
			entry.onResume(activity);
		}
	}

	private void callProviderOnSaveInstanceState(RazorNativeActivity activity, Bundle outState)
	{
		for (AdvertProviderInterface entry: advertProviderList.values())
		{
			entry.onSaveInstanceState(activity, outState);
		}
	}

	private void callProviderOnStart(RazorNativeActivity activity)
	{
		for (AdvertProviderInterface entry: advertProviderList.values())
		{
			entry.onStart(activity);
		}
		// Set only once every provider has had onStart, which unlocks CacheAd and ShowAd.
		m_AdvertsReady	= true;
	}

	private void callProviderOnStop(RazorNativeActivity activity)
	{
		for (AdvertProviderInterface entry: advertProviderList.values())
		{
			entry.onStop(activity);
		}
	}

	// Guards against the same *type* of ad provider being registered twice.
	private void ensureSingleProvider(AdvertProviderInterface provider)
	{
	    for (AdvertProviderInterface entry: advertProviderList.values())
        {
            // Compares exact runtime classes, so two instances of one class are rejected even
            // under different names, while a subclass counts as a different class.
            Class entryClazz    = entry.getClass();
            Class providerClazz = provider.getClass();
            if (providerClazz.equals(entryClazz) == true)
            {
                String  pImples = providerClazz.getSimpleName();
                String  eImples = entryClazz.getSimpleName();
                Log.e("raz0r", "Error: Provider implementing " + pImples + " already registered. \n   Old Class: " + eImples + "\n   New Class: " + pImples);
                // Registration is aborted outright rather than skipped.
                throw new AssertionError("Abort");
            }
        }
    }

	@Override
	public boolean CacheAd(String ProviderID, String Type)
	{
		if (m_AdvertsReady == false)
			return (false);
					
		AdvertProviderInterface	provider = FindAdvertProvider(ProviderID);
		boolean	cached = false;
		if (provider != null)
		{
			// Banners are not cached here, so eAD_BANNER and unknown types return false.
			switch (Type)
			{
				case "eAD_INTER":
					cached = provider.cacheInterstitial();
					break;
				
				case "eAD_VIDEO":
					cached = provider.cacheVideo();
					break;
					
				case "eAD_BANNER":
					break;
			}
		}
		return (cached);
	}

	@Override
	public boolean CanDoAd(String ProviderID, String Type)
	{
		// Unlike CacheAd and ShowAd, this does not wait for onStart.
		AdvertProviderInterface	provider = FindAdvertProvider(ProviderID);
		
		boolean	available = false;
		if (provider != null)
		{
			switch (Type)
			{
				case "eAD_INTER":
					available = provider.canDoInterstitial();
					break;
				
				case "eAD_VIDEO":
					available = provider.canDoVideo();
					break;
					
				case "eAD_BANNER":
					available = provider.canDoBanner();
					break;
			}
		}
		return (available);
	}

	@Override
	public void CreateBanner ()
	{
		AdvertProviderInterface	provider = FindAdvertProvider(m_BannerProviderName);
		if (provider == null)
			return;

		provider.CreateBanner(m_RzActivity);
	}

	@Override
	public void CreateBannerLayer(RazorNativeActivity activity, AdvertProviderInterface provider)
	{
		// Any existing layer is torn down first, so the frame layout never holds more than one
		// banner layer from this worker.
		if (m_BannerLayer != null)
		{
			m_BannerLayer.removeAllViews();
			m_ParentFrameLayout.removeView(m_BannerLayer);
			m_ParentFrameLayout = null;
			m_BannerLayer = null;
		}

		// The layer is attached to the activity's shared frame layout and centres its content both
		// ways.
		m_ParentFrameLayout = RazorNativeActivity.framelayout;

		m_BannerLayer = new LinearLayout(RazorNativeActivity.CurrentActivity);
		m_BannerLayer.setBackgroundColor(Color.TRANSPARENT);
		m_BannerLayer.setOrientation(LinearLayout.VERTICAL);
		m_BannerLayer.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

		ComputeBannerHeight(activity, provider);
		// Sized exactly to the provider's banner in pixels, not to the screen.
		ViewGroup.LayoutParams layerLayoutParams = new ViewGroup.LayoutParams(m_BannerWidthInPixels, m_BannerHeightInPixels);
		m_ParentFrameLayout.addView(m_BannerLayer, layerLayoutParams);

		float	density		= RazorNativeActivity.CurrentActivity.getResources().getDisplayMetrics().density;
		float dipW = m_BannerWidthInPixels / density;
		float dipH = m_BannerHeightInPixels / density;
		RazorNativeActivity.Debug("Banner layer created " + m_BannerWidthInPixels + "," + m_BannerHeightInPixels + " (pixels) or " + (int)dipW + "," + (int)dipH + " (DIP)");
	}

	@Override
	public int GetBannerHeight()
	{
		// Returns 0 while no layer exists, even if a height was computed earlier.
		if (m_BannerLayer != null)
			return (m_BannerHeightInPixels);

		return (0);
	}

	public boolean GetEUStatus()
	{
		return(GDPR.GetEUStatus());
	}

	public boolean GetPersonalisationStatus()
	{
		return(GDPR.GetConsentStatus());
	}

	@Override
	public void InterstitialFinished(int iProviderID)
	{
		// The banner stays hidden for the length of an interstitial and is restored before native
		// code learns that it ended.
		SetBannerVisibility(true);
				
		Adverts_InterstitialFinished(iProviderID);
	}

	@Override
	public void InterstitialStarted(int iProviderID)
	{
		SetBannerVisibility(false);
		
		Adverts_InterstitialStarted(iProviderID);
	}

	@Override
	public boolean IsSupported(String ProviderID, String Type)
	{
		RazorNativeActivity.Debug(getClass().getSimpleName() + "::IsSupported() checking '"+ ProviderID +"' & '"+ Type +"'");
		AdvertProviderInterface	provider = FindAdvertProvider(ProviderID);

		boolean	supported = false;
		if (provider != null)
		{
			switch (Type)
			{
				case "eAD_INTER":
					supported = provider.supportsInterstitial();
					break;
				
				case "eAD_VIDEO":
					supported = provider.supportsVideo();
					break;
					
				case "eAD_BANNER":
					supported = provider.supportsBanner();
					break;
			}
		}
		return (supported);
	}

	@Override
	public void RemoveBanner ()
	{
		// Teardown edits the view hierarchy, so it runs on the UI thread, and the null check
		// happens there so that a layer already removed is skipped.
		m_RzActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run ()
			{
				if (m_BannerLayer == null)
					return;

				// Every registered provider is told to drop its banner, not only the one named in
				// m_BannerProviderName.
				for (AdvertProviderInterface entry: advertProviderList.values())
				{
					entry.removeBanner();
				}

				m_BannerLayer.removeAllViews();
				m_ParentFrameLayout.removeView(m_BannerLayer);
				m_ParentFrameLayout = null;
				m_BannerLayer = null;
			}
		});
	}

	@Override
	public void SetBannerVisibility(final boolean IsVisible)
	{
		// This first check runs on the calling thread; the posted task checks again because
		// RemoveBanner may clear the layer before the task runs.
		if (m_BannerLayer == null)
			return;

		if (IsVisible)
			RazorNativeActivity.Debug("Setting banner to VISIBLE.");
		else
			RazorNativeActivity.Debug("Setting banner to HIDDEN.");

		m_RzActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run ()
			{
				if (IsVisible)
				{
					if (m_BannerLayer == null)
						return;
					m_BannerLayer.setVisibility(View.VISIBLE);
				}
				else
				{
					if (m_BannerLayer == null)
						return;
					// GONE rather than INVISIBLE, so the hidden layer takes no layout space.
					m_BannerLayer.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public boolean ShowAd(String ProviderID, String Type)
	{
		if (m_AdvertsReady == false)
			return(false);

		AdvertProviderInterface	provider = FindAdvertProvider(ProviderID);
		
		boolean	adShown = false;
		if (provider != null)
		{
			switch (Type)
			{
				case "eAD_INTER":
					adShown = provider.showInterstitial();
					break;
				
				case "eAD_VIDEO":
					adShown = provider.showVideo();
					break;
					
				// Banners are not shown through this method, so eAD_BANNER returns false.
				case "eAD_BANNER":
					break;
			}
		}
		
		return(adShown);
	}

	public void ShowConsentForm ()
	{
		// The consent form is built and shown on the UI thread.
		m_RzActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run ()
			{
				GDPR.ShowForm();
			}
		});
	}
    

	@Override
	public void VideoFinished (int iProviderID)
	{
		Adverts_VideoFinished(iProviderID);
	}

	@Override
	public void VideoStarted (int iProviderID)
	{
		Adverts_VideoStarted(iProviderID);
	}

	/**
	 *  Chainable function to add a provider and register it.
	 *
	 * @param provider - a class which causes publication of some advertisements in this raz0r application.
	 *
	 * @return a reference to <code>this</code> to allow chaining of provider registration.
	 */
	public Adverts_RazorNativeWorker addProvider(AdvertProviderInterface provider)
	{
		// The class check runs before insertion, so a duplicate class aborts before the map
		// changes.
		ensureSingleProvider(provider);
		m_ADMOB = provider;
		advertProviderList.put(provider.getProviderName(), provider);
		return(this);
	}

	@Override
	public LinearLayout getBannerLayer() { return(m_BannerLayer); }

	@Override
	public void onActivityResult(RazorNativeActivity activity, int requestCode, int resultCode, Intent data)
	{
		callProviderOnActivityResult(activity, requestCode, resultCode, data);
	}

	@Override
	public boolean onBackPressed(RazorNativeActivity activity)
	{
		return( callProviderOnBackPressed(activity) );
	}

	@Override
	public void onCreate(RazorNativeActivity activity, Bundle savedInstanceState)
	{
		// Providers get onCreate before consent starts, so consent callbacks reach a provider that
		// is already created.
		m_RzActivity = activity;
		callProviderOnCreate(activity);

		GDPR = new Consent();
		GDPR.onCreate(activity, m_ADMOB);
	}

	@Override
	public void onDestroy(RazorNativeActivity activity)
	{
		callProviderOnDestroy(activity);
	}

	@Override
	public void onPause(RazorNativeActivity activity)
	{
		callProviderOnPause(activity);
	}

	@Override
	public void onRestart(RazorNativeActivity activity)
	{
		callProviderOnRestart(activity);
	}

	@Override
	public void onResume(RazorNativeActivity activity)
	{
		callProviderOnResume(activity);
	}

	@Override
	public void onSaveInstanceState(RazorNativeActivity activity, Bundle outState)
	{
		callProviderOnSaveInstanceState(activity, outState);
	}

	@Override
	public void onStart(RazorNativeActivity activity)
	{
		callProviderOnStart(activity);
	}

	@Override
	public void onStop(RazorNativeActivity activity)
	{
		callProviderOnStop(activity);
	}

	@Override
	public void onSurfaceChanged(int width, int height)
	{
		if (m_BannerLayer == null)
			return;

		Display display = RazorNativeActivity.CurrentActivity.getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		// Orientation is judged by width against height, and a square screen counts as landscape.
		// For example, 1080x2400 becoming 2400x1080 flips from portrait and rebuilds the layer,
		// while a resize that keeps orientation is ignored.
		boolean wasPortrait = (m_ScreenWidthInPixels < m_ScreenHeightInPixels);
		boolean isPortrait = (outMetrics.widthPixels < outMetrics.heightPixels);

		RazorNativeActivity.Debug("was: " + m_ScreenWidthInPixels + " " + m_ScreenHeightInPixels + " now: " + outMetrics.widthPixels + " " + outMetrics.heightPixels);

		if (wasPortrait == isPortrait)
		{
			RazorNativeActivity.Debug("Banner same orientation, returning.");
			return;
		}
		RazorNativeActivity.Debug("Banner different orientation, changing.");

		final AdvertProviderInterface provider = FindAdvertProvider(m_BannerProviderName);
		if (provider == null)
			return;

		m_RzActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run ()
			{
				// Rebuilding reruns ComputeBannerHeight, which also refreshes the stored screen
				// size used by the next comparison.
				CreateBannerLayer(m_RzActivity, provider);
			}
		});

	}

}
