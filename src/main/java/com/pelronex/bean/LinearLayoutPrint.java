/*
 * Holds a container of child draw items in the order they were added, with an orientation taken
 * from Android's LinearLayout constants that defaults to horizontal.
 */
package com.pelronex.bean;

import android.widget.LinearLayout;

import java.util.ArrayList;

public class LinearLayoutPrint extends DrawPrint {
    private int orientation = LinearLayout.HORIZONTAL;
    private final ArrayList<DrawPrint> items;

    /**
     * Width and height are left to the parent's no-argument constructor; only the item list is set
     * up here.
     */
    public LinearLayoutPrint() {
        items = new ArrayList<>();
    }
    public LinearLayoutPrint(int width, int height) {
        super(width, height);
        items = new ArrayList<>();
    }


    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public ArrayList<DrawPrint> getItems() {
        return items;
    }

    public void addItem(DrawPrint item) {
        items.add(item);
    }
}
