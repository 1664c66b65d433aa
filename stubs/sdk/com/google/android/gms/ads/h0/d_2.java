/*
 * Stand-in for the ad SDK's rewarded ad load callback (not served by any registry here).
 */
package com.google.android.gms.ads.h0;

public abstract class d_2
{
	public void onRewardedAdLoaded() {}

	public void onRewardedAdFailedToLoad(int errorCode) {}
}
