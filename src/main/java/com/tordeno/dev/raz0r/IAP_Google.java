/*
 * Connects to the com.android.vending billing service and passes purchase, price and ownership
 * results to the native side through static IAP_RazorNativeWorker callbacks. Finalize binds the
 * service, and the connection callback stores the interface in m_IapService. Every other call
 * checks m_IapService before use, and onDestroy clears it after unbinding. Buy launches the
 * purchase flow with request code 1001. Both onActivityResult and ProcessOutstandingPurchases feed
 * purchase JSON into PurchaseComplete, which may start a background consume. GetPrices runs on its
 * own thread and, when the price query ends, replays outstanding purchases and refreshes the owned
 * state of each registered product.
 */
package com.tordeno.dev.raz0r;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import e.a.b.a.a;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class IAP_Google extends IAP_RazorNativeWorker
{	
	/**
	 * Written only by the connection callbacks and by onDestroy; null means not bound yet or
	 * disconnected, and every caller treats null as not connected.
	 */
	private a 					m_IapService = null;
	/**
	 * Product ids registered through AddProduct; GetPrices sends this same list object as
	 * ITEM_ID_LIST, and UpdateAllStates reports a state for each entry, so a duplicate id is
	 * reported twice.
	 */
	private ArrayList<String> 	m_SkuList = new ArrayList<String>();
	/**
	 * Non-null from Finalize until onDestroy, which uses it to decide whether an unbind is needed.
	 */
	private ServiceConnection 	m_IapServiceConn = null;
	
	//-----------------------------------------------------------------------------
	
	private void PurchaseComplete(String billingData, String signature)
	{
		// Parses one purchase JSON record and lets the native side decide whether to consume it,
		// then marks its productId owned either way. A parse failure or a missing productId
		// reports buy error -7 and skips the state update.
		JSONObject purchase;
		
		try 
		{
			purchase = new JSONObject(billingData);
			// Uses "token" when present, otherwise "purchaseToken", and an empty string if neither
			// exists; for example {"purchaseToken":"x"} gives x.
			String token = purchase.optString("token", purchase.optString("purchaseToken"));
			RazorNativeActivity.Debug(getClass().getSimpleName()+" PurchaseComplete token "+token);

			// A true return from the native callback starts ConsumePurchase, which finishes on
			// another thread and reports through onIAP_ConsumeResult.
			if (IAP_RazorNativeWorker.onIAP_PurchaseComplete(purchase.getString("productId"), billingData, signature))
			{
				RazorNativeActivity.Debug(getClass().getSimpleName()+" Consuming!");	
				ConsumePurchase(purchase.getString("productId"), token);
			}
			else
				RazorNativeActivity.Debug(getClass().getSimpleName()+" NOT Consuming!");	

			IAP_RazorNativeWorker.onIAP_UpdateState(purchase.getString("productId"), true);
			RazorNativeActivity.Debug(getClass().getSimpleName()+" PurchaseComplete All good!");	
		} 
		catch (JSONException e) 
		{
			RazorNativeActivity.Debug(getClass().getSimpleName()+" PurchaseComplete -7 "+e.getMessage());	
			IAP_RazorNativeWorker.onIAP_BuyError(-7);
		}
	}

	/**
	 * Runs PurchaseComplete again for each purchase record returned, pairing each data string with
	 * the signature at the same index. The loop stops at the shorter list, so an unmatched entry
	 * is skipped. Nothing happens when not connected, on a non-zero response code or on a
	 * RemoteException.
	 */
	@Override
	public void ProcessOutstandingPurchases()
	{			
		RazorNativeActivity.Debug("*** CHECKING INAPPS *** ");

		try
		{
			if (m_IapService == null)
			{
				RazorNativeActivity.Debug("Can not update outstanding purchases, not connected.");
				return;
			}

			Bundle ownedItems = m_IapService.g5(3, RazorNativeActivity.GetThePackageName(), "inapp", null);
			int response = ownedItems.getInt("RESPONSE_CODE");
			if (response == 0) 
			{
				// create list of purchases	and corresponding signature
				ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST"); 
				ArrayList<String>  signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");

				for (int i = 0; i < ownedSkus.size() && i < signatureList.size(); ++i) 
					PurchaseComplete(ownedSkus.get(i), signatureList.get(i));
			}
		}
		catch (RemoteException e) 
		{
		}
	}
	
	//-----------------------------------------------------------------------------
	
	@Override
	public void AddProduct(String sku)
	{
		// Products must be added before GetPrices and UpdateAllStates run in order to be priced
		// and tracked; nothing here removes entries.
		m_SkuList.add(sku);
	}
	
	/**
	 * Returns true when the purchase UI was launched or the item was already owned. Each false
	 * return has already reported a buy error: -4 not connected, -1 other response, -2 remote
	 * failure, -3 launch failure.
	 */
	@Override
	public boolean Buy(RazorNativeActivity workActivity, String sku)
	{
		Bundle buyIntentBundle;

		try 
		{
			RazorNativeActivity.Debug("Trying buy " + sku);

			if (m_IapService == null)
			{
				RazorNativeActivity.Debug("m_IapService is NULL");	
				IAP_RazorNativeWorker.onIAP_BuyError(-4);
				return false;
			}
			buyIntentBundle = m_IapService.M3(3, RazorNativeActivity.GetThePackageName(), sku, "inapp", "");
			int response = buyIntentBundle.getInt("RESPONSE_CODE");

			if (response == 0)
			{
				RazorNativeActivity.Debug("Starting intent");	
				PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
				// Request code 1001 is what onActivityResult matches to recognise the purchase
				// result; the zero flag arguments leave the fill-in intent's flags unchanged.
				workActivity.startIntentSenderForResult(pendingIntent.getIntentSender(), 1001, new Intent(), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));
			}
			else if (response == 7)
			{
				RazorNativeActivity.Debug("BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED");	
				// Per the log text the item is already owned, so existing purchases are replayed
				// through PurchaseComplete instead of reporting an error, and Buy still returns
				// true.
				ProcessOutstandingPurchases();
			}
			else
			{
				RazorNativeActivity.Debug("error " + response);
				IAP_RazorNativeWorker.onIAP_BuyError(-1);
				return false;
			}
		} 
		catch (RemoteException e) 
		{
			RazorNativeActivity.Debug("Buy -2 " + e.getMessage());
			IAP_RazorNativeWorker.onIAP_BuyError(-2);
			return false;
		} 
		catch (IntentSender.SendIntentException e) 
		{
			RazorNativeActivity.Debug("Buy -3 " + e.getMessage());
			IAP_RazorNativeWorker.onIAP_BuyError(-3);
			return false;
		}

		return true;
	}
	
	//-----------------------------------------------------------------------------
	
	@Override
	public boolean ConsumePurchase(String productId, String purchaseToken)
	{
		// Consumes on a new thread so the service call stays off the caller's thread. The method
		// returns false at once, and the outcome arrives through onIAP_ConsumeResult: the
		// service's result, -2 if not connected, or -1 on RemoteException.
		new Thread(new Runnable() 
		{
			private String ProductId;
			private String PurchaseToken;
			
			// Copies the arguments into the Runnable and returns it, so construction, Init and
			// start chain in one expression.
			public Runnable Init(String productId, String purchaseToken) 
			{
				ProductId = productId;
				PurchaseToken = purchaseToken;
				return this;
			}
			
			@Override
			public void run() 
			{
				try
				{
					if (m_IapService == null)
						IAP_RazorNativeWorker.onIAP_ConsumeResult(ProductId, PurchaseToken, -2);
					else
					{
						int consumeResult=m_IapService.t9(3, RazorNativeActivity.GetThePackageName(), PurchaseToken);
						RazorNativeActivity.Debug(getClass().getSimpleName()+" Package consumed "+ProductId+" "+consumeResult+" TOKEN:>"+PurchaseToken+"<");	
						IAP_RazorNativeWorker.onIAP_ConsumeResult(ProductId, PurchaseToken, consumeResult);
					}
				}
				catch (RemoteException e)
				{
					IAP_RazorNativeWorker.onIAP_ConsumeResult(ProductId, PurchaseToken, -1);
				}
			}

		}.Init(productId, purchaseToken)).start();
		
		return false;
	}
	
	//-----------------------------------------------------------------------------
	
	@Override
	public void Finalize(RazorNativeActivity workActivity)
	{
		RazorNativeActivity.Debug(getClass().getSimpleName()+"::Finalize()");	
		// Binding is asynchronous: m_IapService stays null until onServiceConnected runs, so calls
		// made right after Finalize see the service as not connected.
		m_IapServiceConn = new ServiceConnection() 
		{
			@Override
			public void onServiceDisconnected(ComponentName name) 
			{
				m_IapService = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) 
			{
				m_IapService = a.a_2.N0(service);
			}
		};

		// Setting the package limits the bind to the com.android.vending app.
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		workActivity.bindService(serviceIntent, m_IapServiceConn, Context.BIND_AUTO_CREATE);
	}

	//-----------------------------------------------------------------------------

	@Override
	public void GetPrices(final RazorNativeActivity workActivity)
	{
		// These values are captured before the thread starts. The service reference is a snapshot,
		// so if the connection has not completed yet, the thread logs a warning but still runs its
		// finally block.
		final String tr_packageName = RazorNativeActivity.GetThePackageName();
		final a tr_iapService = m_IapService;
		final ArrayList<String> tr_skuList = m_SkuList;
		final String class_name = getClass().getSimpleName();
		
		Thread	priceFetchThread = new Thread(new Runnable() 
		{
			@Override
			public void run() 
			{
		        try
		        {
		            if (tr_iapService != null)
		            {
		                Bundle querySkus = new Bundle();
		                querySkus.putStringArrayList("ITEM_ID_LIST", tr_skuList);
		                Bundle skuDetails = tr_iapService.X4(3, tr_packageName, "inapp", querySkus);
						int response = skuDetails.getInt("RESPONSE_CODE");

			            // Each DETAILS_LIST entry is parsed as JSON and its productId and price
			            // strings are passed on; a malformed entry leaves the loop through the
			            // JSONException catch, so the entries after it are not reported.
			            if (response == 0) 
			            {
			               ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");

			               if (responseList != null)
			               {
				               for (String thisResponse : responseList) 
				               {
			                        JSONObject object = new JSONObject(thisResponse);
			                        IAP_RazorNativeWorker.onIAP_NewPrice(object.getString("productId"), object.getString("price"));
				               }
			               }
			            }
		            }
		            else
		            	Log.w("raz0r", class_name + " unexpected NULL tr_iapService");
		        } 
		        catch (RemoteException e) 
		        {
		        } 
				catch (JSONException e) 
				{
				}
		        finally
		        {
		        	// Runs whether or not the query succeeded, so the native side always gets the
		        	// finished signal, followed by a replay of owned purchases and a state
		        	// refresh; an exception from these is only logged.
		        	try
		        	{
						IAP_RazorNativeWorker.onIAP_FinishedFetchingPrices();
			        	ProcessOutstandingPurchases();
			        	UpdateAllStates();
		        	}
		        	catch ( Exception idGaf )
		        	{
		        		RazorNativeActivity.Debug("Error when finished fetching prices." + idGaf.getMessage());		        		
		        	}		        	
		        }
			}

		});
		
		priceFetchThread.start();
	}
	
	//-----------------------------------------------------------------------------
	
	@Override
	public boolean IsConnected()
	{
		return (m_IapService != null);
	}
		
	/**
	 * Reports owned true or false for each registered product by exact string match against
	 * INAPP_PURCHASE_ITEM_LIST; for example, registered [a, b] with owned [b] gives a=false and
	 * b=true. Nothing is reported when not connected, on a non-zero response or on a
	 * RemoteException.
	 */
	@Override
	public void UpdateAllStates()
	{
		RazorNativeActivity.Debug("*** UPDATING IAP STATES ***");
		
		try
		{
			if (m_IapService != null)
			{
				Bundle ownedItems = m_IapService.g5(3, RazorNativeActivity.GetThePackageName() , "inapp", null);
				int response = ownedItems.getInt("RESPONSE_CODE");
			
				if (response == 0) 
				{
					ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
	
					RazorNativeActivity.Debug("Skulist size : " + m_SkuList.size());	
	
					for (int i = 0; i < m_SkuList.size(); ++i)
					{
						String skuThis = m_SkuList.get(i);
						boolean thisIsInList = false;
						
						for (int j = 0; j < ownedSkus.size(); ++j)
							if (ownedSkus.get(j).equals(skuThis))
							{
								thisIsInList = true;
								IAP_RazorNativeWorker.onIAP_UpdateState(skuThis, true);
								break;
							}

						if (thisIsInList == false)			
							IAP_RazorNativeWorker.onIAP_UpdateState(skuThis, false);
					}
				}
				else
					RazorNativeActivity.Debug(" *** Bad bundle responce, not updating IAP state ***");
			}
			else
				RazorNativeActivity.Debug(" *** m_IapService is null, not updating IAP state ***");
		}
		catch (RemoteException idgaf)
		{
			RazorNativeActivity.Debug(" *** EXCEPTION, not updating IAP state ***");
		}
	}
	
	//-----------------------------------------------------------------------------

	@Override
	public void onActivityResult(RazorNativeActivity workActivity, int requestCode, int resultCode, Intent data)
	{
		// Only results for the 1001 request started in Buy are handled; other request codes are
		// ignored.
		if (requestCode == 1001) 
		{
			if (resultCode == Activity.RESULT_OK) // purchase succeeded
			{
				String billingData = data.getStringExtra("INAPP_PURCHASE_DATA");
				String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
				
				PurchaseComplete(billingData, signature);
			}
			else if (RazorNativeActivity.NativeSideInitialised)
			{
				// Any non-OK result, including a user cancel, becomes buy error -4, and only once
				// the native side is initialised to receive it.
				RazorNativeActivity.Debug("onActivityResult: IAP failed, " + resultCode);
				IAP_RazorNativeWorker.onIAP_BuyError(-4);
			}
		}
	}

	//-----------------------------------------------------------------------------

	@Override
	public void onStart(RazorNativeActivity workActivity)
	{
	}

	//-----------------------------------------------------------------------------
	
	@Override
	public void onResume(RazorNativeActivity workActivity)
	{
	}

	//-----------------------------------------------------------------------------

	@Override
	public void onDestroy(RazorNativeActivity workActivity)
	{		
		RazorNativeActivity.Debug(getClass().getSimpleName()+"::onDestroy()");	
		// The null check makes a repeated onDestroy, or one without a prior Finalize, do nothing.
		// Clearing m_IapService makes IsConnected false at once instead of waiting for a
		// disconnect callback.
		if (m_IapServiceConn != null)
		{
			workActivity.unbindService(m_IapServiceConn);
			m_IapServiceConn = null;
			m_IapService = null;
		}
	}

	//-----------------------------------------------------------------------------

	@Override
	public void onRestart(RazorNativeActivity workActivity)
	{
	}	
}
