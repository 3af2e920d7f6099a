/*
 * Acts as the Butter Knife binder for GuideActivity. It finds the three dot layouts and the parent
 * layout by id in a source view and assigns them to the activity's fields; unbind sets them back
 * to null. The one-argument constructor uses the window's decor view as the source.
 */
package com.bratenor.sgjt.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bratenor.sgjt.R;

public class GuideActivity_ViewBinding implements Unbinder {
  private GuideActivity target;

  @UiThread
  public GuideActivity_ViewBinding(GuideActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GuideActivity_ViewBinding(GuideActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not of the given class, and
    // its message names the field.
    target.mFirstDot = Utils.findRequiredViewAsType(source, R.id.first_dot, "field 'mFirstDot'", LinearLayout.class);
    target.mSecondDot = Utils.findRequiredViewAsType(source, R.id.second_dot, "field 'mSecondDot'", LinearLayout.class);
    target.mThirdDot = Utils.findRequiredViewAsType(source, R.id.third_dot, "field 'mThirdDot'", LinearLayout.class);
    target.mLayoutParent = Utils.findRequiredViewAsType(source, R.id.layout_parent, "field 'mLayoutParent'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GuideActivity target = this.target;
    // target is cleared on the first call, so a second unbind call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFirstDot = null;
    target.mSecondDot = null;
    target.mThirdDot = null;
    target.mLayoutParent = null;
  }
}
