/*
 * Sends clicks on feature cards to the fragment's purchaseCard; clicks on any other kind of card
 * are ignored.
 */
package lorrator.android.wikiexplorer.fragments;

import android.view.View;

import lorrator.android.wikiexplorer.cards.FeatureCard;

import it.gmariotti.cardslib.library.internal.Card;

class ProductCardListener implements Card.OnCardClickListener
{
	final ProFeaturesFragment fragment;

	ProductCardListener(ProFeaturesFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(Card card, View view)
	{
		if (card instanceof FeatureCard)
			fragment.purchaseCard(((FeatureCard)card));
	}
}
