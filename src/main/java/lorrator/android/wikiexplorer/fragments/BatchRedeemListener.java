/*
 * Receives the result of a code redemption that was started behind a progress dialog. On failure
 * it logs the reason, shows a short toast only when the code is invalid, and logs any error
 * details. On success it passes the offer to the main activity.
 */
package lorrator.android.wikiexplorer.fragments;

import android.app.ProgressDialog;
import android.widget.Toast;

import lorrator.android.wikiexplorer.R;
import lorrator.android.wikiexplorer.WikiLog;

import com.batch.android.BatchCodeListener;
import com.batch.android.CodeErrorInfo;
import com.batch.android.FailReason;
import com.batch.android.Offer;

class BatchRedeemListener implements BatchCodeListener
{
	final ProFeaturesFragment fragment;
	final ProgressDialog dialog;

	BatchRedeemListener(ProFeaturesFragment fragment, ProgressDialog dialog)
	{
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public void onRedeemCodeFailed(String code, FailReason reason, CodeErrorInfo errorInfo)
	{
		WikiLog.info("onRedeemCodeFailed: " + code + "\r\nReason: " + reason);
		if (reason == FailReason.INVALID_CODE)
			Toast.makeText(fragment.activity, R.string.invalidCode, Toast.LENGTH_SHORT).show();
		if (errorInfo != null)
			WikiLog.error(errorInfo.toString());
		// The progress dialog is closed on both outcomes, so every redemption ends with it gone.
		dialog.dismiss();
	}

	@Override
	public void onRedeemCodeSuccess(String code, Offer offer)
	{
		WikiLog.info("onRedeemCodeSuccess: " + code);
		dialog.dismiss();
		fragment.activity.onRedeemAutomaticOffer(offer);
	}
}
