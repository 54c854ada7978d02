/*
 * Gives every FragmentDelegate lifecycle callback, from onAttach through onDetach, an empty body,
 * so calling it at any stage has no effect and it holds no state of its own.
 */
package com.evvitor.baselibrary.base.delegate;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

/**
 *  Fragment代理类
 */
public class FragmentDelegateImpl implements FragmentDelegate {

    @Override
    public void onAttach(@NonNull Context context) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onCreateView(@Nullable View view, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityCreate(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {

    }

    @Override
    public void onDestroyView() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public boolean isAdded() {
        // Returns false on every call, since no attach or detach is recorded; calling onAttach
        // does not change the answer.
        return false;
    }

    @Override
    public void onDetach() {

    }

}
