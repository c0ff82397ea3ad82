package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's full-screen ad, which no package registry here serves. Baseactivity
 * only declares fields of this type, so it has no members; it shows no ads.
 */
public class InterstitialAd {
}
