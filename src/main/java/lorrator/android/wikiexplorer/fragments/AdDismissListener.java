package lorrator.android.wikiexplorer.fragments;

import android.content.DialogInterface;

final class AdDismissListener implements DialogInterface.OnDismissListener {

	final NearbyFragment f;

	AdDismissListener(final NearbyFragment fragment) {
		this.f = fragment;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		f.showInterstitialAd();
	}
}
