/*
 * Stand-in for the ad SDK's rewarded video ad (not served by any registry here): pause, resume
 * and destroy for an activity. Nothing creates one.
 */
package com.google.android.gms.ads.g0;

import android.content.Context;

public interface c_2
{
	/** Resume. */
	void a(Context context);

	/** Destroy. */
	void b(Context context);

	/** Pause. */
	void c(Context context);
}
