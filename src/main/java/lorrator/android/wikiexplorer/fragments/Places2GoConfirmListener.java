package lorrator.android.wikiexplorer.fragments;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * "Yes" on the Places2Go offer: opens the app's store page, or its web page without a store app.
 */
class Places2GoConfirmListener implements DialogInterface.OnClickListener
{
	final Places2GoClickListener listener;

	Places2GoConfirmListener(Places2GoClickListener listener)
	{
		this.listener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		try
		{
			listener.fragment.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=lorrator.android.places2go")));
		}
		catch (ActivityNotFoundException anfe)
		{
			listener.fragment.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("http://play.google.com/store/apps/details?id=lorrator.android.places2go")));
		}
	}
}
