/*
 * Forwards a click on the go-pro button to the fragment's onGoProClicked, which opens the store
 * listing.
 */
package lorrator.android.wikiexplorer.fragments;

import android.view.View;

class GoProButtonListener implements View.OnClickListener
{
	final ProFeaturesFragment fragment;

	GoProButtonListener(ProFeaturesFragment fragment)
	{
		super();
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v)
	{
		fragment.onGoProClicked();
	}
}
