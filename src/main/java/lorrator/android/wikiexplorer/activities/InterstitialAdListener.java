/*
 * Shows the interstitial as soon as it has loaded, then lets the base AdListener run its own
 * onAdLoaded handling. Other ad events keep the default behaviour.
 */
package lorrator.android.wikiexplorer.activities;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

class InterstitialAdListener extends AdListener {
    final ReadArticleActivity activity;
    final InterstitialAd ad;

    InterstitialAdListener(ReadArticleActivity activity, InterstitialAd ad) {
        this.activity = activity;
        this.ad = ad;
    }

    @Override
    public void onAdLoaded() {
        ad.show();
        super.onAdLoaded();

    }
}
