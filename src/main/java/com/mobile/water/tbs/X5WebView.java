/*
 * Tencent X5 WebView with JavaScript enabled. Every link the page follows loads inside this view.
 */
package com.mobile.water.tbs;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class X5WebView extends WebView {

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        // 页面内的链接仍在本 WebView 中打开
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true marks the navigation as handled, because loadUrl has already
                // started it here.
                view.loadUrl(url);
                return true;
            }
        });
    }
}
