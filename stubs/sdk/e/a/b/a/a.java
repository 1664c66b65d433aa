/*
 * Stand-in for Play billing's service interface (not served by any registry here), as IAP_Google
 * calls it: purchases, product details, buy intent and consume, with the local binder's cast.
 */
package e.a.b.a;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface a extends IInterface
{
	/** The owned purchases. */
	Bundle g5(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

	/** The details of the products in the bundle's ITEM_ID_LIST. */
	Bundle X4(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

	/** A buy intent for the product. */
	Bundle M3(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

	/** Consumes the purchase. */
	int t9(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

	abstract class a_2 extends Binder implements a
	{
		private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

		public a_2()
		{
			attachInterface(this, DESCRIPTOR);
		}

		@Override
		public IBinder asBinder()
		{
			return this;
		}

		/** The service behind the binder, or null for none. */
		public static a N0(IBinder binder)
		{
			if (binder == null)
				return null;
			return (a)binder.queryLocalInterface(DESCRIPTOR);
		}
	}
}
