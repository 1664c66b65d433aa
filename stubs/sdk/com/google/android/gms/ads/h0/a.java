/*
 * Stand-in for the ad SDK's reward item (not served by any registry here).
 */
package com.google.android.gms.ads.h0;

public final class a
{
}
