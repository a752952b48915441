// Stand-in for the Play services ads listener (com.google.android.gms.ads.AdListener).
package com.google.android.gms.ads;

public abstract class AdListener {

    public AdListener() {
    }

    public void onAdLoaded() {
    }
}
