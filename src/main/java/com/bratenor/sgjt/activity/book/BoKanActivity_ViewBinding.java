/*
 * Binds BoKanActivity's X5WebView and title bar fields to their ids in a view tree, taken from the
 * decor view when only the activity is given. A missing view makes construction throw. unbind
 * nulls both fields and throws if it is called a second time.
 */
package com.bratenor.sgjt.activity.book;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bratenor.sgjt.R;
import com.bratenor.sgjt.view.TitleBar;
import com.bratenor.sgjt.view.X5WebView;

public class BoKanActivity_ViewBinding implements Unbinder {
  private BoKanActivity target;

  @UiThread
  public BoKanActivity_ViewBinding(BoKanActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BoKanActivity_ViewBinding(BoKanActivity target, View source) {
    this.target = target;

    target.mX5WebView = Utils.findRequiredViewAsType(source, R.id.mX5WebView, "field 'mX5WebView'", X5WebView.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BoKanActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mX5WebView = null;
    target.mTitleBar = null;
  }
}
