package lorrator.android.wikiexplorer.fragments;

import lorrator.android.wikiexplorer.views.LanguageSpinnerView;

class ActionViewSetter implements Runnable
{
	final NearbyFragment fragment;
	final android.support.v4.c.a.b_2 item;
	final LanguageSpinnerView view;

	ActionViewSetter(NearbyFragment fragment, android.support.v4.c.a.b_2 item, LanguageSpinnerView view)
	{
		this.fragment = fragment;
		this.item = item;
		this.view = view;
	}

	@Override
	public void run()
	{
		item.setActionView(view);
	}
}
