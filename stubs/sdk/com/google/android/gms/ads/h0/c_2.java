/*
 * Stand-in for the ad SDK's rewarded ad show callback (not served by any registry here).
 */
package com.google.android.gms.ads.h0;

public abstract class c_2
{
	public void onRewardedAdOpened() {}

	public void onRewardedAdClosed() {}

	public void onUserEarnedReward(a item) {}

	public void onRewardedAdFailedToShow(int errorCode) {}
}
