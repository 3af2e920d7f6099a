/*
 * Connects BookDetailActivity's eight view fields to views in its layout, and clears them again on
 * unbind. Each lookup is required, so a missing id or a view of the wrong type fails while
 * binding, with a message that names the field.
 */
package com.bratenor.sgjt.activity.book;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bratenor.sgjt.R;
import com.bratenor.sgjt.view.PageTabStrip;
import com.bratenor.sgjt.view.TitleBar;

public class BookDetailActivity_ViewBinding implements Unbinder {
  private BookDetailActivity target;

  @UiThread
  public BookDetailActivity_ViewBinding(BookDetailActivity target) {
    // Without a given root view, the whole window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BookDetailActivity_ViewBinding(BookDetailActivity target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mImgBook = Utils.findRequiredViewAsType(source, R.id.img_book, "field 'mImgBook'", SimpleDraweeView.class);
    target.mTvBookName = Utils.findRequiredViewAsType(source, R.id.tv_book_name, "field 'mTvBookName'", TextView.class);
    target.mImgAuthorAvatar = Utils.findRequiredViewAsType(source, R.id.img_author_avatar, "field 'mImgAuthorAvatar'", SimpleDraweeView.class);
    target.mTvBookAuthor = Utils.findRequiredViewAsType(source, R.id.tv_book_author, "field 'mTvBookAuthor'", TextView.class);
    target.mTvUpdateTime = Utils.findRequiredViewAsType(source, R.id.tv_update_time, "field 'mTvUpdateTime'", TextView.class);
    target.mTabIndicater = Utils.findRequiredViewAsType(source, R.id.tab_indicater, "field 'mTabIndicater'", PageTabStrip.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is read and cleared first, so a second call to unbind() hits the null check and
    // throws.
    BookDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the views once the bindings are
    // cleared.
    target.mTitleBar = null;
    target.mImgBook = null;
    target.mTvBookName = null;
    target.mImgAuthorAvatar = null;
    target.mTvBookAuthor = null;
    target.mTvUpdateTime = null;
    target.mTabIndicater = null;
    target.mViewPager = null;
  }
}
