/*
 * View contract whose methods are all empty defaults, so implementers override only the calls they
 * handle.
 */
package com.evvitor.baselibrary.mvp;

import android.content.Intent;

public interface IView {
    default void showLoading() {
    }

    default void hideLoading() {
    }

    default void showMessage(String message) {
    }

    default void launchActivity(Intent intent) {
    }


    default void killMyself() {
    }

}
