package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's banner view, which no package registry here serves. Baseactivity only
 * declares a field of this type, so it has no members; it shows no ads.
 */
public class AdView {
}
