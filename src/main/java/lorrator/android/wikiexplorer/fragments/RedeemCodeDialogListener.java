/*
 * Logs the text typed into the code dialog, then passes it straight to the fragment's redeemCode,
 * with no trimming or empty check here.
 */
package lorrator.android.wikiexplorer.fragments;

import lorrator.android.wikiexplorer.TextInputCallback;
import lorrator.android.wikiexplorer.WikiLog;

class RedeemCodeDialogListener implements TextInputCallback
{
	final ProFeaturesFragment fragment;

	RedeemCodeDialogListener(ProFeaturesFragment fragment)
	{
		super();
		this.fragment = fragment;
	}

	@Override
	public void onTextEntered(String text)
	{
		WikiLog.info("User entered: " + text);
		fragment.redeemCode(text);
	}
}
