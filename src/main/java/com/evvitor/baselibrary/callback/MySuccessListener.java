/*
 * Declares success and failure callbacks, each taking any number of untyped arguments.
 */
package com.evvitor.baselibrary.callback;

public interface MySuccessListener {
    void success(Object ...objects);
    void fail(Object ...objects);
}
