/*
 * Holds plain mutable data for one button: a byte id, display text, a shortcut name, an int
 * shortcut code and a selection flag. Each is read and written through its own getter and setter,
 * with no checks.
 */
package com.evvitor.aibaopos.view.bean;

public class ButtonBean {

    /**
     * A byte, so ids range only from -128 to 127.
     */
    private byte id;
    private String text;
    private String shortcutName;
    private int shortcutCode;
    /**
     * False until setSelected is called, since boolean fields default to false.
     */
    private boolean isSelected;

    public ButtonBean() {
    }

    public byte getId() {
        return id;
    }

    public void setId(byte id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getShortcutName() {
        return shortcutName;
    }

    public void setShortcutName(String shortcutName) {
        this.shortcutName = shortcutName;
    }

    public int getShortcutCode() {
        return shortcutCode;
    }

    public void setShortcutCode(int shortcutCode) {
        this.shortcutCode = shortcutCode;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
