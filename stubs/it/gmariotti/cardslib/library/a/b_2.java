package it.gmariotti.cardslib.library.a;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Stand-in for the cardslib library, which no registry serves: a card. Only the members that the
 * app calls, plus fill(), with which CardViewNative renders the card.
 */
public class b_2 {

    // the card's context
    protected final Context v;

    public b_2(Context context) {
        v = context;
    }

    /**
     * Adds the card's views to the view that shows it; a plain card has none.
     */
    public void fill(ViewGroup cardView) {
    }
}
