/*
 * Holds the display settings for one table column: a title, a width in pixels, Gravity flags, an
 * editable flag and an integer id. Equality and hashing use only the id, so panels that keep the
 * default NO_ID all compare equal, whatever their other settings. The setters other than setName
 * return this so calls can be chained. setWidth reads the stored context, so it needs a panel
 * built with the two-argument constructor.
 */
package com.inqbarna.tablefixheaders.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;

import com.inqbarna.tablefixheaders.R;

import java.util.Objects;

public class ColumnPanel {

    public static int NO_ID = -2;
    private int id = NO_ID;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ColumnPanel)) return false;
        ColumnPanel that = (ColumnPanel) o;
        return getId() == that.getId();
    }

    @Override
    public int hashCode() {
        return Objects.hash(getId());
    }

    private String name;
    private int width;
    private int gravity;
    private Context context;
    private boolean editable;

    public ColumnPanel() {
        gravity = Gravity.CENTER;
    }

    public ColumnPanel(Context context, String name) {
        gravity = Gravity.CENTER;
        this.name = name;
        this.context = context;
        // The default width comes from the table_width dimension resource, already converted to
        // pixels.
        width = this.context.getResources().getDimensionPixelSize(R.dimen.table_width);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getWidth() {
        return width;
    }

    /**
     * 单位是 dp
     */
    public ColumnPanel setWidth(int width) {
        // Converts the dp argument to pixels with the screen density; for example, 100 dp at
        // density 2.0 stores 200, and the cast drops any fraction.
        this.width = (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, width,
                                this.context.getResources().getDisplayMetrics());
        return this;
    }

    public int getGravity() {
        return gravity;
    }

    public ColumnPanel setGravity(int gravity) {
        // The new flags are ORed into the current ones, so bits can only be added, never cleared,
        // starting from CENTER.
        this.gravity = gravity | this.gravity;
        return this;
    }

    public boolean editable() {
        return editable;
    }

    public ColumnPanel setEditable(boolean editable) {
        this.editable = editable;
        return this;
    }

    public int getId() {
        return id;
    }

    public ColumnPanel setId(int id) {
        this.id = id;
        return this;
    }
}
