/*
 * Stand-in for the device's Play Store app (not to be had here): the application under which
 * Robolectric runs the game registers the billing stand-in for the intent that IAP_Google binds.
 */
package com.android.vending;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

public class PlayStoreApplication extends Application
{
	public PlayStoreBilling billing;

	@Override
	public void onCreate()
	{
		super.onCreate();
		billing = new PlayStoreBilling(this);
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName("com.android.vending", "InAppBillingService"), billing);
	}
}
