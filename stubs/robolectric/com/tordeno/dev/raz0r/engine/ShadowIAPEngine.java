/*
 * Stand-in for the engine's native side (not part of this project): receives the purchase
 * workers' native callbacks and logs each under the tag "Engine". The engine consumes every
 * completed purchase.
 */
package com.tordeno.dev.raz0r.engine;

import android.util.Log;

import com.tordeno.dev.raz0r.IAP_RazorNativeWorker;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(IAP_RazorNativeWorker.class)
public class ShadowIAPEngine
{
	@Implementation
	protected static boolean onIAP_PurchaseComplete(String productId, String billingData, String signature)
	{
		Log.i("Engine", "onIAP_PurchaseComplete(" + productId + ", " + billingData + ", " + signature + ")");
		return true;
	}

	@Implementation
	protected static void onIAP_UpdateState(String productId, boolean owned)
	{
		Log.i("Engine", "onIAP_UpdateState(" + productId + ", " + owned + ")");
	}

	@Implementation
	protected static void onIAP_BuyError(int error)
	{
		Log.i("Engine", "onIAP_BuyError(" + error + ")");
	}

	@Implementation
	protected static void onIAP_ConsumeResult(String productId, String purchaseToken, int result)
	{
		Log.i("Engine", "onIAP_ConsumeResult(" + productId + ", " + purchaseToken + ", " + result + ")");
	}

	@Implementation
	protected static void onIAP_NewPrice(String productId, String price)
	{
		Log.i("Engine", "onIAP_NewPrice(" + productId + ", " + price + ")");
	}

	@Implementation
	protected static void onIAP_FinishedFetchingPrices()
	{
		Log.i("Engine", "onIAP_FinishedFetchingPrices()");
	}
}
