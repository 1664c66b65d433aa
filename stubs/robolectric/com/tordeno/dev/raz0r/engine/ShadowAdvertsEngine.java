/*
 * Stand-in for the engine's native side (not part of this project): receives the advert worker's
 * native callbacks and logs each under the tag "Engine".
 */
package com.tordeno.dev.raz0r.engine;

import android.util.Log;

import com.tordeno.dev.raz0r.Adverts_RazorNativeWorker;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Adverts_RazorNativeWorker.class)
public class ShadowAdvertsEngine
{
	@Implementation
	protected static void Adverts_InterstitialFinished(int ProviderID)
	{
		Log.i("Engine", "Adverts_InterstitialFinished(" + ProviderID + ")");
	}

	@Implementation
	protected static void Adverts_InterstitialStarted(int ProviderID)
	{
		Log.i("Engine", "Adverts_InterstitialStarted(" + ProviderID + ")");
	}

	@Implementation
	protected static void Adverts_VideoFinished(int ProviderID)
	{
		Log.i("Engine", "Adverts_VideoFinished(" + ProviderID + ")");
	}

	@Implementation
	protected static void Adverts_VideoStarted(int ProviderID)
	{
		Log.i("Engine", "Adverts_VideoStarted(" + ProviderID + ")");
	}
}
