package com.pelronex.bean;

/**
 * One item of a print layout. Width -1 matches the parent, -2 wraps the content; height -1
 * matches the parent and -2 wraps the content. A positive weight shares out the space left in
 * the parent layout. x and y place the item inside its parent.
 */
public class DrawPrint {
    private float width = -1f;
    private float height = -2f;
    private float weight;
    private float x;
    private float y;

    public DrawPrint() {
    }

    public DrawPrint(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }
}
