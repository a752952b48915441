/*
 * Shows the interstitial ad as soon as it finishes loading, then lets the base AdListener handle
 * the load event as usual.
 */
package lorrator.android.wikiexplorer.fragments;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

class InterstitialAdListener extends AdListener
{
	final NearbyFragment fragment;
	final InterstitialAd ad;

	InterstitialAdListener(NearbyFragment fragment, InterstitialAd ad)
	{
		super();
		this.fragment = fragment;
		this.ad = ad;
	}

	@Override
	public void onAdLoaded()
	{
		ad.show();
		super.onAdLoaded();
	}
}
