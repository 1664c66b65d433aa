package com.tordeno.dev.raz0r;

/**
 * Base of the in-app purchase workers: what the native side calls on them, and the callbacks
 * into the native side that report the results.
 */
public abstract class IAP_RazorNativeWorker extends RazorNativeWorker
{
	public native static boolean onIAP_PurchaseComplete(String productId, String billingData, String signature);
	public native static void onIAP_UpdateState(String productId, boolean owned);
	public native static void onIAP_BuyError(int error);
	public native static void onIAP_ConsumeResult(String productId, String purchaseToken, int result);
	public native static void onIAP_NewPrice(String productId, String price);
	public native static void onIAP_FinishedFetchingPrices();

	public abstract void AddProduct(String sku);

	public abstract void Finalize(RazorNativeActivity workActivity);

	public abstract boolean IsConnected();

	public abstract void GetPrices(RazorNativeActivity workActivity);

	public abstract boolean Buy(RazorNativeActivity workActivity, String sku);

	public abstract boolean ConsumePurchase(String productId, String purchaseToken);

	public abstract void UpdateAllStates();

	public abstract void ProcessOutstandingPurchases();
}
