/*
 * Forwards every close of the place dialog to the fragment, which may then show an interstitial
 * ad.
 */
package lorrator.android.wikiexplorer.fragments;

import android.content.DialogInterface;

final class AdDismissListener implements DialogInterface.OnDismissListener {

	final NearbyFragment fragment;

	AdDismissListener(final NearbyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		fragment.showInterstitialAd();
	}
}
