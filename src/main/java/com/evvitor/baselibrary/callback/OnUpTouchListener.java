/*
 * Forwards only ACTION_UP touches to onUpTouch and reports them handled; down, move and other
 * actions return false, so the view's own handling still sees them.
 */
package com.evvitor.baselibrary.callback;

import android.view.MotionEvent;
import android.view.View;

/**
 * 只处理Up
 */

public abstract  class OnUpTouchListener implements View.OnTouchListener {
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if( event.getAction()==MotionEvent.ACTION_UP){
            onUpTouch(v,event) ;
            return true;
        }
        return false;
    }

    public abstract void onUpTouch(View v, MotionEvent event);
}
