/*
 * Click handler for the button placed over the map. It checks two packages in order and launches
 * the first one reported installed. If neither is installed, it shows a yes/no dialog whose Yes
 * goes to Places2GoConfirmListener.
 */
package lorrator.android.wikiexplorer.fragments;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import lorrator.android.wikiexplorer.App;
import lorrator.android.wikiexplorer.R;

class Places2GoClickListener implements View.OnClickListener {

	final NearbyFragment fragment;

	Places2GoClickListener(final NearbyFragment fragment) {
		this.fragment = fragment;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		if (App.isPlacesToGoInstalled(fragment.activity)) {
			final PackageManager manager = fragment.activity.getPackageManager();
			try {
				Intent intent = manager.getLaunchIntentForPackage("lorrator.android.places2go");
				// getLaunchIntentForPackage returns null when the package has no launchable
				// activity. The null is turned into the exception so it ends in the same silent
				// catch as a missing package.
				if (intent == null) {
					throw new PackageManager.NameNotFoundException();
				}

				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				fragment.startActivity(intent);
			} catch (PackageManager.NameNotFoundException e) {
			}
		} else if (App.isProPackageInstalled(fragment.activity)) {
			final PackageManager manager = fragment.activity.getPackageManager();
			try {
				Intent intent = manager.getLaunchIntentForPackage("lorrator.android.places2go.pro");
				if (intent == null) {
					throw new PackageManager.NameNotFoundException();
				}

				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				fragment.startActivity(intent);
			} catch (PackageManager.NameNotFoundException e) {
			}
		} else {
			final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(fragment.activity.getSupportActionBar().getThemedContext());
			dialogBuilder.setTitle(R.string.places2Go);
			dialogBuilder.setMessage(R.string.places2GoMessage);
			dialogBuilder.setIcon(R.drawable.places2go);
			// A null listener means No just closes the dialog.
			dialogBuilder.setNegativeButton(R.string.no, null);
			dialogBuilder.setPositiveButton(R.string.yes, new Places2GoConfirmListener(this));
			//Open the dialog
			dialogBuilder.show();
		}
	}
}
