/*
 * Stand-in for the ad server behind the ad SDK's rewarded ad (see AdServer): a shown ad earns its
 * reward and closes as soon as the main thread runs it; an ad that is not loaded fails to show.
 */
package adserver;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(RewardedAd.class)
public class ShadowRewardedAd
{
	private String m_AdUnitId;
	private boolean m_Loaded = false;

	@Implementation
	protected void __constructor__(Context context, String adUnitId)
	{
		m_AdUnitId = adUnitId;
	}

	@Implementation
	protected void loadAd(AdRequest request, final RewardedAdLoadCallback callback)
	{
		Log.d("AdSdk", "rewarded load " + m_AdUnitId + ", " + AdServer.describe(request));
		AdServer.MAIN.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (!AdServer.fills(m_AdUnitId))
				{
					callback.onRewardedAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
					return;
				}
				m_Loaded = true;
				callback.onRewardedAdLoaded();
			}
		});
	}

	@Implementation
	protected boolean isLoaded()
	{
		return (m_Loaded);
	}

	@Implementation
	protected void show(Activity activity, final RewardedAdCallback callback)
	{
		Log.d("AdSdk", "rewarded show " + m_AdUnitId + " loaded=" + m_Loaded);
		final boolean loaded = m_Loaded;
		m_Loaded = false;
		AdServer.MAIN.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (!loaded)
				{
					callback.onRewardedAdFailedToShow(RewardedAdCallback.ERROR_CODE_NOT_READY);
					return;
				}
				callback.onRewardedAdOpened();
				callback.onUserEarnedReward(RewardItem.DEFAULT_REWARD);
				callback.onRewardedAdClosed();
			}
		});
	}
}
