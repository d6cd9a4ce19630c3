/*
 * Stand-in for the Google Mobile Ads SDK (ad services are not rebuilt here): told when an
 * interstitial ad has loaded.
 */
package com.google.android.gms.ads.interstitial;

public abstract class InterstitialAdLoadCallback {
    public void onAdLoaded(InterstitialAd interstitialAd) {
    }
}
