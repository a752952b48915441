// Stand-in for a card library's card click listener (written name it.gmariotti.cardslib.library.a.b_2).
package it.gmariotti.cardslib.library.a;

import android.view.View;

public interface b_2 {

    /** The card's view was clicked. */
    void a(a_2 card, View view);
}
