/*
 * Opens a given URL in the WebViewActivity screen with an empty title extra. The overrides here
 * only call through to the parent, and bindViews does nothing.
 */
package com.evvitor.aibaopos.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

public class WebBackstageActivity extends WebViewActivity {

    @Override
    protected void bindViews(Bundle savedInstanceStates) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public static void startActivity(Context context, String url) {
        // A null or empty URL starts nothing.
        if(TextUtils.isEmpty(url)){
            return;
        }
        Intent intent = new Intent(context, WebBackstageActivity.class);
        intent.putExtra("title","");
        intent.putExtra("url",url);
        context.startActivity(intent);
    }
}
