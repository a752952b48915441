// Stand-in for cardslib's card (it.gmariotti.cardslib.library.internal.Card).
// A card names its inner layout; the adapter CardArrayAdapter inflates that layout
// and hands it to setupInnerViewElements. A clickable card with a click listener hears row clicks.
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class Card {

    private final int innerLayout;
    private boolean clickable;
    private OnCardClickListener onClickListener;

    public Card(Context context, int innerLayout) {
        this.innerLayout = innerLayout;
    }

    /** Fills the inflated inner layout; the default does nothing. */
    public void setupInnerViewElements(ViewGroup parent, View view) {
    }

    /** Makes the card clickable or not. */
    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    /** Sets the listener for clicks on the card. */
    public void setOnClickListener(OnCardClickListener listener) {
        this.onClickListener = listener;
    }

    final int innerLayout() {
        return innerLayout;
    }

    final boolean clickable() {
        return clickable;
    }

    final OnCardClickListener onClickListener() {
        return onClickListener;
    }

    /** Hears clicks on a card. */
    public interface OnCardClickListener {

        /** The card's view was clicked. */
        void onClick(Card card, View view);
    }
}
