/*
 * Stand-in for Chartboost's SDK (not served by any registry here): its privacy setting, logged.
 */
package com.chartboost.sdk;

import android.content.Context;
import android.util.Log;

public class Chartboost
{
	public enum CBPIDataUseConsent
	{
		YES_BEHAVIORAL,
		NO_BEHAVIORAL
	}

	/** Sets whether behavioural ads may be shown. */
	public static void setPIDataUseConsent(Context context, CBPIDataUseConsent consent)
	{
		Log.d("Chartboost", "privacy consent " + consent);
	}
}
