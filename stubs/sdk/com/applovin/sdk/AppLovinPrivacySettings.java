/*
 * Stand-in for AppLovin's SDK (not served by any registry here): its privacy setting, logged.
 */
package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

public class AppLovinPrivacySettings
{
	public static void setHasUserConsent(boolean hasUserConsent, Context context)
	{
		Log.d("AppLovin", "user consent " + hasUserConsent);
	}
}
