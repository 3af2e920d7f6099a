/*
 * Binds PlayHistoryActivity's title bar and history RecyclerView from the layout by id. unbind
 * nulls both fields and throws IllegalStateException on a second call.
 */
package com.bratenor.sgjt.activity.book;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bratenor.sgjt.R;
import com.bratenor.sgjt.view.TitleBar;

public class PlayHistoryActivity_ViewBinding implements Unbinder {
  private PlayHistoryActivity target;

  @UiThread
  public PlayHistoryActivity_ViewBinding(PlayHistoryActivity target) {
    // Uses the window's decor view as the root for the id lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PlayHistoryActivity_ViewBinding(PlayHistoryActivity target, View source) {
    this.target = target;

    // Throws if either id is missing or the view has another type, so layout mismatches fail at
    // bind time.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mRecyclerHistory = Utils.findRequiredViewAsType(source, R.id.recycler_history, "field 'mRecyclerHistory'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlayHistoryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mRecyclerHistory = null;
  }
}
