/*
 * Defers a single step: when run, it sets the given language spinner view as the action view of
 * the given menu item, so the change can be queued as a Runnable.
 */
package lorrator.android.wikiexplorer.fragments;

import android.support.v4.internal.view.SupportMenuItem;

import lorrator.android.wikiexplorer.views.LanguageSpinnerView;

class ActionViewSetter implements Runnable
{
	final NearbyFragment fragment;
	final SupportMenuItem item;
	final LanguageSpinnerView view;

	ActionViewSetter(NearbyFragment fragment, SupportMenuItem item, LanguageSpinnerView view)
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
