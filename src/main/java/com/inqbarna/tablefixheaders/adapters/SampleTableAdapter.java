package com.inqbarna.tablefixheaders.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A sample TableAdapter that shows a text for each cell.
 *
 * @see BaseTableAdapter
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public abstract class SampleTableAdapter extends BaseTableAdapter {

    private final LayoutInflater inflater;
    protected final Context mContext;
    protected final int defaultGravity = Gravity.CENTER;

    public SampleTableAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(context);
    }

    public Context getContext() {
        return mContext;
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    // The view is inflated only when no recycled view is given. A recycled view is reused as is,
    // so it must come from the layout this cell's type expects.
    @Override
    public View getView(int row, int column, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passing parent with attachToRoot false applies the parent's layout params without
            // adding the view to it.
            convertView = inflater.inflate(getLayoutResource(row, column), parent, false);
        }

        setText(convertView, getCellString(row, column), getGravity(row, column), row, column);
        return convertView;
    }

    private void setText(View convertView, String cellString, int gravity, int row, int column) {
        // The cell layout must contain a TextView with id android.R.id.text1. Without one, text
        // and gravity are silently not set.
        final TextView textView = convertView.findViewById(android.R.id.text1);
        if (textView != null) {
            textView.setText(cellString);
            textView.setGravity(gravity);
            propertyTextView(textView, row, column);
        }
    }

    /**
     * Called from {@link #getView(int, int, View, ViewGroup)} to ask for item layout
     * to use for the cell. This can allow use of different layout resource
     * ids depending on the item viewType
     * @param row               row 索引
     * @param column            column 索引
     * @return resource id to inflate
     */
    public abstract int getLayoutResource(int row, int column);

    /**
     * Called from {@link #getView(int, int, View, ViewGroup)} to ask for the string which represents the cell in row and column
     *
     * @param row    row 索引
     * @param column column 索引
     * @return The String of cell to display
     */
    public abstract String getCellString(int row, int column);


    // Every cell is centred by default. Subclasses may override this per cell.
    protected int getGravity(int row, int column) {
        return defaultGravity;
    }
}
