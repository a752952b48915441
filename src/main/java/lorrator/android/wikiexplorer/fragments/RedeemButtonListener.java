/*
 * Forwards a click on the redeem-code button to the fragment, which opens the code input dialog.
 */
package lorrator.android.wikiexplorer.fragments;

import android.view.View;

class RedeemButtonListener implements View.OnClickListener
{
	final ProFeaturesFragment fragment;

	RedeemButtonListener(ProFeaturesFragment fragment)
	{
		super();
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v)
	{
		fragment.onRedeemCodeClicked();
	}
}
