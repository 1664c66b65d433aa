package com.tordeno.dev.raz0r;

import android.widget.LinearLayout;

/**
 * What the native side calls on the advert worker, and what the providers call back through.
 */
public interface Adverts_RazorNativeWorkerInterface
{
	boolean CacheAd(String ProviderID, String Type);

	boolean CanDoAd(String ProviderID, String Type);

	void CreateBanner();

	void CreateBannerLayer(RazorNativeActivity activity, AdvertProviderInterface provider);

	int GetBannerHeight();

	void InterstitialFinished(int iProviderID);

	void InterstitialStarted(int iProviderID);

	boolean IsSupported(String ProviderID, String Type);

	void RemoveBanner();

	void SetBannerVisibility(boolean IsVisible);

	boolean ShowAd(String ProviderID, String Type);

	void VideoFinished(int iProviderID);

	void VideoStarted(int iProviderID);

	LinearLayout getBannerLayer();
}
