/*
 * Binds BookCategoryActivity's title bar and RecyclerView fields to their ids in a view tree,
 * which defaults to the activity's decor view. Both lookups throw if a view is missing or has the
 * wrong type. unbind nulls the fields and throws if the bindings were already cleared.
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

public class BookCategoryActivity_ViewBinding implements Unbinder {
  private BookCategoryActivity target;

  @UiThread
  public BookCategoryActivity_ViewBinding(BookCategoryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BookCategoryActivity_ViewBinding(BookCategoryActivity target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mListRecycler = Utils.findRequiredViewAsType(source, R.id.list_recycler, "field 'mListRecycler'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BookCategoryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first is what makes a repeated unbind throw.
    this.target = null;

    target.mTitleBar = null;
    target.mListRecycler = null;
  }
}
