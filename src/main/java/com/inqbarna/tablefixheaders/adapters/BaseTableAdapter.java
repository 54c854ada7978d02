package com.inqbarna.tablefixheaders.adapters;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.widget.TextView;

import com.inqbarna.tablefixheaders.R;

/**
 * Base of the table adapters: rows and columns with their sizes, a view per cell and its type, and the
 * observers TableFixHeaders registers to hear of data changes. Row -1 is the header row and column -1
 * the header column.
 */
public abstract class BaseTableAdapter {
    private final DataSetObservable mDataSetObservable = new DataSetObservable();

    /** Cell text colours, read from the resources when the first cell text is styled. */
    protected int text_black;
    protected int text_green;
    private boolean colorsLoaded;

    public void registerDataSetObserver(DataSetObserver observer) {
        mDataSetObservable.registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        mDataSetObservable.unregisterObserver(observer);
    }

    public void notifyDataSetChanged() {
        mDataSetObservable.notifyChanged();
    }

    public abstract int getRowCount();

    public abstract int getColumnCount();

    public abstract android.view.View getView(int row, int column, android.view.View convertView, android.view.ViewGroup parent);

    public abstract int getWidth(int column);

    public abstract int getHeight(int row);

    public abstract int getItemViewType(int row, int column);

    public abstract int getViewTypeCount();

    /** Styles the text of a cell once it is set; calls {@link #propertyTV}. */
    protected final void propertyTextView(TextView textView, int row, int column) {
        if (!colorsLoaded) {
            text_black = textView.getResources().getColor(R.color.text_black);
            text_green = textView.getResources().getColor(R.color.text_green);
            colorsLoaded = true;
        }
        propertyTV(textView, row, column);
    }

    /** Header and serial cells: plain black text. */
    protected void propertyTV(TextView textView, int row, int column) {
        textView.setTextColor(text_black);
    }
}
