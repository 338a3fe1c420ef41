/*
 * Binds TbsWebViewActivity's tbs_webview field to the view with that id, found from the window's
 * decor view by default, and clears the field again on unbind.
 */
package com.mobile.water;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mobile.water.tbs.X5WebView;

public class TbsWebViewActivity_ViewBinding implements Unbinder {
  private TbsWebViewActivity target;

  public TbsWebViewActivity_ViewBinding(TbsWebViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TbsWebViewActivity_ViewBinding(TbsWebViewActivity target, View source) {
    this.target = target;

    target.tbs_webview = Utils.findRequiredViewAsType(source, R.id.tbs_webview, "field 'tbs_webview'", X5WebView.class);
  }

  @Override
  public void unbind() {
    TbsWebViewActivity target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tbs_webview = null;
  }
}
