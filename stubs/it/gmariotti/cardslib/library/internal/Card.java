package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Stand-in for the cardslib library, which no registry serves: a card. Only the members that the
 * app calls, plus fill(), with which CardViewNative renders the card.
 */
public class Card {

    protected final Context mContext;

    public Card(Context context) {
        mContext = context;
    }

    /**
     * Adds the card's views to the view that shows it; a plain card has none.
     */
    public void fill(ViewGroup cardView) {
    }
}
