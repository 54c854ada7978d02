/*
 * Declares callbacks for moving a list item between positions and swiping one.
 */
package com.evvitor.baselibrary.callback;

/**
 * 列表滑动的回调
 */

public interface OnItemCallbackListener {
    void onMove(int fromPosition, int toPosition);
    void onSwipe(int position);
}
