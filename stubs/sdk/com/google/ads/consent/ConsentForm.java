/*
 * Stand-in for the consent SDK's consent form (not served by any registry here): a dialog with a
 * button for each offered option; the choice is stored in ConsentInformation.
 */
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.net.URL;

public class ConsentForm
{
	private final Builder m_Options;

	private ConsentForm(Builder options)
	{
		m_Options = options;
	}

	/** Loads the form; answers on the main thread. */
	public void load()
	{
		Log.d("ConsentSdk", "consent form load " + m_Options.m_PrivacyUrl);
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				if (m_Options.m_PrivacyUrl == null)
					m_Options.m_Listener.onConsentFormError("No privacy policy URL");
				else
					m_Options.m_Listener.onConsentFormLoaded();
			}
		});
	}

	/** Shows the form. */
	public void show()
	{
		AlertDialog.Builder dialog = new AlertDialog.Builder(m_Options.m_Context)
				.setMessage("Can we use your data to show you relevant ads? Privacy policy: " + m_Options.m_PrivacyUrl)
				.setCancelable(false);
		if (m_Options.m_Personalized)
			dialog.setPositiveButton("Personalised ads", choice(ConsentStatus.PERSONALIZED));
		if (m_Options.m_NonPersonalized)
			dialog.setNegativeButton("Non-personalised ads", choice(ConsentStatus.NON_PERSONALIZED));
		dialog.show();
		Log.d("ConsentSdk", "consent form shown");
		m_Options.m_Listener.onConsentFormOpened();
	}

	private DialogInterface.OnClickListener choice(final ConsentStatus status)
	{
		return new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				ConsentInformation.getInstance(m_Options.m_Context).setConsentStatus(status);
				m_Options.m_Listener.onConsentFormClosed(status, false);
			}
		};
	}

	public static class Builder
	{
		private final Context m_Context;
		private final URL m_PrivacyUrl;
		private ConsentFormListener m_Listener;
		private boolean m_Personalized = false;
		private boolean m_NonPersonalized = false;

		public Builder(Context context, URL privacyUrl)
		{
			m_Context = context;
			m_PrivacyUrl = privacyUrl;
		}

		/** Sets the listener. */
		public Builder withListener(ConsentFormListener listener)
		{
			m_Listener = listener;
			return this;
		}

		/** Offers personalised ads. */
		public Builder withPersonalizedAdsOption()
		{
			m_Personalized = true;
			return this;
		}

		/** Offers non-personalised ads. */
		public Builder withNonPersonalizedAdsOption()
		{
			m_NonPersonalized = true;
			return this;
		}

		/** Builds the form. */
		public ConsentForm build()
		{
			return new ConsentForm(this);
		}
	}
}
