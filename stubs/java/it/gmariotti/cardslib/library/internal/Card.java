// Stand-in for a card library's card (written name it.gmariotti.cardslib.library.a.a_2).
// A card names its inner layout; the adapter it.gmariotti.cardslib.library.a.h inflates that layout
// and hands it to setupInnerViewElements. A clickable card with a click listener hears row clicks.
package it.gmariotti.cardslib.library.a;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class a_2 {

    private final int innerLayout;
    private boolean clickable;
    private b_2 onClickListener;

    public a_2(Context context, int innerLayout) {
        this.innerLayout = innerLayout;
    }

    /** Fills the inflated inner layout; the default does nothing. */
    public void setupInnerViewElements(ViewGroup parent, View view) {
    }

    /** Makes the card clickable or not. */
    public void c(boolean clickable) {
        this.clickable = clickable;
    }

    /** Sets the listener for clicks on the card. */
    public void a(b_2 listener) {
        this.onClickListener = listener;
    }

    final int innerLayout() {
        return innerLayout;
    }

    final boolean clickable() {
        return clickable;
    }

    final b_2 onClickListener() {
        return onClickListener;
    }
}
