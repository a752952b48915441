// Stand-in for a card library's list adapter (written name it.gmariotti.cardslib.library.a.h).
// Each row is a FrameLayout holding the card's inflated inner layout; the card fills it in
// setupInnerViewElements(row, inner). A row of a clickable card with a listener calls
// listener.a(card, row) when clicked.
package it.gmariotti.cardslib.library.a;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import java.util.List;

public class h extends ArrayAdapter<a_2> {

    public h(Context context, List<a_2> cards) {
        super(context, 0, cards);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        a_2 card = getItem(position);
        FrameLayout row = new FrameLayout(getContext());
        View inner = LayoutInflater.from(getContext()).inflate(card.innerLayout(), row, false);
        row.addView(inner);
        card.setupInnerViewElements(row, inner);
        b_2 listener = card.onClickListener();
        if (card.clickable() && listener != null) {
            row.setOnClickListener(v -> listener.a(card, v));
        }
        return row;
    }
}
