// Stand-in for the Play services full-screen ad (com.google.android.gms.ads.InterstitialAd).
// It loads nothing and never shows; a request is only written to the log (tag "AdStandIn").
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        // Never loaded, so the listener's onAdLoaded is never called.
        Log.i("AdStandIn", "interstitial requested, nothing loaded");
    }

    public void setAdListener(AdListener listener) {
        // Kept by no one: nothing ever loads, so it is never called.
    }

    public void show() {
        // Nothing was loaded, so nothing is shown.
    }
}
