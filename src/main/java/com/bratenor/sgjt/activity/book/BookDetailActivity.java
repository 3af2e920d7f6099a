/*
 * Shows the detail page for one album. The album arrives as a JSON string in the launching intent.
 * loadData() decodes it, fills in the cover, title, announcer name, avatar and update time, and
 * then calls setupViewPager() last, so the pager adapter already sees the decoded album. The
 * adapter builds an intro tab and a chapter-list tab from that album and keeps each fragment in an
 * activity field, so each one is created at most once per activity instance.
 */
package com.bratenor.sgjt.activity.book;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.bratenor.sgjt.R;
import com.bratenor.sgjt.base.BaseActivity;
import com.bratenor.sgjt.fragment.book.BookChapterListFragment;
import com.bratenor.sgjt.fragment.book.BookIntroFragment;
import com.bratenor.sgjt.utils.TimeUtils;
import com.bratenor.sgjt.utils.fresco.FrescoUtils;
import com.bratenor.sgjt.utils.status.Eyes;
import com.bratenor.sgjt.utils.util.StatusBarUtil;
import com.bratenor.sgjt.view.PageTabStrip;
import com.bratenor.sgjt.view.TitleBar;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.Announcer;

public class BookDetailActivity extends BaseActivity {


    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.img_book)
    SimpleDraweeView mImgBook;
    @BindView(R.id.tv_book_name)
    TextView mTvBookName;
    @BindView(R.id.img_author_avatar)
    SimpleDraweeView mImgAuthorAvatar;
    @BindView(R.id.tv_book_author)
    TextView mTvBookAuthor;
    @BindView(R.id.tv_update_time)
    TextView mTvUpdateTime;
    @BindView(R.id.tab_indicater)
    PageTabStrip mTabIndicater;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    /**
     * Set only by loadData(). It stays null when the intent or the "Album" extra is missing, and
     * the header views and both tabs must cope with that.
     */
    private Album album;


    /**
     * Runs at the end of loadData(), after album is set, because getItem() reads album when it
     * first builds the fragments.
     */
    private void setupViewPager() {
        mViewPager.removeAllViews();
        BookDetailPagerAdapter pagerAdapter = new BookDetailPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(pagerAdapter);

        // There are only two pages, so a limit of 2 keeps both fragments alive while the user
        // switches tabs.
        mViewPager.setOffscreenPageLimit(2);
        mTabIndicater.setFocusable(false);
        // The tab strip takes its labels from the adapter's getPageTitle().
        mTabIndicater.setViewPager(mViewPager);
    }

    /**
     * Sends the album as Gson JSON under the key "Album". loadData() reads back the same key and
     * type, so both sides must change together.
     */
    public static void start(Activity activity, Album album) {
        Intent intent = new Intent(activity, BookDetailActivity.class);
        intent.putExtra("Album", new Gson().toJson(album));
        activity.startActivity(intent);
    }
    @Override
    public void initEvents(Bundle savedInstanceState) {

        mTitleBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Size the title background to the status bar height
        ViewGroup.LayoutParams layoutParams1 = findViewById(R.id.title_img).getLayoutParams();
        layoutParams1.height = StatusBarUtil.getStatusBarHeight(this);
        findViewById(R.id.title_img).setLayoutParams(layoutParams1);
        // The status bar becomes translucent so the page draws beneath it. The title_img spacer
        // sized just above keeps the title bar clear of the status bar.
        Eyes.translucentStatusBar(this, true);
        mTitleBar.setTitleText(getString(R.string.book_detail_title));

    }


    /**
     * Releases the request client before the framework teardown in super.onDestroy. The player is
     * left to BookPlayActivity, which may still be playing beneath this page.
     */
    @Override
    protected void onDestroy() {
        CommonRequest.release();
        super.onDestroy();
    }


    @Override
    protected void loadData(Bundle savedInstanceState) {

        Intent intent = getIntent();
        // Without an intent, album stays null and the header keeps its layout defaults. The pager
        // is still built.
        if(intent != null){
            String albumJson = intent.getStringExtra("Album");
            album = new Gson().fromJson(albumJson, Album.class);
        }

        if(album != null){
            // An empty title keeps whatever text the layout gives the view.
            if(!TextUtils.isEmpty(album.getAlbumTitle())){
                mTvBookName.setText(album.getAlbumTitle());
            }

            // The cover is decoded at an x160 by x160 pixel size, and the avatar below at x60 by
            // x60.
            FrescoUtils.loadResizedImage(mImgBook, album.getCoverUrlMiddle(), activity.getResources().getDimensionPixelSize(R.dimen.x160), activity.getResources().getDimensionPixelSize(R.dimen.x160));

            Announcer announcer = album.getAnnouncer();

            // Without an announcer, neither the author name nor the avatar is set.
            if(announcer != null){
                if(!TextUtils.isEmpty(announcer.getNickname())){
                    mTvBookAuthor.setText(announcer.getNickname());
                }
                FrescoUtils.loadResizedImage(mImgAuthorAvatar, announcer.getAvatarUrl(), activity.getResources().getDimensionPixelSize(R.dimen.x60), activity.getResources().getDimensionPixelSize(R.dimen.x60));
            }
            mTvUpdateTime.setText(TimeUtils.formatTime(album.getUpdatedAt(), TimeUtils.dateFormat));
        }

        setupViewPager();
    }

    @Override
    public int getContentView() {
        return R.layout.activity_book_detail;
    }

    /**
     * Created lazily by the adapter's getItem() and returned again on later calls for the same
     * position.
     */
    private BookChapterListFragment chapterFragment;
    private BookIntroFragment introFragment;

    /**
     * Two pages, in tabTitles order. getCount() follows the array length, so adding a tab needs
     * both a title and a new branch in getItem().
     */
    private class BookDetailPagerAdapter extends FragmentStatePagerAdapter {

        private String[] tabTitles = new String[]{"简介", "节目"};

        public BookDetailPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is the intro and position 1 is the chapter list, in the same order as
            // tabTitles.
            if (position == 0) {
                if (introFragment == null) {
                    Bundle bundle = new Bundle();
                    if(album != null){
                        // With a null album, the fragment gets an empty bundle and no
                        // "introductionData".
                        bundle.putString("introductionData", album.getAlbumIntro());
                    }
                    introFragment = BookIntroFragment.newInstance(bundle);
                }
                return introFragment;
            } else if (position == 1) {
                if (chapterFragment == null) {
                    Bundle bundle = new Bundle();
                    if(album != null){
                        // The numeric id is passed as text; for example, id 123 becomes "123"
                        // under "album_id".
                        bundle.putString("album_id", "" + album.getId());
                    }
                    chapterFragment = BookChapterListFragment.newInstance(bundle);
                }
                return chapterFragment;
            } else {
                // Only reached for a position outside 0 and 1, which getCount() of 2 does not
                // produce.
                throw new IllegalStateException("没有这个Fragment");
            }

        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }

}
