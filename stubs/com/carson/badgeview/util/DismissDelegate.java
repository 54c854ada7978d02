// A small replacement of carson badgeview's DismissDelegate: told when a badge is dragged away.
package com.carson.badgeview.util;

public interface DismissDelegate {
    void onDismiss(BadgeDragable badge);
}
