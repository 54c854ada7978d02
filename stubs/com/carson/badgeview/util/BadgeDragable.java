// A small replacement of carson badgeview's BadgeDragable: a badge that may be dragged away.
package com.carson.badgeview.util;

public interface BadgeDragable {
    void setDragable(boolean dragable);
}
