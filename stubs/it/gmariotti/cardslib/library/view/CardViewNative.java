package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import it.gmariotti.cardslib.library.internal.Card;

/**
 * Stand-in for the cardslib library (not served): the view that shows a card, its views one
 * under the other.
 */
public class CardViewNative extends LinearLayout {

    private Card card;

    public CardViewNative(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A plain vertical layout, without the card background, corners and shadow of cardslib's
        // view.
        setOrientation(VERTICAL);
    }

    public Card getCard() {
        return card;
    }

    public void setCard(Card card) {
        this.card = card;
        removeAllViews();
        card.fill(this);
    }

    /**
     * Replaces the card shown.
     */
    public void replaceCard(Card card) {
        setCard(card);
    }
}
