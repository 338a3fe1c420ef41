/*
 * Declares one callback, taking a string tag, for an object registered into the web page.
 */
package com.mobile.water.tbs;

/**
 * 注册到网页的 JavaScript 接口
 */
public interface WebViewJavaScriptFunction {
    void onJsFunctionCalled(String tag);
}
