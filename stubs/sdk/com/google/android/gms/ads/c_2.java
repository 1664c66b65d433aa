/*
 * Stand-in for the ad SDK's ad listener (not served by any registry here).
 */
package com.google.android.gms.ads;

public abstract class c_2
{
	public void onAdFailedToLoad(int errorCode) {}

	public void onAdLeftApplication() {}

	public void onAdClosed() {}

	public void onAdLoaded() {}

	public void onAdOpened() {}
}
