/*
 * Contract for an object that receives an Activity's lifecycle callbacks, plus string constants
 * naming three layout types and a delegate key.
 */
package com.evvitor.baselibrary.base.delegate;

import android.os.Bundle;

public interface ActivityDelegate {

    String LAYOUT_LINEARLAYOUT = "LinearLayout";
    String LAYOUT_FRAMELAYOUT = "FrameLayout";
    String LAYOUT_RELATIVELAYOUT = "RelativeLayout";

    String ACTIVITY_DELEGATE = "ACTIVITY_DELEGATE";

    void onCreate(Bundle savedInstanceState);
    void onStart();
    void onResume();
    void onPause();
    void onStop();
    void onDestroy();
    void onSaveInstanceState(Bundle outState);

}
