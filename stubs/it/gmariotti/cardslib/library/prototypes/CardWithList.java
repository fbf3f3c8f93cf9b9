package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;

import java.util.List;

/**
 * Stand-in for the cardslib library (not served): a card with a header and a list of rows. init()
 * builds it from initCardHeader(), initCard() (the card's setup) and initChildren() (the row
 * objects); each row is inflated from getChildLayoutId() and bound by setupChildView(object, view),
 * and a tap on it calls the object's listener.
 */
public abstract class CardWithList extends Card {

    /**
     * A row's object.
     */
    public interface ListObject {
    }

    /**
     * Called with the row's object when a row is tapped.
     */
    public interface OnItemClickListener {
        void onItemClick(ListObject object);
    }

    /**
     * A row's object with a tap listener.
     */
    public static class DefaultListObject implements ListObject {
        private OnItemClickListener listener;

        /**
         * The parent card is ignored, while cardslib keeps it on the object.
         */
        public DefaultListObject(Card parent) {
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
        }
    }

    private CardHeader header;
    private List<ListObject> children;
    // set by the card's setup; nothing in this stand-in reads it
    private boolean option = true;

    public CardWithList(Context context) {
        super(context);
    }

    protected abstract CardHeader initCardHeader();

    protected abstract void initCard();

    protected abstract List<ListObject> initChildren();

    public abstract View setupChildView(ListObject object, View view);

    public abstract int getChildLayoutId();

    public void a(boolean option) {
        this.option = option;
    }

    public void init() {
        header = initCardHeader();
        initCard();
        children = initChildren();
    }

    @Override
    public void fill(ViewGroup cardView) {
        LayoutInflater inflater = LayoutInflater.from(cardView.getContext());
        View headerView = inflater.inflate(header.layoutId, cardView, false);
        header.setupInnerViewElements(headerView);
        cardView.addView(headerView);
        // An empty list adds just the header; cardslib can show an empty view instead.
        for (final ListObject child : children) {
            View row = setupChildView(child, inflater.inflate(getChildLayoutId(), cardView, false));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (child instanceof DefaultListObject && ((DefaultListObject) child).listener != null) {
                        ((DefaultListObject) child).listener.onItemClick(child);
                    }
                }
            });
            cardView.addView(row);
        }
    }
}
