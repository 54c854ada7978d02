/*
 * Declares a click callback that passes any number of untyped arguments.
 */
package com.evvitor.baselibrary.callback;

public interface MyOnClickListener {
    void onClick(Object... objects);
}
