package lorrator.android.wikiexplorer.fragments;

import android.content.DialogInterface;

import lorrator.android.wikiexplorer.localdb.SortOrder;

/**
 * NOTE: The default sorting is by the date of when articles were added
 * to the library.
 */
class SortingClickListener implements DialogInterface.OnClickListener {
    final ExploreFragment owner;

    SortingClickListener(ExploreFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Index 1 in sortingChoices means alphabetical. Every other index keeps date-added order.
        SortOrder order = SortOrder.DateAdded;
        if (which == 1) {
            order = SortOrder.Alphabetically;
        }

        // Below -1 means no list is selected. Otherwise only the selected list (-1: no list) is
        // re-queried in the new order.
        if (this.owner.selectedListId >= -1) {
            // A reading list (or "Not in a list") is selected
            this.owner.adapter.changeCursor(owner.getDatabase().queryArticles(owner.selectedListId
                    , order));
        }
        else {
            // The more typical scenario where all articles are displayed
            this.owner.adapter.changeCursor(owner.getDatabase().queryArticles(-100
                    , order));
        }
    }
}
