package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import it.gmariotti.cardslib.library.a.b_2;
import it.gmariotti.cardslib.library.a.i;

import java.util.List;

/**
 * Stand-in for the cardslib library (not served): a card with a header and a list of rows. w()
 * builds it from a() (the header), b() (the card's setup) and c() (the row objects); each row is
 * inflated from d() and bound by a(object, view), and a tap on it calls the object's listener.
 */
public abstract class a_2 extends b_2 {

    /**
     * A row's object.
     */
    public interface c_2 {
    }

    /**
     * Called with the row's object when a row is tapped.
     */
    public interface d_2 {
        void a(c_2 object);
    }

    /**
     * A row's object with a tap listener.
     */
    public static class a_3 implements c_2 {
        private d_2 listener;

        public a_3(b_2 parent) {
        }

        public void a(d_2 listener) {
            this.listener = listener;
        }
    }

    private i header;
    private List<c_2> children;
    // set by the card's setup; nothing in this stand-in reads it
    private boolean option = true;

    public a_2(Context context) {
        super(context);
    }

    protected abstract i a();

    protected abstract void b();

    protected abstract List<c_2> c();

    public abstract View a(c_2 object, View view);

    public abstract int d();

    public void a(boolean option) {
        this.option = option;
    }

    public void w() {
        header = a();
        b();
        children = c();
    }

    @Override
    public void fill(ViewGroup cardView) {
        LayoutInflater inflater = LayoutInflater.from(cardView.getContext());
        View headerView = inflater.inflate(header.layoutId, cardView, false);
        header.a(headerView);
        cardView.addView(headerView);
        for (final c_2 child : children) {
            View row = a(child, inflater.inflate(d(), cardView, false));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (child instanceof a_3 && ((a_3) child).listener != null) {
                        ((a_3) child).listener.a(child);
                    }
                }
            });
            cardView.addView(row);
        }
    }
}
