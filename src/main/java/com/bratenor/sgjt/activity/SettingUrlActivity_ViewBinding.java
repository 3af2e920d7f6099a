/*
 * Binds SettingUrlActivity's title bar, two input layouts and login button from a root view, and
 * routes clicks on the button to onViewClicked. unbind clears the fields and removes the click
 * listener. The single-argument constructor searches the window's decor view.
 */
package com.bratenor.sgjt.activity;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratenor.sgjt.R;
import com.bratenor.sgjt.view.AccountLayoutView;
import com.bratenor.sgjt.view.TitleBar;

public class SettingUrlActivity_ViewBinding implements Unbinder {
  private SettingUrlActivity target;

  /**
   * Kept only so that unbind can detach the click listener from the same button view.
   */
  private View loginButtonView;

  @UiThread
  public SettingUrlActivity_ViewBinding(SettingUrlActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingUrlActivity_ViewBinding(final SettingUrlActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mLayoutUrlIp = Utils.findRequiredViewAsType(source, R.id.layout_url, "field 'mLayoutUrlIp'", AccountLayoutView.class);
    target.mLayoutUrlPath = Utils.findRequiredViewAsType(source, R.id.layout_path, "field 'mLayoutUrlPath'", AccountLayoutView.class);
    // The view is fetched once untyped and then cast, so the same instance serves both the field
    // and the click listener.
    view = Utils.findRequiredView(source, R.id.login_button, "field 'mLoginButton' and method 'onViewClicked'");
    target.mLoginButton = Utils.castView(view, R.id.login_button, "field 'mLoginButton'", Button.class);
    loginButtonView = view;
    // ButterKnife's debouncing listener drops repeated clicks until it re-enables itself, so a
    // double tap saves and navigates once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingUrlActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw instead of dereferencing the nulled button
    // view.
    this.target = null;

    target.mTitleBar = null;
    target.mLayoutUrlIp = null;
    target.mLayoutUrlPath = null;
    target.mLoginButton = null;

    // Removing the listener stops later clicks from reaching the now-unbound activity.
    loginButtonView.setOnClickListener(null);
    loginButtonView = null;
  }
}
