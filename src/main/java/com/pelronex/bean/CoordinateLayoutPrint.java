/*
 * Holds a fixed-size container of child draw items in the order they were added; getItems returns
 * the list itself, so callers can change it directly.
 */
package com.pelronex.bean;

import java.util.ArrayList;

public class CoordinateLayoutPrint extends DrawPrint {
    private final ArrayList<DrawPrint> items;

    public CoordinateLayoutPrint(float width, float height) {
        super(width, height);
        items = new ArrayList<>();
    }

    public ArrayList<DrawPrint> getItems() {
        return items;
    }

    public void addItem(DrawPrint item) {
        items.add(item);
    }
}
