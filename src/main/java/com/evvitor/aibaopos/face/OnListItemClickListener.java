/*
 * Callback for a list item click that receives two int positions and the clicked item of type T.
 */
package com.evvitor.aibaopos.face;

/**
 * 点击监听
 */
public interface OnListItemClickListener<T> {

    void onItemClick(int superPosition, int position, T t);
}
