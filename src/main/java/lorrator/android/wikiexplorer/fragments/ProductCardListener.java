package lorrator.android.wikiexplorer.fragments;

import android.view.View;

import lorrator.android.wikiexplorer.cards.FeatureCard;

class ProductCardListener implements it.gmariotti.cardslib.library.a.b_2
{
	final ProFeaturesFragment fragment;

	ProductCardListener(ProFeaturesFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void a(it.gmariotti.cardslib.library.a.a_2 card, View view)
	{
		if (card instanceof FeatureCard)
			fragment.purchaseCard(((FeatureCard)card));
	}
}
