/*
 * Stand-in for Chartboost's SDK (not served by any registry here): its privacy setting, logged.
 */
package com.chartboost.sdk;

import android.content.Context;
import android.util.Log;

public class b
{
	public enum c_2
	{
		YES_BEHAVIORAL,
		NO_BEHAVIORAL
	}

	/** Sets whether behavioural ads may be shown. */
	public static void m(Context context, c_2 consent)
	{
		Log.d("Chartboost", "privacy consent " + consent);
	}
}
