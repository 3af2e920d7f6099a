/*
 * Binds the view with id web_layout into the activity's mWebLayout field and clears it again on
 * unbind. The one-argument constructor searches the window's decor view, while the two-argument
 * one searches any given root view.
 */
package com.bratenor.sgjt.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bratenor.sgjt.R;

public class NewsDetailActivity_ViewBinding implements Unbinder {
  private NewsDetailActivity target;

  @UiThread
  public NewsDetailActivity_ViewBinding(NewsDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewsDetailActivity_ViewBinding(NewsDetailActivity target, View source) {
    this.target = target;

    target.mWebLayout = Utils.findRequiredViewAsType(source, R.id.web_layout, "field 'mWebLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewsDetailActivity target = this.target;
    // The first unbind nulls target, so a second call throws here instead of silently clearing
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebLayout = null;
  }
}
