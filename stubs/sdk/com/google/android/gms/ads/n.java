/*
 * Stand-in for the ad SDK's interstitial ad (not served by any registry here): loads answer on
 * the main thread, and a shown ad closes as soon as the main thread runs it.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

public class n
{
	private final Handler m_Main = new Handler(Looper.getMainLooper());
	private String m_AdUnitId;
	private c_2 m_Listener;
	private boolean m_Loaded = false;

	public n(Context context)
	{
	}

	/** Sets the unit id. */
	public void e(String unitId)
	{
		m_AdUnitId = unitId;
	}

	/** Sets the listener. */
	public void c(c_2 listener)
	{
		m_Listener = listener;
	}

	/** Loads an ad for the request. */
	public void b(f request)
	{
		Log.d("AdSdk", "interstitial load " + m_AdUnitId + ", " + request);
		m_Main.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (TextUtils.isEmpty(m_AdUnitId))
				{
					m_Listener.onAdFailedToLoad(1);
					return;
				}
				m_Loaded = true;
				m_Listener.onAdLoaded();
			}
		});
	}

	/** Shows the loaded ad. */
	public void h()
	{
		Log.d("AdSdk", "interstitial show " + m_AdUnitId + " loaded=" + m_Loaded);
		if (!m_Loaded)
			return;
		m_Loaded = false;
		m_Main.post(new Runnable()
		{
			@Override
			public void run()
			{
				m_Listener.onAdOpened();
				m_Listener.onAdClosed();
			}
		});
	}
}
