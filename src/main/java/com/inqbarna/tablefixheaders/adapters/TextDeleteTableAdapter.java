package com.inqbarna.tablefixheaders.adapters;

import android.content.Context;
import android.widget.TextView;

import com.inqbarna.tablefixheaders.R;

import java.util.List;

/**
 * A radio table whose columns come from {@link #initColumnPanel()}. When editable it adds a last
 * "删除" column: a click there calls {@link #deleteClick}, which by default removes the row.
 */
public abstract class TextDeleteTableAdapter<E> extends RadioTextSampleTableAdapter<E> {

    private final boolean isEdit;

    public TextDeleteTableAdapter(Context context, List<E> data, boolean isEdit) {
        super(context, data);
        this.isEdit = isEdit;
        initColumnPanel();
    }

    /** Adds the table's columns with addColumnPanel. */
    public abstract void initColumnPanel();

    private int deleteColumn() {
        return isEdit ? super.getColumnCount() : -2;
    }

    @Override
    public int getColumnCount() {
        return super.getColumnCount() + (isEdit ? 1 : 0);
    }

    @Override
    public int getWidth(int column) {
        if (column == deleteColumn()) {
            return getContext().getResources().getDimensionPixelSize(R.dimen.table_height) * 3 / 2;
        }
        return super.getWidth(column);
    }

    @Override
    public String getCellString(int row, int column) {
        if (column == deleteColumn()) {
            return row == -1 ? "操作" : "删除";
        }
        return super.getCellString(row, column);
    }

    @Override
    protected void propertyTV(TextView textView, int row, int column) {
        if (column == deleteColumn() && row > -1) {
            textView.setTextColor(getContext().getResources().getColor(R.color.text_red));
        } else if (column != deleteColumn()) {
            super.propertyTV(textView, row, column);
        } else {
            textView.setTextColor(text_black);
        }
    }

    /** A click on the delete column deletes the row and is handled; other clicks are not. */
    @Override
    public boolean onClick(E item, int row, int column) {
        if (column == deleteColumn()) {
            deleteClick(item);
            return true;
        }
        return super.onClick(item, row, column);
    }

    /** Removes the row; true when it was in the table. */
    protected boolean deleteClick(E data) {
        return removeData(data);
    }
}
