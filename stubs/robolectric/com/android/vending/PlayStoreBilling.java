/*
 * Stand-in for the Play Store's billing service (not to be had here), bound through the binder
 * that IAP_Google's Finalize asks for. It sells the products of catalogue.properties and answers
 * unpaid: nothing is owned unless a test adds it to owned.
 */
package com.android.vending;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import e.a.b.a.a;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers billing calls in process from owned and the catalogue; unlike Google Play, it ignores
 * the API version, product type and continuation token.
 */
public class PlayStoreBilling extends a.a_2
{
	/** The owned products and their purchase tokens. */
	public final Map<String, String> owned = new LinkedHashMap<String, String>();

	private final Properties m_Catalogue = new Properties();
	private final Context m_Context;

	public PlayStoreBilling(Context context)
	{
		m_Context = context;
		try (InputStream in = PlayStoreBilling.class.getResourceAsStream("catalogue.properties"))
		{
			m_Catalogue.load(in);
		}
		catch (IOException e)
		{
			throw new IllegalStateException("No catalogue", e);
		}
	}

	@Override
	public synchronized Bundle g5(int apiVersion, String packageName, String type, String continuationToken)
	{
		ArrayList<String> items = new ArrayList<String>();
		ArrayList<String> data = new ArrayList<String>();
		ArrayList<String> signatures = new ArrayList<String>();
		for (Map.Entry<String, String> purchase : owned.entrySet())
		{
			// Purchase data holds only productId and purchaseToken, where Google Play's also
			// carries order id, package name, purchase time and state.
			String json = put(put(new JSONObject(), "productId", purchase.getKey()), "purchaseToken", purchase.getValue()).toString();
			items.add(purchase.getKey());
			data.add(json);
			signatures.add(sign(json));
		}
		Log.d("PlayStore", "purchases of " + packageName + ": " + items);
		Bundle answer = response(0);
		answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
		answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return answer;
	}

	@Override
	public Bundle X4(int apiVersion, String packageName, String type, Bundle skusBundle)
	{
		// Each detail holds only productId and the catalogue's price, fewer fields than Google
		// Play returns.
		ArrayList<String> details = new ArrayList<String>();
		for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST"))
			if (m_Catalogue.containsKey(sku))
				details.add(put(put(new JSONObject(), "productId", sku), "price", m_Catalogue.getProperty(sku)).toString());
		Log.d("PlayStore", "details of " + skusBundle.getStringArrayList("ITEM_ID_LIST") + ": " + details);
		Bundle answer = response(0);
		answer.putStringArrayList("DETAILS_LIST", details);
		return answer;
	}

	@Override
	public synchronized Bundle M3(int apiVersion, String packageName, String sku, String type, String developerPayload)
	{
		Log.d("PlayStore", "buy intent for " + sku);
		if (owned.containsKey(sku))
			return response(7);
		if (!m_Catalogue.containsKey(sku))
			return response(4);
		Intent purchase = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending").putExtra("sku", sku);
		Bundle answer = response(0);
		answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(m_Context, 0, purchase, PendingIntent.FLAG_IMMUTABLE));
		return answer;
	}

	@Override
	public synchronized int t9(int apiVersion, String packageName, String purchaseToken)
	{
		boolean consumed = owned.values().remove(purchaseToken);
		Log.d("PlayStore", "consume " + purchaseToken + ": " + consumed);
		return consumed ? 0 : 8;
	}

	private static Bundle response(int code)
	{
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", code);
		return answer;
	}

	private static JSONObject put(JSONObject object, String name, String value)
	{
		try
		{
			return object.put(name, value);
		}
		catch (JSONException e)
		{
			throw new IllegalArgumentException(e);
		}
	}

	// The store's signature of the purchase data: its SHA-256 digest in Base64.
	private static String sign(String data)
	{
		try
		{
			return Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(data.getBytes()), Base64.NO_WRAP);
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
