/*
 * Get-app handler for the promo dialog: it saves the same shown flag as the dismiss button, then
 * opens the store page of the promoted app.
 */
package lorrator.android.wikiexplorer.fragments;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

class PromoGetAppListener implements DialogInterface.OnClickListener
{
	final NearbyFragment fragment;
	final SharedPreferences preferences;

	PromoGetAppListener(NearbyFragment fragment, SharedPreferences preferences)
	{
		this.fragment = fragment;
		this.preferences = preferences;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// The flag is committed before leaving for the store, so it is saved even if launching the
		// store fails.
		preferences.edit().putBoolean("places2gopromoshown", true).commit();
		try
		{
			// The market: link needs a store app; without one, ActivityNotFoundException sends the
			// user to the web page instead.
			fragment.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=lorrator.android.places2go")));
		}
		catch (ActivityNotFoundException anfe)
		{
			fragment.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("http://play.google.com/store/apps/details?id=lorrator.android.places2go")));
		}
	}
}
