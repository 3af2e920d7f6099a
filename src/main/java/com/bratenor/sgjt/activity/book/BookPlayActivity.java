/*
 * Plays an album's chapters through the player SDK's XmPlayerManager and keeps this screen's
 * controls, seek bar, cover and chapter list in step with its status and ad callbacks. loadData
 * reads the intent and wires the lists, then loadLastPlayTracks fetches the last-played page, and
 * message 2 on the Handler starts playback at chapterIndex once the player is connected. In the
 * history mode (isFrom 1) the chapter list is a window of pages from firstPageNumber to
 * pageNumber, grown at either end by loadTracks. Previous, next and exit first upload a play
 * record, then handlePlayAction carries out the step whether or not the upload succeeded.
 */
package com.bratenor.sgjt.activity.book;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bratenor.sgjt.R;
import com.bratenor.sgjt.adapter.book.BookPlayChapterListAdapter;
import com.bratenor.sgjt.adapter.book.BookRecommendListAdapter;
import com.bratenor.sgjt.base.BaseActivity;
import com.bratenor.sgjt.utils.App;
import com.bratenor.sgjt.utils.Const;
import com.bratenor.sgjt.utils.NetworkUtils;
import com.bratenor.sgjt.utils.TimeUtils;
import com.bratenor.sgjt.utils.ToolUtil;
import com.bratenor.sgjt.utils.fresco.FrescoUtils;
import com.bratenor.sgjt.utils.status.Eyes;
import com.bratenor.sgjt.utils.util.LogUtils;
import com.bratenor.sgjt.utils.util.StatusBarUtil;
import com.bratenor.sgjt.utils.util.ToastUtils;
import com.bratenor.sgjt.view.TitleBar;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.PostResponse;
import com.ximalaya.ting.android.opensdk.model.advertis.Advertis;
import com.ximalaya.ting.android.opensdk.model.advertis.AdvertisList;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.RelativeAlbums;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule;
import com.ximalaya.ting.android.opensdk.model.track.LastPlayTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.advertis.IXmAdsStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayListControl;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements Handler.Callback so the handler built in loadData delivers its messages to
 * handleMessage; only what == 2, meaning play the chapter list from chapterIndex, is acted on.
 */
public class BookPlayActivity extends BaseActivity implements Handler.Callback {

    private String albumId;                 //专辑ID
    /**
     * An index into the adapter's loaded list, not into the whole album, so it shifts when a page
     * is loaded in front of it.
     */
    private int chapterIndex;               //章节的索引
    /**
     * 0 mirrors the player's existing play list, and 1 fetches pages around historyTrackId; only 1
     * allows loading earlier pages, and only 1 sets result 102 on exit.
     */
    private int isFrom;
    /**
     * Compared with each track's data id as a string to find where playback should resume.
     */
    private String historyTrackId;

    private int pageNumber = 1;             //章节所在的页码（已加载的最后一页）
    private int firstPageNumber = 1;        //已加载的第一页，向前翻页从它的前一页取
    private boolean historyTrackFound;      //历史章节是否找到
    private boolean loadingPrev;            //是否正在加载上一页

    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.img_book_cover)
    SimpleDraweeView mImgBookCover;
    @BindView(R.id.tv_recommend_more)
    TextView mTvRecommendMore;
    @BindView(R.id.seek_bar)
    SeekBar mSeekBar;
    @BindView(R.id.tv_track_name)
    TextView mTvTrackName;
    @BindView(R.id.tv_current_time)
    TextView mTvCurrentTime;
    @BindView(R.id.tv_total_time)
    TextView mTvTotalTime;
    @BindView(R.id.tv_introduction)
    TextView mTvIntroduction;
    @BindView(R.id.pre_sound)
    ImageButton mBtnPreSound;
    @BindView(R.id.play_or_pause)
    ImageButton mBtnPlayOrPause;
    @BindView(R.id.next_sound)
    ImageButton mBtnNextSound;
    @BindView(R.id.ll_related)
    LinearLayout mLlRelated;
    @BindView(R.id.recycler_related)
    RecyclerView mRecyclerRelated;
    @BindView(R.id.iv_chapter_show)
    ImageView mImgChapterShow;
    @BindView(R.id.ll_chapter)
    RelativeLayout mLlChapter;
    @BindView(R.id.recycler_chapter)
    RecyclerView mRecyclerChapter;

    /**
     * Set in loadData and used by every callback below, so none of them may run before loadData.
     */
    private XmPlayerManager playerManager;

    private BookRecommendListAdapter relatedAdapter;                //相关图书列表
    private BookPlayChapterListAdapter chapterAdapter;              //章节列表
    private LinearLayoutManager chapterLayoutManager;               //章节的线性布局
    /**
     * Album-wide count from the last-play response; while it is 0, onSoundPlayComplete loads no
     * more pages and the next button stays off.
     */
    private int totalTrackCount;

    /**
     * Set when each sound is prepared and sent as play_begin_at when the play record is uploaded.
     */
    private long playBeginAt;        //开始播放时间
    /**
     * Built in loadData and cleared of message 2 in onDestroy, which stops the 300 ms retry loop
     * in handleMessage.
     */
    private Handler handler;

    // 广告播放监听器
    private IXmAdsStatusListener adsStatusListener = new IXmAdsStatusListener() {
        @Override
        public void onAdsStartBuffering() {

        }

        @Override
        public void onAdsStopBuffering() {

        }

        @Override
        public void onStartGetAdsInfo() {
            // While ad info is fetched, the seek bar and time labels are reset and locked so no
            // position from the previous sound stays on screen.
            mSeekBar.setEnabled(false);
            mSeekBar.setProgress(0);
            mSeekBar.setSecondaryProgress(0);
            mTvCurrentTime.setVisibility(View.GONE);
            mTvTotalTime.setVisibility(View.GONE);
            mTvCurrentTime.setText("");
            mTvTotalTime.setText("");
            mBtnPlayOrPause.setImageResource(R.mipmap.ic_book_play);
        }

        @Override
        public void onGetAdsInfo(AdvertisList advertisList) {

        }

        @Override
        public void onStartPlayAds(Advertis advertis, int i) {

        }

        @Override
        public void onCompletePlayAds() {
            Log.i("onCompletePlayAds", "onCompletePlayAds");
            // Unlocks play and seeking after the ad; handleMessage also unlocks them when the list
            // starts.
            mBtnPlayOrPause.setEnabled(true);
            mSeekBar.setEnabled(true);
            playerManager.getCurrSound();
        }

        @Override
        public void onError(int i, int i1) {
            Log.i("onError", "onError what:" + i + ", extra:" + i1);
        }
    };

    private boolean progressFollowing = true;           //滑动条是否跟随播放进度

    //播放器状态监听器
    private IXmPlayerStatusListener playerStatusListener = new IXmPlayerStatusListener() {
        // 播放器状态变成了播放中
        @Override
        public void onPlayStart() {
            LogUtils.debug("onPlayStart");
            // The play/pause icon follows player state only through these callbacks, not through
            // onClick.
            mBtnPlayOrPause.setImageResource(R.mipmap.ic_book_pause);
        }

        @Override
        public void onPlayPause() {
            Log.i("onStartPlayAds", "onPlayPause");
            mBtnPlayOrPause.setImageResource(R.mipmap.ic_book_play);
        }

        @Override
        public void onPlayStop() {
            LogUtils.debug("onPlayStop");
            mBtnPlayOrPause.setImageResource(R.mipmap.ic_book_play);
        }

        @Override
        public void onSoundPlayComplete() {
            Log.i("onStartPlayAds", "onSoundPlayComplete");
            mBtnPlayOrPause.setImageResource(R.mipmap.ic_book_play);
            // Playback pauses when each sound finishes, so the next chapter starts only by the
            // user or through the page load below.
            XmPlayerManager.getInstance(activity).pause();
            // Loads the next page and plays on only when the finished track is not the album's
            // last, it is the last loaded row, and the album is not fully loaded. With 20 per
            // page, firstPageNumber 2, index 19 and 60 tracks in all, the album index is 39, so
            // page loading continues.
            if (playerManager != null && playerManager.isConnected() && playerManager.getPlayList() != null
                    && playerManager.getPlayList().size() > 0 && totalTrackCount > 0) {
                // The list starts at the first loaded page, so the album index adds the pages before it.
                if ((firstPageNumber - 1) * Const.defaultRetryCount + playerManager.getCurrentIndex() != totalTrackCount - 1) {
                    if (playerManager.getCurrentIndex() == chapterAdapter.getData().size() - 1
                            && chapterAdapter.getData().size() != totalTrackCount) {
                        loadTracks(true, false, true, false);
                    }
                }
            }
        }

        @Override
        public void onSoundPrepared() {
            Log.i("onStartPlayAds", "onSoundPrepared");
            // Stamps the start time used by the next play-record upload.
            playBeginAt = TimeUtils.currentMillis();
            mSeekBar.setEnabled(true);
            mTvCurrentTime.setVisibility(View.VISIBLE);
            mTvTotalTime.setVisibility(View.VISIBLE);
            // Redraws the chapter rows once the new sound is ready.
            if (chapterAdapter != null)
                chapterAdapter.notifyDataSetChanged();
            // Related albums are looked up by track id, so schedules and radios leave the previous
            // list in place.
            if (playerManager.getCurrSound() instanceof Track) {
                loadRelatedAlbums(playerManager.getCurrSound().getDataId());
            }
        }

        @Override
        public void onSoundSwitch(PlayableModel lastModel, PlayableModel curModel) {
            Log.i("onSoundSwitch", "onSoundSwitch index:" + curModel);
            PlayableModel currSound = playerManager.getCurrSound();
            // Keeps chapterIndex on the player's current row so the chapter panel scrolls to the
            // sound that is playing.
            chapterIndex = playerManager.getCurrentIndex();
            //更新动态信息
            String title = null;
            String trackUrl = null;
            String trackIntro = "";
            // Title and cover come from whichever of the three model types is playing; schedules
            // have no intro, so it stays empty for them.
            if (currSound != null) {
                if (currSound instanceof Track) {
                    title = ((Track) currSound).getTrackTitle();
                    trackUrl = ((Track) currSound).getCoverUrlLarge();
                    trackIntro = ((Track) currSound).getTrackIntro();
                } else if (currSound instanceof Schedule) {
                    title = ((Schedule) currSound).getRelatedProgram().getProgramName();
                    trackUrl = ((Schedule) currSound).getRelatedProgram().getBackPicUrl();
                } else if (currSound instanceof Radio) {
                    title = ((Radio) currSound).getRadioName();
                    trackUrl = ((Radio) currSound).getCoverUrlLarge();
                    trackIntro = ((Radio) currSound).getRadioDesc();
                }
                mTvTrackName.setText(title);
                FrescoUtils.loadResizedImage(mImgBookCover, trackUrl,
                        activity.getResources().getDimensionPixelSize(R.dimen.x358), activity.getResources().getDimensionPixelSize(R.dimen.x358));
                mTvIntroduction.setText(trackIntro);
            }
            // Re-enables previous and next after a switch, including one started by
            // handlePlayAction.
            enableNavButtons();
        }

        private void enableNavButtons() {
            mBtnPreSound.setEnabled(true);
            mBtnNextSound.setEnabled(true);
        }

        @Override
        public void onBufferingStart() {
            // Same reset as when ads start: the bar is locked and cleared until buffering stops.
            mSeekBar.setEnabled(false);
            mSeekBar.setProgress(0);
            mSeekBar.setSecondaryProgress(0);
            mTvCurrentTime.setVisibility(View.GONE);
            mTvTotalTime.setVisibility(View.GONE);
            mTvCurrentTime.setText("");
            mTvTotalTime.setText("");
        }

        @Override
        public void onBufferingStop() {
            mSeekBar.setEnabled(true);
        }

        @Override
        public void onBufferProgress(int position) {
            // The secondary track shows how much is buffered.
            mSeekBar.setSecondaryProgress(position);
        }

        @Override
        public void onPlayProgress(int currPos, int duration) {
            // title is worked out here but the labels below show only the times.
            PlayableModel currSound = playerManager.getCurrSound();
            String title = null;
            if (currSound != null) {
                if (currSound instanceof Track) {
                    title = ((Track) currSound).getTrackTitle();
                } else if (currSound instanceof Schedule) {
                    title = ((Schedule) currSound).getRelatedProgram().getProgramName();
                } else if (currSound instanceof Radio) {
                    title = ((Radio) currSound).getRadioName();
                }
            }
            /**
             * 进度条相关
             */
            mTvCurrentTime.setVisibility(View.VISIBLE);
            // Shown again on each tick because buffering and ad fetching hide them.
            mTvTotalTime.setVisibility(View.VISIBLE);
            mTvCurrentTime.setText(ToolUtil.formatTime(currPos));
            mTvTotalTime.setText(ToolUtil.formatTime(duration));

            // The bar is a percentage and is not moved while the user drags it. For example, 30000
            // of 120000 gives 3000000 / 120000 = 25.
            if (progressFollowing && duration != 0) {
                mSeekBar.setProgress((int) ((float) (currPos * 100) / duration));
            }
        }

        @Override
        public boolean onError(XmPlayerException e) {
            // Returning false leaves error handling to the player; here only the icon goes back to
            // play.
            Log.i("onStartPlayAds", "onError " + e.getMessage());
            mBtnPlayOrPause.setImageResource(R.mipmap.ic_book_play);
            return false;
        }
    };

    //开始播放页面
    public static void start(Activity activity, String albumId, int page, int currPosition, int isFrom, String historyTrackId) {
        // All three launchers put the same five extras, and loadData reads them under these keys.
        Intent intent = new Intent(activity, BookPlayActivity.class);
        intent.putExtra("albumId", albumId);
        intent.putExtra("position", currPosition);
        intent.putExtra("page", page);
        intent.putExtra("isFrom", isFrom);
        intent.putExtra("historyTrackId", historyTrackId);
        activity.startActivity(intent);
    }

    //开始播放页面并接受返回结果数据
    public static void startForResult(Activity activity, String albumId, int page, int currPosition,
                                      int isFrom, String historyTrackId, int requestCode) {
        // Same extras as start; the caller receives 102 on exit when isFrom is 1.
        Intent intent = new Intent(activity, BookPlayActivity.class);
        intent.putExtra("albumId", albumId);
        intent.putExtra("position", currPosition);
        intent.putExtra("page", page);
        intent.putExtra("isFrom", isFrom);
        intent.putExtra("historyTrackId", historyTrackId);
        activity.startActivityForResult(intent, requestCode);
    }

    //开始播放页面并接受返回结果数据
    public static void startFromFragment(Fragment fragment, String albumId, int page, int currPosition,
                                         int isFrom, String historyTrackId, int requestCode) {
        // Built from the fragment's activity, but the result is delivered to the fragment itself.
        Intent intent = new Intent(fragment.getActivity(), BookPlayActivity.class);
        intent.putExtra("albumId", albumId);
        intent.putExtra("position", currPosition);
        intent.putExtra("page", page);
        intent.putExtra("isFrom", isFrom);
        intent.putExtra("historyTrackId", historyTrackId);
        fragment.startActivityForResult(intent, requestCode);
    }

    //加载章节或专辑数据
    private void loadTracks(final boolean loadNext, final boolean loadPrev, final boolean playNextAfter, final boolean playPrevAfter) {
        // A call that asks for both the next and the previous page is refused with a toast.
        if (loadNext && (loadNext == loadPrev)) {
            ToastUtils.showShort("不能为相同值");
            return;
        }
        // Saved so a failed request can put the page counter back.
        final int previousPage = pageNumber;

        // Next moves the last page forward and previous moves the first page back, while neither
        // means start again from page 1. Requesting previous when firstPageNumber is already 1
        // returns without a request.
        if (loadNext) {
            pageNumber++;
        } else if (loadPrev) {
            // Never goes below page 1: there is nothing before it.
            if (firstPageNumber > 1) {
                // loadingPrev stops the scroll listener from sending a second previous-page
                // request before this one ends.
                firstPageNumber--;
                loadingPrev = true;
            } else {
                return;
            }
        } else {
            pageNumber = firstPageNumber = 1;
        }

        Map<String, String> map = new HashMap<>();
        // The page parameter is left out only when pageNumber is 0; a previous-page load sends
        // firstPageNumber and all others send pageNumber.
        if (pageNumber != 0) {
            map.put("page", (loadPrev ? firstPageNumber : pageNumber) + "");
        }
        // Const.defaultRetryCount is the page size in every request and in every album-index
        // calculation here.
        map.put("count", Const.defaultRetryCount + "");
        map.put("album_id", albumId);
        CommonRequest.getTracks(map, new IDataCallBack<TrackList>() {
            @Override
            public void onSuccess(TrackList trackList) {
                List<Track> trackData = trackList.getTracks();
                // The appended page joins the player's list with the current index kept, so
                // playback is not interrupted.
                if (loadNext) {          //下一页加载
                    if (trackData != null && trackData.size() > 0) {
                        chapterAdapter.addData(trackData);
                        playerManager.setPlayList(chapterAdapter.getData(), playerManager.getCurrentIndex());
                        // Set only by next-chapter requests at the end of the loaded list, where
                        // the track to play has just arrived.
                        if (playNextAfter) {
                            playerManager.playNext();
                            mBtnNextSound.setEnabled(true);
                        }
                        // Continues the history search begun in loadLastPlayTracks, one page per
                        // request.
                        if (!historyTrackFound && isFrom == 1) {            //找到播放历史想要的章节
                            // Scans only the page just appended, which sits at the end of the
                            // adapter list. For example, with a page size of 20, a page of 20
                            // tracks appended after 40 loaded tracks covers indices 40..59.
                            for (int index = chapterAdapter.getData().size() - trackData.size(); index < chapterAdapter.getData().size(); index++) {
                                // On a match, chapterIndex becomes that adapter row and message 2
                                // starts playback there.
                                if (historyTrackId.equals(String.valueOf(chapterAdapter.getData().get(index).getDataId()))) {
                                    chapterIndex = index;
                                    historyTrackFound = true;
                                    handler.sendEmptyMessage(2);
                                    break;
                                }
                            }
                        }
                        // A short page means the album is exhausted. If the history track is still
                        // missing, playback starts anyway at the current chapterIndex.
                        if (trackData.size() < Const.defaultRetryCount) {
                            chapterAdapter.loadMoreEnd();
                            if (!historyTrackFound && isFrom == 1) {
                                handler.sendEmptyMessage(2);
                            }
                        } else {
                            // A full page means more may exist, so the search asks for the next
                            // one. This chain continues until the track is found or a short page
                            // arrives.
                            chapterAdapter.loadMoreComplete();
                            if (!historyTrackFound && isFrom == 1) {
                                loadTracks(true, false, false, false);
                            }
                        }
                    } else {
                        // An empty page ends load-more without changing the player's list.
                        chapterAdapter.loadMoreEnd();
                    }
                } else if (loadPrev) {         //上一页加载
                    // Cleared first so a later scroll to the top can ask for the page before this
                    // one.
                    loadingPrev = false;
                    if (trackData != null && trackData.size() > 0) {
                        // Prepending moves the current row down by the page size. For example,
                        // playing row 0 with 20 tracks added becomes row 20, which is why the
                        // player index is shifted.
                        chapterAdapter.addData(0, trackData);
                        // The playing chapter moved down by the prepended page.
                        playerManager.setPlayList(chapterAdapter.getData(), playerManager.getCurrentIndex() + trackData.size());
                        // For a previous-chapter request made at row 0, the last track of the new
                        // page is the chapter just before, at row trackData.size() - 1.
                        if (playPrevAfter) {
                            playerManager.playList(chapterAdapter.getData(), trackData.size() - 1);
                            mBtnPreSound.setEnabled(true);
                        }
                    }
                } else {              //当前页加载
                    if (trackData != null && trackData.size() > 0) {
                        // Replaces the whole list. With pageNumber reset to 1 above, the scan
                        // below starts at row 0.
                        chapterAdapter.setNewData(trackData);
                        if (!historyTrackFound && isFrom == 1) {
                            // The scan range covers only the rows of the page just set.
                            for (int index = ((pageNumber - 1) * Const.defaultRetryCount); index < (((pageNumber - 1) * Const.defaultRetryCount) + trackData.size()); index++) {
                                if (historyTrackId.equals(String.valueOf(chapterAdapter.getData().get(index).getDataId()))) {
                                    chapterIndex = index;
                                    historyTrackFound = true;
                                    handler.sendEmptyMessage(2);
                                    break;
                                }
                            }
                        }
                        if (trackData.size() < Const.defaultRetryCount) {
                            chapterAdapter.loadMoreEnd();
                        } else {
                            chapterAdapter.loadMoreComplete();
                            if (!historyTrackFound && isFrom == 1) {
                                loadTracks(true, false, false, false);
                            }
                        }
                    } else {
                        // An empty first page means the album has nothing to show.
                        showEmpty();
                    }
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                // A failed page load reverts the counters changed above: pageNumber goes back, and
                // the decremented firstPageNumber is raised again. The button that started the
                // load is re-enabled so it can be pressed again.
                if (loadNext || loadPrev) {
                    pageNumber = previousPage;
                    if (loadPrev) {
                        firstPageNumber++;
                        loadingPrev = false;
                    }
                    if (playNextAfter) {
                        mBtnNextSound.setEnabled(true);
                    }
                    if (playPrevAfter) {
                        mBtnPreSound.setEnabled(true);
                    }
                    chapterAdapter.loadMoreFail();
                } else {
                    // Only a failed first-page load shows the full error view; paging failures
                    // show the adapter's retry footer instead.
                    showError();
                }
            }
        });
    }

    /**
     * 加载当前章节的相关图书，列表只显示前 3 本，“更多”打开全部
     */
    private void loadRelatedAlbums(long trackId) {
        // Asks for page 1 with three items, and the panel is hidden when none come back or the
        // request fails.
        Map<String, String> map = new HashMap<>();
        map.put("page", "1");
        map.put("count", "3");
        map.put("trackId", String.valueOf(trackId));
        CommonRequest.getRelativeAlbumsUseTrackId(map, new IDataCallBack<RelativeAlbums>() {
            @Override
            public void onSuccess(RelativeAlbums relativeAlbums) {
                relatedAdapter.setNewData(relativeAlbums.getRelativeAlbumList());
                mLlRelated.setVisibility(relatedAdapter.getData().isEmpty() ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onError(int code, String msg) {
                mLlRelated.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 加载最近播放记录中的章节列表
     */
    private void loadLastPlayTracks() {
        // Asks for the page holding historyTrackId together with the album's total track count.
        Map<String, String> map = new HashMap<>();
        map.put("album_id", albumId);
        map.put("track_id", historyTrackId);
        map.put("count", Const.defaultRetryCount + "");
        CommonRequest.getLastPlayTracks(map, new IDataCallBack<LastPlayTrackList>() {
            @Override
            public void onSuccess(@Nullable LastPlayTrackList trackList) {
                // Stored before either branch so next-chapter limits work in both modes.
                totalTrackCount = trackList.getTotalCount();
                if (isFrom == 0) {
                    // The list is the player's, pages 1 to the page handed in by the intent.
                    handler.sendEmptyMessage(2);
                }
                if (isFrom == 1) {
                    // The list is this one page.
                    pageNumber = firstPageNumber = trackList.getPageid();

                    // The returned page becomes the whole list, and it is searched from row 0.
                    List<Track> trackData = trackList.getTracks();
                    if (trackData != null && trackData.size() > 0) {
                        chapterAdapter.setNewData(trackData);
                        if (!historyTrackFound && isFrom == 1) {
                            for (int index = 0; index < chapterAdapter.getData().size(); index++) {
                                if (historyTrackId.equals(String.valueOf(chapterAdapter.getData().get(index).getDataId()))) {
                                    chapterIndex = index;
                                    historyTrackFound = true;
                                    handler.sendEmptyMessage(2);
                                    break;
                                }
                            }
                            // If the track is missing, a short page means there is nothing more,
                            // so playback starts at the intent's position. Otherwise the next
                            // pages are searched through loadTracks.
                            if (!historyTrackFound) {
                                if (trackData.size() < Const.defaultRetryCount) {
                                    handler.sendEmptyMessage(2);
                                } else {
                                    loadTracks(true, false, false, false);
                                }
                            }
                        }
                    } else {
                        // With nothing returned for the history page, the list is loaded again
                        // from page 1.
                        loadTracks(false, false, false, false);
                    }
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                // Even on failure, message 2 is sent, so the player's current list plays or the
                // no-data toast appears and the loading dialog closes.
                handler.sendEmptyMessageDelayed(2, 300L);
            }
        });
    }

    /**
     * 播放记录上传完成后，处理点击播放前一章、下一章和退出后的操作
     *
     * @param type 1 播放前一章
     *             2 播放下一章
     *             0 退出
     */
    private void handlePlayAction(int type) {
        // The first check blocks previous at the album's first chapter. In the history mode, being
        // at row 0 with earlier pages left loads the page before and plays its last track.
        if (type == 1) {
            if (playerManager != null && playerManager.isConnected()) {
                if (playerManager.getPlayList() != null && playerManager.getPlayList().size() > 0) {
                    if ((isFrom == 0 && playerManager.getCurrentIndex() == 0)
                            || (isFrom == 1 && playerManager.getCurrentIndex() == 0 && firstPageNumber == 1)) {
                        ToastUtils.showShortRes(R.string.ximalaya_play_first);
                        // onClick disabled the button before the upload, so every branch here must
                        // turn it back on or leave it off on purpose.
                        mBtnPreSound.setEnabled(true);
                    } else {
                        if (isFrom == 1 && playerManager.getCurrentIndex() == 0) {
                            loadTracks(false, true, false, true);
                        } else {
                            playerManager.playPre();
                            mBtnPreSound.setEnabled(true);
                        }
                    }
                } else {
                    mBtnPreSound.setEnabled(false);
                }
            } else {
                mBtnPreSound.setEnabled(false);
            }
        } else if (type == 2) {
            if (playerManager != null && playerManager.isConnected()) {
                // totalTrackCount must be known, because the end check turns the loaded row into
                // an album index. With 20 per page, firstPageNumber 3, row 5 and 46 tracks, the
                // index is 45, the last one.
                if (playerManager.getPlayList() != null && playerManager.getPlayList().size() > 0 && totalTrackCount > 0) {
                    if ((firstPageNumber - 1) * Const.defaultRetryCount + playerManager.getCurrentIndex() == totalTrackCount - 1) {
                        ToastUtils.showShortRes(R.string.ximalaya_play_end);
                        mBtnNextSound.setEnabled(true);
                    } else {
                        // At the last loaded row of an album not yet fully loaded, the next page
                        // is fetched and playNext runs once it arrives.
                        if (playerManager.getCurrentIndex() == chapterAdapter.getData().size() - 1
                                && chapterAdapter.getData().size() != totalTrackCount) {
                            loadTracks(true, false, true, false);
                        } else {
                            playerManager.playNext();
                            mBtnNextSound.setEnabled(true);
                        }
                    }
                } else {
                    mBtnNextSound.setEnabled(false);
                }
            } else {
                mBtnNextSound.setEnabled(false);
            }
        } else if (type == 0) {
            // Only the history mode reports back with result 102 before closing.
            if (isFrom == 1) {
                setResult(102, new Intent());
            }
            finish();
        }
    }

    /**
     * 上传播放记录
     *
     * @param type 播放记录上传结束后，需要进行的操作
     */
    private void uploadHistoryThenAction(final int type) {
        // The dialog is closed in both callbacks before the action runs, so it cannot stay open.
        App.dialogUtils.showLoadingDialog(BookPlayActivity.this, R.layout.loading);                  //显示加载窗口
        String trackId = "";
        String breakSecond = "";
        PlayableModel currSound = playerManager.getCurrSound();
        if (currSound != null) {
            if (currSound instanceof Track) {
                // breakSecond is the seek bar percentage applied to the track duration. For
                // example, 25 percent of 600 gives 150. For schedules and radios the track id and
                // breakSecond stay empty.
                int duration = ((Track) currSound).getDuration();         //获取总长度
                int cunDuration = mSeekBar.getProgress();                 //当前播放进度（百分比）
                breakSecond = String.valueOf(cunDuration * duration / 100);
                trackId = String.valueOf(currSound.getDataId());
            } else if (currSound instanceof Schedule) {

            } else if (currSound instanceof Radio) {

            }
        }
        final Map<String, String> map = new HashMap<>();
        map.put("content_type", "1");
        map.put("album_id", albumId);
        map.put("track_id", trackId);
        map.put("play_begin_at", String.valueOf(playBeginAt));
        map.put("play_end_at", String.valueOf(TimeUtils.currentMillis()));
        map.put("break_second", breakSecond);
        CommonRequest.uploadHistory(map, new IDataCallBack<PostResponse>() {
            @Override
            public void onSuccess(@Nullable PostResponse postResponse) {
                App.dialogUtils.dismissLoadingDialog();              //关闭加载窗口
                // Failure also goes on to the action, so navigation and exit never wait on a
                // successful upload.
                handlePlayAction(type);
            }

            @Override
            public void onError(int i, String s) {
                App.dialogUtils.dismissLoadingDialog();                //关闭加载窗口
                handlePlayAction(type);
            }
        });
    }

    //播放指定位置的章节
    @Override
    public boolean handleMessage(Message msg) {
        // Needs a non-empty chapter list and a connected player. Until the player connects, it
        // re-posts itself every 300 ms, and with no data it closes the dialog and shows a toast.
        if (msg.what == 2) {
            if (chapterAdapter != null && chapterAdapter.getData() != null && chapterAdapter.getData().size() > 0) {
                if (playerManager != null && playerManager.isConnected()) {
                    App.dialogUtils.dismissLoadingDialog();
                    // Hands the player the adapter's list and starts at chapterIndex. The controls
                    // turned off in initView are enabled here.
                    playerManager.playList(chapterAdapter.getData(), chapterIndex);
                    mBtnPreSound.setEnabled(true);
                    mBtnNextSound.setEnabled(true);
                    mBtnPlayOrPause.setEnabled(true);
                    mSeekBar.setEnabled(true);

                    Log.i("onStartPlayAds", "playList");
                } else {
                    handler.sendEmptyMessageDelayed(2, 300L);
                }
            } else {
                App.dialogUtils.dismissLoadingDialog();
                ToastUtils.showShort(getString(R.string.play_video_no_data));
            }
        }
        // Returning false does not change anything here, because the handler has no default
        // handling of its own.
        return false;
    }

    //界面事件绑定
    @Override
    public void initEvents(Bundle savedInstanceState) {
        // The title bar's back arrow takes the same upload-then-exit path as the back key.
        mTitleBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadHistoryThenAction(0);
            }
        });
        //章节项的点击事件，播放该章节
        mRecyclerChapter.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The clicked row's index in the adapter list is passed as the start position, so
                // the adapter list and the player's list must stay the same list.
                BookPlayChapterListAdapter chapterAdapter = ((BookPlayChapterListAdapter) adapter);
                Track track = chapterAdapter.getData().get(position);
                playerManager.playList(chapterAdapter.getData(), position);
                mLlChapter.setVisibility(View.GONE);
            }
        });
        mRecyclerRelated.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the detail page for the related album that was tapped.
                Album album = ((BookRecommendListAdapter) adapter).getItem(position);
                BookDetailActivity.start(BookPlayActivity.this, album);
            }
        });

        // 监听播放滑动条

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops onPlayProgress from moving the bar during a drag.
                progressFollowing = false;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks by the fraction of the bar's maximum. For example, 40 of 100 gives 0.4 of
                // the track.
                playerManager.seekToByPercent((float) seekBar.getProgress() / seekBar.getMax());
                progressFollowing = true;
            }
        });
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // 标题栏顶部占位高度设为状态栏高度
        ViewGroup.LayoutParams layoutParams = findViewById(R.id.title_img).getLayoutParams();
        // The spacer is sized to the status bar so the title sits below it once the bar is made
        // translucent.
        layoutParams.height = StatusBarUtil.getStatusBarHeight(this);
        findViewById(R.id.title_img).setLayoutParams(layoutParams);
        Eyes.translucentStatusBar(this, true);
        mTitleBar.setTitleText(this.getString(R.string.book_play_title));
        // Play and seeking stay off until handleMessage starts the list. Previous starts on, but
        // next starts off.
        mBtnPreSound.setEnabled(true);
        mBtnNextSound.setEnabled(false);
        mBtnPlayOrPause.setEnabled(false);
        mSeekBar.setEnabled(false);
        mSeekBar.setProgress(0);
        mSeekBar.setSecondaryProgress(0);
        mTvCurrentTime.setVisibility(View.GONE);
        mTvTotalTime.setVisibility(View.GONE);
        mTvCurrentTime.setText("");
        mTvTotalTime.setText("");
    }

    @OnClick({R.id.pre_sound, R.id.play_or_pause, R.id.next_sound, R.id.iv_chapter_show, R.id.ll_chapter, R.id.tv_recommend_more})
    public void onClick(View v) {
        // One handler for all six bound views.
        switch (v.getId()) {
            case R.id.pre_sound:
                // Disabled before the async upload so repeated taps do not queue several uploads
                // and several skips.
                mBtnPreSound.setEnabled(false);
                uploadHistoryThenAction(1);
                break;
            case R.id.play_or_pause:
                // Only asks the player to change state; the icon updates later through the status
                // callbacks.
                if (playerManager.isPlaying()) {
                    playerManager.pause();
                } else {
                    playerManager.play();
                }
                break;
            case R.id.next_sound:
                mBtnNextSound.setEnabled(false);
                uploadHistoryThenAction(2);
                break;
            case R.id.ll_chapter:
                mLlChapter.setVisibility(View.GONE);
                break;
            case R.id.tv_recommend_more:
                if (playerManager.getCurrSound() != null) {
                    // Opens the full related list for the sound that is playing, keyed by its data
                    // id.
                    BookRecommendListActivity.start(this, String.valueOf(playerManager.getCurrSound().getDataId()));
                }
                break;
            case R.id.iv_chapter_show:
                if (mLlChapter.getVisibility() == View.VISIBLE) {
                    mLlChapter.setVisibility(View.GONE);
                } else {
                    //移动到chapterIndex 的章节的位置
                    if (chapterIndex != -1) {
                        mRecyclerChapter.scrollToPosition(chapterIndex);
                        ((LinearLayoutManager) mRecyclerChapter.getLayoutManager()).scrollToPositionWithOffset(chapterIndex, 0);
                    }
                    mLlChapter.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unhooks the status listener and drops any pending start message before the player and
        // request clients are released.
        if (playerManager != null) {
            playerManager.removePlayerStatusListener(playerStatusListener);
        }
        if (handler != null) {
            handler.removeMessages(2);
        }
        XmPlayerManager.release();
        CommonRequest.release();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a back press is taken over. It uploads the record and then
        // finishes, and true stops the default back handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            this.uploadHistoryThenAction(0);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void loadData(Bundle bundle) {
        // Defaults: position 0, page 1 and isFrom 0 when the extras are missing.
        albumId = this.getIntent().getStringExtra("albumId");
        chapterIndex = this.getIntent().getIntExtra("position", 0);
        pageNumber = this.getIntent().getIntExtra("page", 1);
        isFrom = this.getIntent().getIntExtra("isFrom", 0);
        historyTrackId = this.getIntent().getStringExtra("historyTrackId");
        handler = new Handler(this);

        // 1、添加播放器连接监听器；2、添加播放器状态监听器；3、添加广告状态监听器
        playerManager = XmPlayerManager.getInstance(this.getApplicationContext());
        // Both connect hooks set list-loop play mode and then remove themselves, so the mode is
        // set once per connection.
        playerManager.addOnConnectedListerner(new XmPlayerManager.IConnectListener() {
            @Override
            public void onConnected() {
                playerManager.removeOnConnectedListerner(this);
                playerManager.setPlayMode(XmPlayListControl.PlayMode.PLAY_MODEL_LIST_LOOP);
            }
        });
        playerManager.setOnConnectedListerner(new XmPlayerManager.IConnectListener() {
            @Override
            public void onConnected() {
                playerManager.setPlayMode(XmPlayListControl.PlayMode.PLAY_MODEL_LIST_LOOP);
                playerManager.setOnConnectedListerner(null);
            }
        });

        // Listeners are added before any playback starts so no early callback is missed.
        playerManager.addPlayerStatusListener(playerStatusListener);
        playerManager.addAdsStatusListener(adsStatusListener);


        //相关图书列表
        relatedAdapter = new BookRecommendListAdapter(R.layout.item_book_relate_list, null);
        // Related albums are laid out inside a scrolling page, so their own nested scrolling is
        // turned off.
        mRecyclerRelated.setLayoutManager(new LinearLayoutManager(activity));
        mRecyclerRelated.setAdapter(relatedAdapter);
        mRecyclerRelated.setNestedScrollingEnabled(false);

        //章节列表
        chapterLayoutManager = new LinearLayoutManager(activity);
        mRecyclerChapter.setLayoutManager(chapterLayoutManager);
        // The chapter adapter is given the player manager as well as its row layout.
        chapterAdapter = new BookPlayChapterListAdapter(playerManager, R.layout.item_book_play_chapter_list, null);
        mRecyclerChapter.setAdapter(chapterAdapter);

        //下一页加载图书
        chapterAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            // Scrolling to the bottom appends the next page without playing it.
            @Override
            public void onLoadMoreRequested() {
                loadTracks(true, false, false, false);
            }
        });
        mRecyclerChapter.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Reaching the top row asks for the previous page only in the history mode.
                // loadTracks does nothing once firstPageNumber is 1.
                if (linearLayoutManager.findFirstVisibleItemPosition() == 0) {
                    if (isFrom == 1 && !loadingPrev) {
                        loadTracks(false, true, false, false);
                    }
                }
            }
        });


        // Outside the history mode, the list and header come from the player's current list.
        // chapterIndex from the intent must be a valid row in that list.
        if (isFrom != 1) {
            if (playerManager != null && playerManager.getPlayList() != null && playerManager.getPlayList().size() > 0) {
                chapterAdapter.setNewData(playerManager.getPlayList());
                if (!TextUtils.isEmpty(playerManager.getPlayList().get(chapterIndex).getTrackTitle())) {
                    mTvTrackName.setText(playerManager.getPlayList().get(chapterIndex).getTrackTitle());
                }

                FrescoUtils.loadResizedImage(mImgBookCover, playerManager.getPlayList().get(chapterIndex).getCoverUrlLarge(),
                        activity.getResources().getDimensionPixelSize(R.dimen.x358), activity.getResources().getDimensionPixelSize(R.dimen.x358));

                if (!TextUtils.isEmpty(playerManager.getPlayList().get(chapterIndex).getTrackIntro())) {
                    mTvIntroduction.setText(playerManager.getPlayList().get(chapterIndex).getTrackIntro());
                }
            }
        }
        // The loading dialog opened here is closed by handleMessage once playback starts or no
        // data is found.
        if (NetworkUtils.isConnected(activity)) {
            App.dialogUtils.showLoadingDialog(BookPlayActivity.this, R.layout.loading);      //显示等待加载窗口
            loadLastPlayTracks();
        } else {
            showNetworkError();
        }
    }

    @Override
    public int getContentView() {
        return R.layout.activity_book_play;
    }
}
