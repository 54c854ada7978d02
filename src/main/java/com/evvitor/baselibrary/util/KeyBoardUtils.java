/*
 * Soft-keyboard helpers over InputMethodManager. They show the keyboard for a view, hide it by a
 * view's window token, hide it for an Activity's focused view or a SearchView, and stop an
 * EditText from opening it on focus. The one-argument overloads use the view's own context.
 */
package com.evvitor.baselibrary.util;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘
 */
public class KeyBoardUtils {

    /**
     * 打开软键盘
     */
    public static void openKeybord(View view, Context context) {
        // Focus is requested first because the keyboard is shown for the view that holds input
        // focus.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void openKeybord(View view) {
        openKeybord(view, view.getContext());
    }

    /**
     * 关闭软键盘
     */
    public static void closeKeybord(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding needs only the window token, so any view attached to the same window will do.
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void closeKeybord(View view) {
        closeKeybord(view, view.getContext());
    }

    /**
     * 关闭 Activity 当前焦点的软键盘
     */
    public static void closeKeybord(Activity activity) {
        View view = activity.getCurrentFocus();
        // When nothing has focus, the decor view supplies a token for the same window.
        if (view == null) view = activity.getWindow().getDecorView();
        closeKeybord(view, activity);
    }

    /**
     * 收起搜索框的软键盘并清除焦点
     */
    public static void closeSearch(SearchView searchView) {
        closeKeybord(searchView, searchView.getContext());
        searchView.clearFocus();
    }

    /**
     * 获得焦点时不弹出软键盘（外接键盘/扫码枪输入）
     */
    public static void hideSoftInputMethod(EditText editText) {
        // setShowSoftInputOnFocus is available from API 21.
        editText.setShowSoftInputOnFocus(false);
    }
}
