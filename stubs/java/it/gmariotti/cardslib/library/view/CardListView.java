// Stand-in for a card library's list view (it.gmariotti.cardslib.library.view.CardListView).
// A plain ListView, inflated from layout XML; give it a CardArrayAdapter.
package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class CardListView extends ListView {

    public CardListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
