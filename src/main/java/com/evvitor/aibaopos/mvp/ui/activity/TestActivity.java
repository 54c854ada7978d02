/*
 * Minimal screen that only inflates the activity_test layout onto an AppCompatActivity, with no
 * further behaviour.
 */
package com.evvitor.aibaopos.mvp.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.evvitor.aibaopos.R;

public class TestActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

    }

}
