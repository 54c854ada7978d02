/*
 * Opens a web address inside the inherited WebViewActivity, whose lifecycle overrides here only
 * defer to the parent.
 */
package com.evvitor.aibaopos.front.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

public class WebBackstageActivity extends WebViewActivity {
    @Override
    protected void bindViews(Bundle savedInstanceState) {

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Does nothing for a null or empty address; otherwise it passes the address as the url extra
     * with an empty title extra.
     */
    public static void startActivity(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, WebBackstageActivity.class);
        intent.putExtra("title", "");
        intent.putExtra("url", url);
        context.startActivity(intent);
    }
}
