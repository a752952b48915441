/*
 * Runnable posted from ExploreFragment.onCreateOptionsMenu. It installs a SearchSpinnerView as the
 * search item's action view and connects the inner SearchView to the hosting activity's searchable
 * configuration.
 */
package lorrator.android.wikiexplorer.fragments;

import android.app.SearchManager;
import android.content.Context;
import android.support.v4.internal.view.SupportMenuItem;

import lorrator.android.wikiexplorer.views.SearchSpinnerView;

class SearchViewSetup implements Runnable {
    final ExploreFragment owner;
    final SupportMenuItem menuItem;
    final SearchSpinnerView searchSpinner;

    SearchViewSetup(ExploreFragment owner, SupportMenuItem menuItem, SearchSpinnerView searchSpinner) {
        this.owner = owner;
        this.menuItem = menuItem;
        this.searchSpinner = searchSpinner;
    }

    @Override
    public void run() {
        menuItem.setActionView(searchSpinner);
        // Needs the fragment to still be attached when the posted runnable runs; getActivity() is
        // null after detachment.
        final SearchManager searchManager = (SearchManager) owner.getActivity().getSystemService(Context.SEARCH_SERVICE);
        // The searchable info comes from the activity's own component, so submitted searches go to
        // the search handling that activity declares.
        searchSpinner.getSearchView().setSearchableInfo(searchManager
                .getSearchableInfo(owner.getActivity().getComponentName()));
    }
}
