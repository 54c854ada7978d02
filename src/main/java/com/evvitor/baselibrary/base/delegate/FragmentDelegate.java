/*
 * Contract for an object that receives a Fragment's lifecycle callbacks from attach through
 * detach, including view creation with the created View and state saving, plus a query for whether
 * the fragment is added.
 */
package com.evvitor.baselibrary.base.delegate;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * @Description: Fragment生命周期代理接口
 */
public interface FragmentDelegate {
    String FRAGMENT_DELEGATE = "FRAGMENT_DELEGATE";


    void onAttach(Context context);

    void onActivityCreate(Bundle savedInstanceState);

    void onCreate(Bundle savedInstanceState);

    void onCreateView(View view, Bundle savedInstanceState);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroyView();

    void onDestroy();

    void onDetach();

    void onSaveInstanceState(Bundle outState);

    /**
     * 返回false为没有add到Activity, true为已经add到Activity
     */
    boolean isAdded();
}
