/*
 * Shows the purchasable features as a card list and handles buying them and redeeming codes.
 * onViewReady must run first: it stores the MainActivity, builds one clickable card per feature
 * and wires the redeem and go-pro buttons, and the other methods depend on that stored activity. A
 * card click leads to purchaseCard, which gets a bundle from the service returned by initDrawers
 * and launches its intent with request code 1001. onActivityResult then unlocks the bought feature
 * and updates its card. Code redemption runs through a text dialog, redeemCode and
 * BatchRedeemListener.
 */
package lorrator.android.wikiexplorer.fragments;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import lorrator.android.wikiexplorer.App;
import lorrator.android.wikiexplorer.NavigationItem;
import lorrator.android.wikiexplorer.R;
import lorrator.android.wikiexplorer.UiUtils;
import lorrator.android.wikiexplorer.WikiLog;
import lorrator.android.wikiexplorer.activities.MainActivity;
import lorrator.android.wikiexplorer.cards.FeatureCard;
import lorrator.android.wikiexplorer.products.Feature2;
import lorrator.android.wikiexplorer.products.FeatureManager;
import lorrator.android.wikiexplorer.bugreport.PageStateProvider;
import lorrator.android.wikiexplorer.bugreport.BugReportSender;
import lorrator.android.wikiexplorer.bugreport.PageState;

import com.batch.android.Batch.Unlock;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardArrayAdapter;
import it.gmariotti.cardslib.library.view.CardListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProFeaturesFragment extends BaseFragment<RelativeLayout> implements PageStateProvider
{
	/**
	 * Null until onViewReady runs; purchaseCard checks it, but redeemCode, the click handlers and
	 * onHiddenChanged assume it is already set.
	 */
	MainActivity activity;
	private CardArrayAdapter cardAdapter;

	public ProFeaturesFragment()
	{
		super(R.layout.pro_features_fragment);
	}

	/**
	 * Does nothing for a null activity or card, and stops with a dialog when the device is
	 * offline. The RESPONSE_CODE in the returned bundle, read as 6 when absent, decides the
	 * outcome: 0 launches the BUY_INTENT with request code 1001, 7 shows the already-unlocked
	 * toast, and any other value is only logged. Any exception opens the bug reporter with this
	 * fragment as the page state provider.
	 */
	void purchaseCard(FeatureCard card)
	{
		if (activity != null && card != null)
		{
			if (!UiUtils.isDeviceOnline(activity))
			{
				WikiLog.info("The device is offline, aborting");
				UiUtils.showTitleDialog(activity, R.string.deviceMustBeOnline);
				return;
			}
			Feature2 feat = card.getFeature();
			if (feat != null)
			{
				WikiLog.info("A card with id %s was clicked", feat.getKey());
				// A null service ends the purchase with only a log entry and no message to the
				// user.
				com.a.a.a.a_2 service = activity.initDrawers();
				Bundle ownedItems;
				if (service == null)
				{
					WikiLog.error("Billing service is null, this is not supposed to happen");
					return;
				}
				if (feat.getUnlocked())
					Toast.makeText(activity, R.string.featureAlreadyUnlocked, Toast.LENGTH_SHORT).show();
				try
				{
					WikiLog.info("Starting a buy intent");
					ownedItems = service.a(3, activity.getPackageName(), feat.getKey(), "inapp", null);
					int response = ownedItems.getInt("RESPONSE_CODE", 6);
					WikiLog.info("The buy intent returned code %s", response);
					if (response == 0)
					{
						WikiLog.info("Attempting to show the buy dialog");
						PendingIntent pendingIntent = ownedItems.getParcelable("BUY_INTENT");
						Integer x = 0;
						Integer y = 0;
						Integer z = 0;
						// Request code 1001 is the value onActivityResult matches to recognise the
						// reply to this purchase; the three zero ints leave the intent flags
						// unchanged.
						activity.startIntentSenderForResult(pendingIntent.getIntentSender(), 1001, new Intent(), x.intValue(), y.intValue(), z.intValue());
					}
					else if (response == 7)
					{
						WikiLog.info("User already owns this feature");
						Toast.makeText(activity, R.string.featureAlreadyUnlocked, Toast.LENGTH_SHORT).show();
					}
				}
				catch (Exception e)
				{
					WikiLog.error("An exception occurred when executing the buy intent");
					e.printStackTrace();
					BugReportSender.sendReport(activity.getSupportActionBar().getThemedContext(), this, false);
				}
			}
		}
	}

	/**
	 * Shows an indeterminate progress dialog and starts the redemption; BatchRedeemListener
	 * receives the result and dismisses the dialog.
	 */
	void redeemCode(String code)
	{
		WikiLog.info("Redeeming code: " + code);
		ProgressDialog prog = new ProgressDialog(activity.getSupportActionBar().getThemedContext());
		prog.setIndeterminate(true);
		prog.setTitle(R.string.loading);
		prog.show();
		Unlock.redeemCode(code, new BatchRedeemListener(this, prog));
	}

	/**
	 * Opens a text input dialog titled with the redeem-code string; the entered text reaches
	 * redeemCode through RedeemCodeDialogListener.
	 */
	final void onRedeemCodeClicked()
	{
		WikiLog.info("buttonRedeemCodeClicked");
		UiUtils.showTextInputDialogById(activity.getSupportActionBar().getThemedContext(), R.string.redeemCode, new RedeemCodeDialogListener(this), null);
	}

	/**
	 * Tries the market: link first and falls back to the web store page when no app can handle it,
	 * both for the pro package.
	 */
	final void onGoProClicked()
	{
		WikiLog.info("buttonGoProClicked");
		try
		{
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "lorrator.android.wikiexplorer.pro")));
		}
		catch (ActivityNotFoundException anfe)
		{
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + "lorrator.android.wikiexplorer.pro")));
		}
	}

	@Override
	public PageState getPageState()
	{
		// A new default PageState is all this page gives to the bug reporter.
		return new PageState();
	}

	@Override
	public void onViewReady(Activity activity, RelativeLayout view)
	{
		// Stored for the other methods to use; the host must be a MainActivity for this cast to
		// succeed.
		this.activity = (MainActivity)activity;
		this.activity.getSupportActionBar().setTitle(R.string.proFeatures);
		List<Card> cards = new ArrayList<Card>();
		// One clickable card per feature, each with its own ProductCardListener that routes clicks
		// to purchaseCard.
		for (Feature2 feat : FeatureManager.getFeatures(activity))
		{
			FeatureCard card = new FeatureCard(this.activity.getSupportActionBar().getThemedContext(), feat);
			card.setClickable(true);
			card.setOnClickListener(new ProductCardListener(this));
			cards.add(card);
		}
		cardAdapter = new CardArrayAdapter(activity, cards);
		// The list and both buttons are looked up in the host activity's view tree, so they must
		// be present there once the view is ready.
		CardListView view1 = (CardListView)getActivity().findViewById(R.id.cardsList);
		Button codeButton = (Button)getActivity().findViewById(R.id.buttonRedeemCode);
		Button proButton = (Button)getActivity().findViewById(R.id.buttonGoPro);
		codeButton.setOnClickListener(new RedeemButtonListener(this));
		proButton.setOnClickListener(new GoProButtonListener(this));
		view1.setAdapter(cardAdapter);
		// The busy state is cleared only after the cards and buttons are wired.
		setBusy(false);
	}

	@Override
	public String getTitle()
	{
		return App.getAppContext().getString(R.string.proFeatures);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only replies to the purchase launched with request code 1001 are handled; all other
		// replies are ignored.
		if (requestCode == 1001)
		{
			int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

			// On RESULT_OK, the productId in the purchase JSON is marked unlocked, then the first
			// card whose feature key matches gets the unlocked icon and a toast. For example,
			// productId "x" with cards for keys "a" and "x" updates the second card and stops
			// there.
			if (resultCode == Activity.RESULT_OK)
			{
				try
				{
					JSONObject jo = new JSONObject(purchaseData);
					String productId = jo.getString("productId");
					// The feature is unlocked in FeatureManager even when no card matches or the
					// adapter is empty.
					FeatureManager.setFeatureUnlocked(activity, productId, true);
					if (cardAdapter != null && cardAdapter.getCount() > 0)
					{
						int cnt = cardAdapter.getCount();
						Card card;
						for (int i = 0; i < cnt; i++)
						{
							card = cardAdapter.getItem(i);
							if (card != null && card instanceof FeatureCard)
							{
								FeatureCard featCard = (FeatureCard)card;
								Feature2 feat = featCard.getFeature();
								if (feat != null && feat.getKey().equals(productId))
								{
									featCard.setUnlockedIcon(true);
									Toast.makeText(activity, R.string.featureUnlocked, Toast.LENGTH_SHORT).show();
									break;
								}
							}
						}
					}
				}
				catch (JSONException e)
				{
					// A malformed purchase JSON is only logged, and the feature stays as it was.
					WikiLog.error("An exception occurred when parsing the response from buy intent");
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden)
	{
		super.onHiddenChanged(hidden);
		// Each time the page becomes visible again, it registers with the activity again, restores
		// its title, clears any subtitle left by another page and selects its navigation entry.
		if (!hidden)
		{
			activity.onFragmentChanged(this);
			activity.getSupportActionBar().setTitle(R.string.proFeatures);
			activity.getSupportActionBar().setSubtitle(null);
			activity.selectMenuId(NavigationItem.ProFeatures);
		}
	}
}
