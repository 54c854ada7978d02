/*
 * Keeps one selected row and paints every cell of that row with the line_selected color. getView
 * tags each cell with its row and column and makes the adapter its click listener. onClick reads
 * that tag back, ignores rows outside the data, lets the subclass hook consume the click, and
 * otherwise moves the selection and redraws the table.
 */
package com.inqbarna.tablefixheaders.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.inqbarna.tablefixheaders.R;

import java.util.List;

public abstract class RadioTextSampleTableAdapter<E> extends TextSampleTableAdapter<E> implements View.OnClickListener {

    public static int NO_SELECTED = -2;
    private int mSelected = NO_SELECTED;
    private final int selectedColor;

    public RadioTextSampleTableAdapter(Context context, List<E> data) {
        super(context, data);

        // A non-empty list starts with row 0 selected; an empty one keeps NO_SELECTED.
        if (data.size() > 0) {
            mSelected = 0;
        }
        selectedColor = context.getResources().getColor(R.color.line_selected);
    }

    public int getSelected() {
        return mSelected;
    }

    /**
     * 设置选中的row
     *
     * @param position row
     */
    public int setSelected(int position) {
        // Does not call notifyDataSetChanged, so the highlight moves only when the table is next
        // redrawn.
        mSelected = position;
        return position;
    }

    @Override
    public View getView(int row, int column, View convertView, ViewGroup parent) {
        View view = super.getView(row, column, convertView, parent);
        if (mSelected == row) {
            view.setBackgroundColor(selectedColor);
        }
        view.setTag(new int[]{row, column});
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        int[] cell = (int[]) v.getTag();
        if (cell[0] < 0 || cell[0] >= getData().size()) {
            return;
        }
        // A hook that returns true consumes the click and leaves the selection unchanged.
        if (onClick(getData().get(cell[0]), cell[0], cell[1])) {
            return;
        }
        // Clicking the row that is already selected skips the redraw.
        if (mSelected == cell[0]) {
            return;
        }
        mSelected = cell[0];
        notifyDataSetChanged();
    }

    /**
     * The default returns false, so the selection follows every click.
     */
    public boolean onClick(E item, int row, int column) {
        return false;
    }
}
