/*
 * Base for background jobs that take no parameters and return no result; it shows the given
 * activity's progress dialog before the work and dismisses it afterwards, and subclasses supply
 * doInBackground.
 */
package com.evvitor.aibaopos.utils.tools;

import android.os.AsyncTask;

import com.evvitor.aibaopos.base.MyActivity;

public abstract class SingleAsyncTask extends AsyncTask<Void, Void, Void> {

    MyActivity activity;
    public SingleAsyncTask(MyActivity activity) {
        super();
        this.activity=activity;
    }

    @Override
    protected void onPreExecute() {
        // A null activity skips the dialog.
        if (activity!=null){
            activity.showProgressDialog();
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        if (activity!=null){
            activity.dismissProgressDialog();
        }
    }
}
