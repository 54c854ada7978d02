/*
 * Copies the watched field's full text into every follower after each change. setText replaces a
 * follower's whole content and fires that follower's own watchers; with no followers nothing
 * happens.
 */
package com.evvitor.baselibrary.callback;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 输入框内容变化时，把内容同步填到跟随的输入框
 */
public class FollowTextWatcher implements TextWatcher {

    private final EditText[] followers;

    public FollowTextWatcher(EditText... followers) {
        this.followers = followers;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        for (EditText follower : followers) {
            follower.setText(s.toString());
        }
    }
}
