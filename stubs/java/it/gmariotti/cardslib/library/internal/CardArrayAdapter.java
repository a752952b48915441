// Stand-in for cardslib's list adapter (it.gmariotti.cardslib.library.internal.CardArrayAdapter).
// Each row is a FrameLayout holding the card's inflated inner layout; the card fills it in
// setupInnerViewElements(row, inner). A row of a clickable card with a listener calls
// listener.onClick(card, row) when clicked.
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import java.util.List;

public class CardArrayAdapter extends ArrayAdapter<Card> {

    public CardArrayAdapter(Context context, List<Card> cards) {
        super(context, 0, cards);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Card card = getItem(position);
        FrameLayout row = new FrameLayout(getContext());
        View inner = LayoutInflater.from(getContext()).inflate(card.innerLayout(), row, false);
        row.addView(inner);
        card.setupInnerViewElements(row, inner);
        Card.OnCardClickListener listener = card.onClickListener();
        if (card.clickable() && listener != null) {
            row.setOnClickListener(v -> listener.onClick(card, v));
        }
        return row;
    }
}
