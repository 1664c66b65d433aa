/*
 * Stand-in for the ad SDK's banner view (not served by any registry here): a load logs the
 * request and then shows a plain solid placeholder in place of the banner.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

public class i extends View
{
	private g m_AdSize;
	private String m_AdUnitId;

	public i(Context context)
	{
		super(context);
	}

	public void setAdSize(g size)
	{
		m_AdSize = size;
	}

	public void setAdUnitId(String unitId)
	{
		m_AdUnitId = unitId;
	}

	/** Loads a banner for the request; it shows once the main thread runs. */
	public void b(f request)
	{
		Log.d("AdSdk", "banner load " + m_AdUnitId + " " + m_AdSize.d() + "x" + m_AdSize.b() + "dp, " + request);
		post(new Runnable()
		{
			@Override
			public void run()
			{
				setBackgroundColor(Color.rgb(255, 140, 0));
				Log.d("AdSdk", "banner shown " + m_AdUnitId);
			}
		});
	}

	/** Destroy. */
	public void a()
	{
		Log.d("AdSdk", "banner destroyed " + m_AdUnitId);
	}

	/** Pause. */
	public void c()
	{
		Log.d("AdSdk", "banner paused " + m_AdUnitId);
	}

	/** Resume. */
	public void d()
	{
		Log.d("AdSdk", "banner resumed " + m_AdUnitId);
	}
}
