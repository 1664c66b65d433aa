package com.tordeno.dev.raz0r;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

/**
 * Base of the advert providers. Keeps the parent worker, hands the providers' callbacks on to it,
 * and gives the lifecycle calls a provider does not need an empty default.
 */
public abstract class AdvertProvider implements AdvertProviderInterface
{
	private Adverts_RazorNativeWorkerInterface m_ParentWorker = null;

	@Override
	public void setParentAdvertWorker(Adverts_RazorNativeWorkerInterface worker)
	{
		m_ParentWorker = worker;
	}

	@Override
	public void onStart(RazorNativeActivity activity) {}

	@Override
	public void onStop(RazorNativeActivity activity) {}

	@Override
	public void onRestart(RazorNativeActivity activity) {}

	@Override
	public void onSaveInstanceState(RazorNativeActivity activity, Bundle outState) {}

	@Override
	public void onActivityResult(RazorNativeActivity activity, int requestCode, int resultCode, Intent data) {}

	@Override
	public boolean onBackPressed()
	{
		return (false);
	}

	/** True to trace every provider call through DebugTraceAds. */
	public boolean showDebugTraceAds()
	{
		return (false);
	}

	public void DebugTraceAds()
	{
		if (showDebugTraceAds())
			Trace("");
	}

	public void DebugTraceAds(String text)
	{
		if (showDebugTraceAds())
			Trace(text);
	}

	// Logs the method that called DebugTraceAds: the stack holds getStackTrace, Trace, DebugTraceAds, then it.
	private void Trace(String text)
	{
		StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
		DebugMessageAds(caller.getMethodName() + "() " + text);
	}

	public void DebugMessageAds(String message)
	{
		RazorNativeActivity.Debug(getProviderName() + ": " + message);
	}

	public void InterstitialStarted(int iProviderID)
	{
		m_ParentWorker.InterstitialStarted(iProviderID);
	}

	public void InterstitialFinished(int iProviderID)
	{
		m_ParentWorker.InterstitialFinished(iProviderID);
	}

	public void VideoStarted(int iProviderID)
	{
		m_ParentWorker.VideoStarted(iProviderID);
	}

	public void VideoFinished(int iProviderID)
	{
		m_ParentWorker.VideoFinished(iProviderID);
	}

	public void CreateBannerLayer(RazorNativeActivity activity, AdvertProviderInterface provider)
	{
		m_ParentWorker.CreateBannerLayer(activity, provider);
	}

	public LinearLayout getBannerLayer()
	{
		return (m_ParentWorker.getBannerLayer());
	}
}
