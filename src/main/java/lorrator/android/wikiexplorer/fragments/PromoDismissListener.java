/*
 * Dismiss handler for the promo dialog: it saves the places2gopromoshown flag as true with a
 * synchronous commit, the same flag that PromoGetAppListener sets.
 */
package lorrator.android.wikiexplorer.fragments;

import android.content.DialogInterface;
import android.content.SharedPreferences;

class PromoDismissListener implements DialogInterface.OnClickListener
{
	final NearbyFragment fragment;
	final SharedPreferences preferences;

	PromoDismissListener(NearbyFragment fragment, SharedPreferences preferences)
	{
		this.fragment = fragment;
		this.preferences = preferences;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		preferences.edit().putBoolean("places2gopromoshown", true).commit();
	}
}
