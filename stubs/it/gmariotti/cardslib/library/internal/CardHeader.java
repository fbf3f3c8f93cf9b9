package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the cardslib library (not served): a card's header, shown with its own layout.
 */
public class CardHeader {

    /**
     * Never shown by this stub; cardslib's default header layout displays the title.
     */
    public String mTitle;
    public final int layoutId;

    public CardHeader(Context context, int layoutId) {
        this.layoutId = layoutId;
    }

    /**
     * Binds the inflated header layout; subclasses fill it.
     */
    public void setupInnerViewElements(View view) {
    }
}
