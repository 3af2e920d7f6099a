/*
 * Fills WebMainActivity's progress bar, web layout, battery bar, title bar and progress view
 * fields by looking up their ids in a view tree. The one-argument constructor searches the
 * activity's decor view, and every lookup throws if its view is absent. unbind nulls all five
 * fields and may run only once.
 */
package com.bratenor.sgjt.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bratenor.sgjt.R;
import com.bratenor.sgjt.view.CustomProgressView;
import com.bratenor.sgjt.view.TitleBar;

public class WebMainActivity_ViewBinding implements Unbinder {
  private WebMainActivity target;

  @UiThread
  public WebMainActivity_ViewBinding(WebMainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WebMainActivity_ViewBinding(WebMainActivity target, View source) {
    this.target = target;

    target.mProgress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgress'", ProgressBar.class);
    target.mWebLayout = Utils.findRequiredViewAsType(source, R.id.web_layout, "field 'mWebLayout'", LinearLayout.class);
    // mBatteryBar is bound as a plain View, so no type check is applied to it.
    target.mBatteryBar = Utils.findRequiredView(source, R.id.battery_bar, "field 'mBatteryBar'");
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mProgressView = Utils.findRequiredViewAsType(source, R.id.progress_view, "field 'mProgressView'", CustomProgressView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebMainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target here makes any later unbind fail the check above.
    this.target = null;

    target.mProgress = null;
    target.mWebLayout = null;
    target.mBatteryBar = null;
    target.mTitleBar = null;
    target.mProgressView = null;
  }
}
