/*
 * Binds BookRecommendListActivity's title bar and list RecyclerView by id. unbind clears both
 * fields and throws IllegalStateException if called again.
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

public class BookRecommendListActivity_ViewBinding implements Unbinder {
  private BookRecommendListActivity target;

  @UiThread
  public BookRecommendListActivity_ViewBinding(BookRecommendListActivity target) {
    // Uses the decor view so lookups cover the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BookRecommendListActivity_ViewBinding(BookRecommendListActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mListRecycler = Utils.findRequiredViewAsType(source, R.id.list_recycler, "field 'mListRecycler'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BookRecommendListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mListRecycler = null;
  }
}
