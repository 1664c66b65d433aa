/*
 * Stand-in for the consent SDK's consent information (not served by any registry here). The
 * status lives in the app's SharedPreferences, and the server's location lookup is stood in for
 * by the device locale's country.
 */
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

public class ConsentInformation
{
	private static final List<String> EEA = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ", "DK",
			"EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT",
			"RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO");

	private final Context m_Context;
	private final SharedPreferences m_Store;

	private ConsentInformation(Context context)
	{
		m_Context = context;
		m_Store = context.getSharedPreferences("consent", Context.MODE_PRIVATE);
	}

	/** The app's consent information. */
	public static ConsentInformation getInstance(Context context)
	{
		return new ConsentInformation(context.getApplicationContext());
	}

	/** Looks up the consent status for the publishers; answers on the main thread. */
	public void requestConsentInfoUpdate(final String[] publisherIds, final ConsentInfoUpdateListener listener)
	{
		Log.d("ConsentSdk", "consent lookup for " + Arrays.toString(publisherIds));
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				if (publisherIds == null || publisherIds.length == 0)
				{
					Log.d("ConsentSdk", "consent lookup failed: no publisher id");
					listener.onFailedToUpdateConsentInfo("No publisher id");
					return;
				}
				ConsentStatus status = getConsentStatus();
				Log.d("ConsentSdk", "consent lookup answered " + status + ", in EEA " + isRequestLocationInEeaOrUnknown());
				listener.onConsentInfoUpdated(status);
			}
		});
	}

	/** Whether the request counts as coming from the EEA. */
	public boolean isRequestLocationInEeaOrUnknown()
	{
		return EEA.contains(m_Context.getResources().getConfiguration().getLocales().get(0).getCountry());
	}

	ConsentStatus getConsentStatus()
	{
		return ConsentStatus.valueOf(m_Store.getString("status", ConsentStatus.UNKNOWN.name()));
	}

	void setConsentStatus(ConsentStatus status)
	{
		Log.d("ConsentSdk", "consent stored " + status);
		m_Store.edit().putString("status", status.name()).apply();
	}
}
