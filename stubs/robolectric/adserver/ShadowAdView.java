/*
 * Stand-in for the ad server behind the ad SDK's banner view (see AdServer): a load shows a plain
 * solid placeholder in place of the banner; pause, resume and destroy are logged.
 */
package adserver;

import android.graphics.Color;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowViewGroup;

/** Shadows the banner view's base class, whose methods AdView's own call through to. */
@Implements(className = "com.google.android.gms.ads.BaseAdView", isInAndroidSdk = false)
public class ShadowAdView extends ShadowViewGroup
{
	@RealObject
	private AdView m_View;

	@Implementation
	protected void loadAd(AdRequest request)
	{
		AdSize size = m_View.getAdSize();
		Log.d("AdSdk", "banner load " + m_View.getAdUnitId() + " " + size.getWidth() + "x" + size.getHeight() + "dp, " + AdServer.describe(request));
		AdServer.MAIN.post(new Runnable()
		{
			@Override
			public void run()
			{
				m_View.setBackgroundColor(Color.rgb(255, 140, 0));
				Log.d("AdSdk", "banner shown " + m_View.getAdUnitId());
			}
		});
	}

	@Implementation
	protected void pause()
	{
		Log.d("AdSdk", "banner paused " + m_View.getAdUnitId());
	}

	@Implementation
	protected void resume()
	{
		Log.d("AdSdk", "banner resumed " + m_View.getAdUnitId());
	}

	@Implementation
	protected void destroy()
	{
		Log.d("AdSdk", "banner destroyed " + m_View.getAdUnitId());
	}
}
