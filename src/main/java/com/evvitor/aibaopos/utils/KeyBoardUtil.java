/*
 * Binds an on-screen number keyboard, built from the keyboard_number layout, to one EditText and
 * turns its key presses into edits of that field. The constructor installs the listener and turns
 * off key previews. showKeyboard and hideKeyboard only change the view's visibility. onKey handles
 * backspace, a double-zero key, the decimal point and plain digits, and stops a second point or a
 * redundant leading zero from entering the field.
 */
package com.evvitor.aibaopos.utils;

import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.evvitor.aibaopos.R;

/**
 * KeyBoardUtil 数字键盘
 */
public class KeyBoardUtil {
    private Keyboard keyboard;
    private KeyboardView keyboardView;
    private EditText mEditText;

    public KeyBoardUtil(KeyboardView keyboardView, EditText edit) {
        this.keyboard = new Keyboard(edit.getContext(), R.xml.keyboard_number);
        this.keyboardView = keyboardView;
        this.mEditText = edit;
        keyboardView.setOnKeyboardActionListener(mListener);
        keyboardView.setKeyboard(keyboard);
        keyboardView.setEnabled(true);
        keyboardView.setPreviewEnabled(false);
    }

    /**
     * A GONE or INVISIBLE keyboard becomes VISIBLE; one that is already visible is left as it is.
     */
    public void showKeyboard() {
        int visibility = keyboardView.getVisibility();
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            keyboardView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both VISIBLE and INVISIBLE become GONE, so the hidden keyboard also stops taking layout
     * space.
     */
    public void hideKeyboard() {
        int visibility = keyboardView.getVisibility();
        if (visibility == View.VISIBLE || visibility == View.INVISIBLE) {
            keyboardView.setVisibility(View.GONE);
        }
    }

    private KeyboardView.OnKeyboardActionListener mListener = new KeyboardView.OnKeyboardActionListener() {
        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            if (mEditText == null) return;
            // Read before this key press changes anything, and used only by the digit branch.
            String str = mEditText.getText().toString().trim();
            Editable editable = mEditText.getText();
            switch (primaryCode) {
                case Keyboard.KEYCODE_DELETE:// 退格
                    // Always removes the last character, wherever the cursor or selection is; an
                    // empty field is left unchanged.
                    if (editable.length() != 0) editable.delete(editable.length() - 1, editable.length());
                    break;
                case -10:// 00
                    // Any selected text is removed first. An empty field then gets a single "0"
                    // instead of "00". A field that reads exactly "0" stays unchanged. Otherwise
                    // "00" is inserted at the cursor, so "12" with the cursor at the end becomes
                    // "1200".
                    int start = mEditText.getSelectionStart();
                    int end = mEditText.getSelectionEnd();
                    if (end > start) {
                        editable.delete(start, end);
                    }
                    String text4 = mEditText.getText().toString().trim();
                    if (TextUtils.isEmpty(text4)) {
                        editable.insert(mEditText.getSelectionStart(), "0");
                    } else {
                        if (!text4.equals("0")) {
                            editable.insert(mEditText.getSelectionStart(), "00");
                        }
                    }
                    break;
                case 46:// .
                    int start1 = mEditText.getSelectionStart();
                    int end1 = mEditText.getSelectionEnd();
                    if (end1 > start1) {
                        editable.delete(start1, end1);
                    }
                    String text = mEditText.getText().toString().trim();
                    // Keeps the field to one point: if it already has one, the key only removes
                    // the selection.
                    if (text.contains(".")) break;
                    // A lone "-" gets a 0 after the sign, and an empty or "0" field is reset to
                    // "0". This way a digit always comes before the point, which is then inserted
                    // at the cursor.
                    if (text.equals("-")) {
                        editable.insert(1, "0");
                    } else {
                        boolean isZero = text.equals("0");
                        if (TextUtils.isEmpty(text) | isZero) {
                            editable.delete(0, editable.length());
                            editable.insert(0, "0");
                        }
                    }
                    editable.insert(mEditText.getSelectionStart(), Character.toString((char) primaryCode));
                    break;
                default:
                    // Replaces a lone zero instead of appending to it. With the cursor at the end,
                    // "0" then 5 gives "5", and "-0" then 5 gives "-5".
                    if (str.equals("0")) {
                        editable.delete(0, editable.length());
                    } else if (str.equals("-0")) {
                        editable.delete(1, editable.length());
                    }

                    int start3 = mEditText.getSelectionStart();
                    int end3 = mEditText.getSelectionEnd();
                    if (end3 > start3) {
                        editable.delete(start3, end3);
                    }
                    // Inserts at the start of the former selection, which is where the cursor sits
                    // after the delete. The key code is cast straight to a char, so a digit key
                    // inserts that digit.
                    editable.insert(start3, Character.toString((char) primaryCode));
                    break;
            }
        }

        @Override
        public void onPress(int primaryCode) {
        }

        @Override
        public void onRelease(int primaryCode) {
        }

        @Override
        public void onText(CharSequence text) {
        }

        @Override
        public void swipeLeft() {
        }

        @Override
        public void swipeRight() {
        }

        @Override
        public void swipeDown() {
        }

        @Override
        public void swipeUp() {
        }
    };

}
