/*
 * Stand-in for the Google Mobile Ads SDK (ad services are not rebuilt here): every load hands
 * over an ad at once, and showing it is a Toast with the ad unit's name, fetching nothing.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;

public class InterstitialAd {
    private final String adUnitId;

    private InterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            InterstitialAdLoadCallback callback) {
        callback.onAdLoaded(new InterstitialAd(adUnitId));
    }

    public void show(Activity activity) {
        Toast.makeText(activity, "Anuncio: " + adUnitId, Toast.LENGTH_SHORT).show();
    }
}
