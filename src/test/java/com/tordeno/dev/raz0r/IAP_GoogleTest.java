/*
 * Exercises the IAP_Google purchase worker against the billing state the test application holds:
 * connecting, fetching prices, buying, completing and consuming purchases, and the error reported
 * on each path. The connect helper starts the activity, adds product ids and then calls Finalize,
 * which connects; own marks a product as bought under a token. Results are read from the native
 * callbacks logged under "Engine", with await for those sent from the worker's own thread.
 */
package com.tordeno.dev.raz0r;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.PlayStoreApplication;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class IAP_GoogleTest extends RazorTest
{
	private IAP_Google connect(String... skus)
	{
		start();
		IAP_Google iap = RazorNativeActivity.GetWorker(IAP_Google.class);
		for (String sku : skus)
			iap.AddProduct(sku);
		iap.Finalize(app.get());
		idle();
		return (iap);
	}

	// Sets the Play Store stand-in to paid: the product is owned under that token.
	private static void own(String sku, String token)
	{
		((PlayStoreApplication)RuntimeEnvironment.getApplication()).billing.owned.put(sku, token);
	}

	@Test
	public void connectsAndFetchesPrices() throws InterruptedException
	{
		// The product "unknown" gets no price but is still reported as not owned.
		IAP_Google iap = connect("coins_small", "remove_ads", "unknown");
		assertTrue(iap.IsConnected());

		iap.GetPrices(app.get());
		// Waits for the last expected message, then compares the whole log so the order is fixed
		// too: each price, the finish, then each owned state.
		await("Engine", "onIAP_UpdateState(unknown, false)");
		assertEquals("[onIAP_NewPrice(coins_small, $0.99), onIAP_NewPrice(remove_ads, $2.99), onIAP_FinishedFetchingPrices(), "
				+ "onIAP_UpdateState(coins_small, false), onIAP_UpdateState(remove_ads, false), onIAP_UpdateState(unknown, false)]",
				log("Engine").toString());
	}

	@Test
	public void pricesBeforeConnectingStillFinish() throws InterruptedException
	{
		start();
		// With no Finalize there is no connection, yet the finished callback still arrives.
		RazorNativeActivity.GetWorker(IAP_Google.class).GetPrices(app.get());
		await("Engine", "onIAP_FinishedFetchingPrices()");
	}

	@Test
	public void buyStartsThePurchaseScreenAndReportsErrors()
	{
		IAP_Google iap = connect("coins_small");
		RazorNativeActivity activity = app.get();

		assertTrue(iap.Buy(activity, "coins_small"));
		// The purchase screen is started with request code 1001; a cancelled result for that code
		// reports -4.
		assertEquals(1001, shadowOf(activity).getLastIntentSenderRequest().requestCode);
		activity.onActivityResult(1001, Activity.RESULT_CANCELED, null);
		assertTrue(log("Engine").contains("onIAP_BuyError(-4)"));

		// An unknown product fails at once with -1, and purchase data that is not JSON reports -7.
		assertFalse(iap.Buy(activity, "unknown"));
		assertTrue(log("Engine").contains("onIAP_BuyError(-1)"));

		activity.onActivityResult(1001, Activity.RESULT_OK, new Intent().putExtra("INAPP_PURCHASE_DATA", "not json"));
		assertTrue(log("Engine").contains("onIAP_BuyError(-7)"));
	}

	@Test
	public void buyBeforeConnectingFails()
	{
		start();
		assertFalse(RazorNativeActivity.GetWorker(IAP_Google.class).Buy(app.get(), "coins_small"));
		// Before Finalize, Buy fails with -4 and nothing else reaches the native side.
		assertEquals("[onIAP_BuyError(-4)]", log("Engine").toString());
	}

	@Test
	public void paidPurchaseCompletesAndIsConsumed() throws InterruptedException
	{
		connect("remove_ads");
		own("remove_ads", "token-1");
		String data = "{\"productId\":\"remove_ads\",\"purchaseToken\":\"token-1\"}";

		// A paid result with JSON data and a signature completes the purchase, marks it owned, and
		// is then consumed with result 0 on the worker's thread.
		app.get().onActivityResult(1001, Activity.RESULT_OK, new Intent().putExtra("INAPP_PURCHASE_DATA", data).putExtra("INAPP_DATA_SIGNATURE", "signed"));
		assertTrue(log("Engine").contains("onIAP_PurchaseComplete(remove_ads, " + data + ", signed)"));
		assertTrue(log("Engine").contains("onIAP_UpdateState(remove_ads, true)"));
		await("Engine", "onIAP_ConsumeResult(remove_ads, token-1, 0)");
	}

	@Test
	public void ownedProductIsReportedAndBuyingItCompletesIt() throws InterruptedException
	{
		IAP_Google iap = connect("coins_large");
		own("coins_large", "token-2");

		iap.UpdateAllStates();
		assertTrue(log("Engine").contains("onIAP_UpdateState(coins_large, true)"));

		assertTrue(iap.Buy(app.get(), "coins_large"));
		// Buying an owned product skips the screen: the completion is the second Engine message,
		// right after the owned state.
		assertTrue(log("Engine").get(1).startsWith("onIAP_PurchaseComplete(coins_large, "));
		await("Engine", "onIAP_ConsumeResult(coins_large, token-2, 0)");
	}

	@Test
	public void consumeErrorsAndDestroyUnbinds() throws InterruptedException
	{
		start();
		IAP_Google iap = RazorNativeActivity.GetWorker(IAP_Google.class);
		// Before Finalize a consume reports -2; after connecting, consuming a token never marked
		// owned reports 8.
		iap.ConsumePurchase("coins_small", "token-3");
		await("Engine", "onIAP_ConsumeResult(coins_small, token-3, -2)");

		iap.Finalize(app.get());
		idle();
		iap.ConsumePurchase("coins_small", "token-3");
		await("Engine", "onIAP_ConsumeResult(coins_small, token-3, 8)");

		// Destroying the activity leaves the worker disconnected.
		app.pause().stop().destroy();
		assertFalse(iap.IsConnected());
	}
}
