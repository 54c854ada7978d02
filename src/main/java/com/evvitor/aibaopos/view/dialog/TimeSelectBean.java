package com.evvitor.aibaopos.view.dialog;

/**
 * One option of a select list (time range, status, field): its title and whether it is selected.
 */
public class TimeSelectBean {
    private String title;
    private boolean selected;

    public TimeSelectBean(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
