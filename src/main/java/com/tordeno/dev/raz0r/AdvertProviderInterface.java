/*
 * Sets the contract for one advert provider: its name and its link to the parent worker, the
 * activity lifecycle calls passed down to it, banner sizing and creation, support, caching,
 * readiness and showing of banners, interstitials and videos, and the personalised-ads switch.
 * AdvertProvider gives empty or false defaults for six of these lifecycle calls, so a concrete
 * provider must write the rest, including onCreate, onPause, onResume and onDestroy.
 */
package com.tordeno.dev.raz0r;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.ads.AdSize;

/**
 * An advert provider as Adverts_RazorNativeWorker and Consent drive it.
 */
public interface AdvertProviderInterface
{
	String getProviderName();

	void setParentAdvertWorker(Adverts_RazorNativeWorkerInterface worker);

	void onCreate(RazorNativeActivity activity);

	void onStart(RazorNativeActivity activity);

	void onStop(RazorNativeActivity activity);

	void onPause(RazorNativeActivity activity);

	void onResume(RazorNativeActivity activity);

	void onRestart(RazorNativeActivity activity);

	void onDestroy(RazorNativeActivity activity);

	void onSaveInstanceState(RazorNativeActivity activity, Bundle outState);

	void onActivityResult(RazorNativeActivity activity, int requestCode, int resultCode, Intent data);

	boolean onBackPressed();

	void computeBannerDimensions(RazorNativeActivity activity, int rawWidth);

	int getBannerWidth();

	int getBannerHeight();

	AdSize getBannerAdSize();

	void CreateBanner(RazorNativeActivity activity);

	void removeBanner();

	boolean supportsBanner();

	boolean canDoBanner();

	boolean supportsInterstitial();

	boolean cacheInterstitial();

	boolean canDoInterstitial();

	boolean showInterstitial();

	boolean supportsVideo();

	boolean cacheVideo();

	boolean canDoVideo();

	boolean showVideo();

	void ServeAds();

	boolean GetUsePersonalisedAds();

	void SetUsePersonalisedAds(boolean use);
}
