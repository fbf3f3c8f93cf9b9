package it.gmariotti.cardslib.library.a;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the cardslib library (not served): a card's header, shown with its own layout.
 */
public class i {

    // the header's title
    public String A;
    public final int layoutId;

    public i(Context context, int layoutId) {
        this.layoutId = layoutId;
    }

    /**
     * Binds the inflated header layout; subclasses fill it.
     */
    public void a(View view) {
    }
}
