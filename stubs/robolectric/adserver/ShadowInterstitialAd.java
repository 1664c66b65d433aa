/*
 * Stand-in for the ad server behind the ad SDK's interstitial ad (see AdServer): a shown ad opens
 * and closes as soon as the main thread runs it.
 */
package adserver;

import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(InterstitialAd.class)
public class ShadowInterstitialAd
{
	@RealObject
	private InterstitialAd m_Ad;
	private boolean m_Loaded = false;

	@Implementation
	protected void loadAd(AdRequest request)
	{
		Log.d("AdSdk", "interstitial load " + m_Ad.getAdUnitId() + ", " + AdServer.describe(request));
		AdServer.MAIN.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (!AdServer.fills(m_Ad.getAdUnitId()))
				{
					m_Ad.getAdListener().onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
					return;
				}
				m_Loaded = true;
				m_Ad.getAdListener().onAdLoaded();
			}
		});
	}

	@Implementation
	protected void show()
	{
		Log.d("AdSdk", "interstitial show " + m_Ad.getAdUnitId() + " loaded=" + m_Loaded);
		if (!m_Loaded)
			return;
		m_Loaded = false;
		AdServer.MAIN.post(new Runnable()
		{
			@Override
			public void run()
			{
				m_Ad.getAdListener().onAdOpened();
				m_Ad.getAdListener().onAdClosed();
			}
		});
	}
}
