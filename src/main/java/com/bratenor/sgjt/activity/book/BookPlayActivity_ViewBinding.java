/*
 * Binds the book playback screen's views into fields of a BookPlayActivity and sends clicks from
 * six of them to the activity's single onClick method. The constructor looks up each required view
 * by id under the source view and assigns it to the matching activity field. For every clickable
 * view it also keeps its own reference, so unbind can detach that view's listener later. unbind
 * clears all bound fields and listeners, and may run only once per binding.
 */
package com.bratenor.sgjt.activity.book;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bratenor.sgjt.R;
import com.bratenor.sgjt.view.TitleBar;

public class BookPlayActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. unbind sets this to null, and that is how a second unbind call is
   * detected.
   */
  private BookPlayActivity target;

  /**
   * These six View references are kept apart from the activity's fields. unbind nulls the
   * activity's fields first and still needs these to remove the click listeners.
   */
  private View preSoundView;

  private View playOrPauseView;

  private View nextSoundView;

  private View llChapterView;

  private View imgChapterShowView;

  private View tvRecommendMoreView;

  @UiThread
  public BookPlayActivity_ViewBinding(BookPlayActivity target) {
    // The window's decor view is the root, so ids are searched across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BookPlayActivity_ViewBinding(final BookPlayActivity target, View source) {
    this.target = target;

    View view;
    // Utils throws an exception quoting the description string if the id is absent or the view has
    // another type. A layout mismatch therefore fails here rather than later as a
    // NullPointerException.
    target.mImgBookCover = Utils.findRequiredViewAsType(source, R.id.img_book_cover, "field 'mImgBookCover'", SimpleDraweeView.class);
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'mSeekBar'", SeekBar.class);
    // For clickable views, the raw view is found first and then cast for the field. The same View
    // object both gets the listener and is stored for unbind.
    view = Utils.findRequiredView(source, R.id.pre_sound, "field 'mBtnPreSound' and method 'onClick'");
    target.mBtnPreSound = Utils.castView(view, R.id.pre_sound, "field 'mBtnPreSound'", ImageButton.class);
    preSoundView = view;
    // DebouncingOnClickListener ignores further clicks on any debounced view until the current
    // click has been dispatched and the main thread moves on. Rapid taps therefore reach onClick
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All six clickable views share this handler, so the activity has to tell them apart from
        // the View argument.
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.play_or_pause, "field 'mBtnPlayOrPause' and method 'onClick'");
    target.mBtnPlayOrPause = Utils.castView(view, R.id.play_or_pause, "field 'mBtnPlayOrPause'", ImageButton.class);
    playOrPauseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.next_sound, "field 'mBtnNextSound' and method 'onClick'");
    target.mBtnNextSound = Utils.castView(view, R.id.next_sound, "field 'mBtnNextSound'", ImageButton.class);
    nextSoundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mRecyclerChapter = Utils.findRequiredViewAsType(source, R.id.recycler_chapter, "field 'mRecyclerChapter'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.ll_chapter, "field 'mLlChapter' and method 'onClick'");
    // The view with this id must be a RelativeLayout or subclass, or castView throws.
    target.mLlChapter = Utils.castView(view, R.id.ll_chapter, "field 'mLlChapter'", RelativeLayout.class);
    llChapterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_chapter_show, "field 'mImgChapterShow' and method 'onClick'");
    target.mImgChapterShow = Utils.castView(view, R.id.iv_chapter_show, "field 'mImgChapterShow'", ImageView.class);
    imgChapterShowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mTvIntroduction = Utils.findRequiredViewAsType(source, R.id.tv_introduction, "field 'mTvIntroduction'", TextView.class);
    target.mRecyclerRelated = Utils.findRequiredViewAsType(source, R.id.recycler_related, "field 'mRecyclerRelated'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_recommend_more, "field 'mTvRecommendMore' and method 'onClick'");
    target.mTvRecommendMore = Utils.castView(view, R.id.tv_recommend_more, "field 'mTvRecommendMore'", TextView.class);
    tvRecommendMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mLlRelated = Utils.findRequiredViewAsType(source, R.id.ll_related, "field 'mLlRelated'", LinearLayout.class);
    target.mTvTrackName = Utils.findRequiredViewAsType(source, R.id.tv_track_name, "field 'mTvTrackName'", TextView.class);
    target.mTvCurrentTime = Utils.findRequiredViewAsType(source, R.id.tv_current_time, "field 'mTvCurrentTime'", TextView.class);
    target.mTvTotalTime = Utils.findRequiredViewAsType(source, R.id.tv_total_time, "field 'mTvTotalTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local before the field is nulled, so the rest of unbind can still
    // reach the activity.
    BookPlayActivity target = this.target;
    // A second unbind, or one after a failed bind, throws here instead of clearing anything twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImgBookCover = null;
    target.mSeekBar = null;
    target.mBtnPreSound = null;
    target.mBtnPlayOrPause = null;
    target.mBtnNextSound = null;
    target.mRecyclerChapter = null;
    target.mLlChapter = null;
    target.mImgChapterShow = null;
    target.mTitleBar = null;
    target.mTvIntroduction = null;
    target.mRecyclerRelated = null;
    target.mTvRecommendMore = null;
    target.mLlRelated = null;
    target.mTvTrackName = null;
    target.mTvCurrentTime = null;
    target.mTvTotalTime = null;

    // Listeners are removed through the stored references, because the activity's fields were
    // already nulled above.
    preSoundView.setOnClickListener(null);
    preSoundView = null;
    playOrPauseView.setOnClickListener(null);
    playOrPauseView = null;
    nextSoundView.setOnClickListener(null);
    nextSoundView = null;
    llChapterView.setOnClickListener(null);
    llChapterView = null;
    imgChapterShowView.setOnClickListener(null);
    imgChapterShowView = null;
    tvRecommendMoreView.setOnClickListener(null);
    tvRecommendMoreView = null;
  }
}
