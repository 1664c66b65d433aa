/*
 * Stand-in for the AdMob mediation adapter (not served by any registry here): the class that a
 * request's network extras are keyed by.
 */
package com.google.ads.mediation.admob;

public final class AdMobAdapter
{
}
