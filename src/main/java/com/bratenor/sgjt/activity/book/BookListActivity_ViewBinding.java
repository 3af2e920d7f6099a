/*
 * Binds BookListActivity's seven view fields to its layout and routes clicks on the cancel and
 * submit views to the activity's onClick(View). Each lookup is required and fails while binding if
 * the id is missing or the view has the wrong type. The two clickable views are kept so unbind()
 * can detach their listeners.
 */
package com.bratenor.sgjt.activity.book;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratenor.sgjt.R;
import com.bratenor.sgjt.view.TitleBar;

public class BookListActivity_ViewBinding implements Unbinder {
  private BookListActivity target;

  /**
   * Kept, along with submitView, only so unbind() can remove the click listener it attached.
   */
  private View cancelView;

  private View submitView;

  @UiThread
  public BookListActivity_ViewBinding(BookListActivity target) {
    // Without a given root view, the window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BookListActivity_ViewBinding(final BookListActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mRecyclerBookList = Utils.findRequiredViewAsType(source, R.id.recycler_book_list, "field 'mRecyclerBookList'", RecyclerView.class);
    // The view is found first and then cast, so one instance serves as both the field and the
    // click source. The failure message names both the field and the method.
    view = Utils.findRequiredView(source, R.id.txt_cancel, "field 'mTxtCancel' and method 'onClick'");
    target.mTxtCancel = Utils.castView(view, R.id.txt_cancel, "field 'mTxtCancel'", TextView.class);
    cancelView = view;
    // ButterKnife's debouncing listener filters rapid repeated clicks before forwarding the view
    // to target.onClick(), which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_submit, "field 'mTxtSubmit' and method 'onClick'");
    target.mTxtSubmit = Utils.castView(view, R.id.txt_submit, "field 'mTxtSubmit'", TextView.class);
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mSortRecycler = Utils.findRequiredViewAsType(source, R.id.sort_recycler, "field 'mSortRecycler'", RecyclerView.class);
    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
    target.mLayoutFilter = Utils.findRequiredViewAsType(source, R.id.layout_filter, "field 'mLayoutFilter'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BookListActivity target = this.target;
    // The target is cleared before the fields, so a second unbind() throws instead of running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mRecyclerBookList = null;
    target.mTxtCancel = null;
    target.mTxtSubmit = null;
    target.mSortRecycler = null;
    target.mDrawerLayout = null;
    target.mLayoutFilter = null;

    // Removing the listeners stops later clicks from calling into a destroyed activity.
    cancelView.setOnClickListener(null);
    cancelView = null;
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
