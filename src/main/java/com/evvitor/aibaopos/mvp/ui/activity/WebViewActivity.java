/*
 * Shows one web page in a WebView. initView sets the optional title, enables JavaScript, keeps
 * link navigation inside the view and loads the "url" extra. The back key walks the page history
 * first, and onDestroy releases the view.
 */
package com.evvitor.aibaopos.mvp.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.mvp.ui.activity.base.MyActivity;

/**
 * 网页页面：打开 intent 中 "url" 的网页，"title" 非空时作为标题
 */
public class WebViewActivity extends MyActivity {

    protected WebView mWebView;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_webview;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        mWebView = findViewById(R.id.web_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient makes links open inside this WebView instead of being handed to
        // another app.
        mWebView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        // With no url the view stays blank rather than failing.
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns to the previous page while one exists; on the first page it falls through,
        // and the screen closes as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // Frees the WebView's resources; the null check covers the case where initView never
            // ran.
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
