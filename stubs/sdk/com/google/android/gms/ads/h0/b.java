/*
 * Stand-in for the ad SDK's rewarded ad (not served by any registry here): loads answer on the
 * main thread, and a shown ad earns its reward and closes as soon as the main thread runs it.
 */
package com.google.android.gms.ads.h0;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.f;

public class b
{
	private final Handler m_Main = new Handler(Looper.getMainLooper());
	private final String m_AdUnitId;
	private boolean m_Loaded = false;

	public b(Context context, String unitId)
	{
		m_AdUnitId = unitId;
	}

	/** Loads an ad for the request. */
	public void b(f request, final d_2 callback)
	{
		Log.d("AdSdk", "rewarded load " + m_AdUnitId + ", " + request);
		m_Main.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (TextUtils.isEmpty(m_AdUnitId))
				{
					callback.onRewardedAdFailedToLoad(1);
					return;
				}
				m_Loaded = true;
				callback.onRewardedAdLoaded();
			}
		});
	}

	/** Whether an ad is loaded. */
	public boolean a()
	{
		return m_Loaded;
	}

	/** Shows the loaded ad. */
	public void c(Activity activity, final c_2 callback)
	{
		Log.d("AdSdk", "rewarded show " + m_AdUnitId + " loaded=" + m_Loaded);
		final boolean loaded = m_Loaded;
		m_Loaded = false;
		m_Main.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (!loaded)
				{
					callback.onRewardedAdFailedToShow(0);
					return;
				}
				callback.onRewardedAdOpened();
				callback.onUserEarnedReward(new a());
				callback.onRewardedAdClosed();
			}
		});
	}
}
