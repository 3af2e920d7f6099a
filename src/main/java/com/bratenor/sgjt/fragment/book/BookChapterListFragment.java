/*
 * Shows the paged track list of one album and starts playback of a tapped track. onViewReady reads
 * the album id and loads page one, and the adapter's load-more callback fetches further pages
 * through loadTracks, which keeps the page counter that is later passed to the play screen. A tap
 * records the position, initialises the player if it is not connected, and posts message 2.
 * handleMessage re-posts that message every 300 ms until the player connects, then plays the
 * loaded list from that position and opens the play screen. createView must run before
 * onViewReady, because onViewReady uses the recycler view and handler that createView builds.
 */
package com.bratenor.sgjt.fragment.book;

import android.app.Notification;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lzy.okgo.OkGo;
import com.bratenor.sgjt.R;
import com.bratenor.sgjt.activity.book.BookDetailActivity;
import com.bratenor.sgjt.activity.book.BookPlayActivity;
import com.bratenor.sgjt.adapter.book.BookChapterListAdapter;
import com.bratenor.sgjt.base.BaseFragment;
import com.bratenor.sgjt.utils.App;
import com.bratenor.sgjt.utils.Const;
import com.bratenor.sgjt.utils.NetworkUtils;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.appnotification.XmNotificationCreater;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookChapterListFragment extends BaseFragment implements Handler.Callback {

    /**
     * Argument key for the album id, also used as the request parameter name sent to getTracks.
     */
    public static final String ALBUM_ID_KEY = "album_id";

    private RecyclerView recyclerView;

    private BookChapterListAdapter chapterAdapter;

    private static final int MAX_COUNT = 10000;

    private String albumId;

    /**
     * 1-based page last requested: a fresh load resets it, load-more advances it, and it is passed
     * to the play screen.
     */
    private int page = 1;

    private Handler handler;

    /**
     * Adapter position of the tapped track; it stays -1 until the first tap, and handleMessage
     * reads it.
     */
    private int selectedPosition = -1;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment BookChapterListFragment.
     */

    public static BookChapterListFragment newInstance(Bundle bundle) {
        BookChapterListFragment fragment = new BookChapterListFragment();
        // Arguments are attached only for a non-null bundle; onViewReady reads the album id from
        // them.
        if (null != bundle) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }


    @Override
    public boolean handleMessage(Message msg) {
        // Message 2 is the only one handled; returning false lets the Handler's own handleMessage
        // run as well.
        if (msg.what == 2) {
            // wait until the player service is connected before starting playback
            if (XmPlayerManager.getInstance(activity) == null || !XmPlayerManager.getInstance(activity).isConnected()) {
                // Poll again in 300 ms; the loading dialog stays up until the connection succeeds.
                handler.sendEmptyMessageDelayed(2, 300);
            } else {

                // Despite its name, this holds the selected track's data id, which is separate
                // from the albumId field.
                String album_id = String.valueOf(chapterAdapter.getItem(selectedPosition).getDataId());
                // Queues every loaded track, so playback can continue past the tapped one within
                // the pages loaded so far.
                XmPlayerManager.getInstance(activity).playList(chapterAdapter.getData(), selectedPosition);
                App.dialogUtils.dismissLoadingDialog();
                BookPlayActivity.start(activity, albumId, page, selectedPosition, 0, album_id);
            }
        }
        return false;
    }

    @Override
    public View createView() {
        View view = LayoutInflater.from(activity).inflate(R.layout.fragment_book_chapter_list, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_chapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        chapterAdapter = new BookChapterListAdapter(R.layout.item_book_chapter_list, null);
        recyclerView.setAdapter(chapterAdapter);
        // The handler is built here because the click listener and handleMessage both post to it.
        handler = new Handler(this);
        chapterAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadTracks(true);
            }
        });
        return view;

    }

    @Override
    protected void onViewReady() {
        super.onViewReady();
        // Requires arguments containing ALBUM_ID_KEY; loadTracks sends this value with every
        // request.
        albumId = getArguments().getString(ALBUM_ID_KEY);
        if (NetworkUtils.isConnected(activity))
        {
            loadTracks(false);
        } else
        {
            showNetworkError();
        }


        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(final BaseQuickAdapter adapter, final View view, final int position) {
                App.dialogUtils.showLoadingDialog(activity, R.layout.loading);
                selectedPosition = position;
                // The player is initialised, with a notification pointing at the detail screen,
                // only when the manager exists but is not connected; the int-cast current time
                // serves as the notification id.
                if (XmPlayerManager.getInstance(activity) != null && !XmPlayerManager.getInstance(activity).isConnected()) {
                    Notification notification = XmNotificationCreater.getInstanse(activity).initNotification
                            (activity, BookDetailActivity.class);
                    XmPlayerManager.getInstance(activity).init((int) System.currentTimeMillis(), notification);
                }

                // Hands off to handleMessage, which waits for the connection before playing.
                handler.sendEmptyMessage(2);
            }
        });
    }

    private void loadTracks(final boolean isLoadMore) {
        if (!isLoadMore)
        {
            showLoading();
        }
        // Kept so a failed load-more can roll back: from page 3, a load-more asks for page 4, and
        // on error page returns to 3, so the retry asks for 4 again.
        final int previousPage = page;
        if (isLoadMore)
        {
            page += 1;
        } else
        {
            page = 1;
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("page", page + "");
        // The page size sent is Const.defaultRetryCount, and the short-page checks below compare
        // against the same value.
        map.put("count", Const.defaultRetryCount + "");
        map.put(ALBUM_ID_KEY, albumId);
        CommonRequest.getTracks(map, new IDataCallBack<TrackList>() {
            @Override
            public void onSuccess(TrackList trackList) {
                if (!isLoadMore)
                {
                    List<Track> tracks = trackList.getTracks();
                    if (null != tracks && tracks.size() > 0)
                    {
                        chapterAdapter.setNewData(tracks);
                        // A page shorter than the requested count means no further pages exist, so
                        // load-more is switched off.
                        if (tracks.size() < Const.defaultRetryCount)
                        {
                            chapterAdapter.loadMoreEnd();
                        } else
                        {
                            chapterAdapter.loadMoreComplete();
                        }
                        showContent();
                    } else
                    {
                        // An empty or missing first page shows the empty state instead of the
                        // list.
                        showEmpty();
                    }
                } else
                {
                    List<Track> tracks = trackList.getTracks();
                    if (null != tracks && tracks.size() > 0)
                    {
                        chapterAdapter.addData(tracks);
                        if (tracks.size() < Const.defaultRetryCount)
                        {
                            chapterAdapter.loadMoreEnd();
                        } else
                        {
                            chapterAdapter.loadMoreComplete();
                        }
                    } else
                    {
                        // An empty extra page ends paging without changing the list.
                        chapterAdapter.loadMoreEnd();
                    }
                }
            }

            @Override
            public void onError(int i, String s) {
                if (isLoadMore)
                {
                    page = previousPage;
                    chapterAdapter.loadMoreFail();
                } else
                {
                    // A failed first load shows the error state and leaves page at 1.
                    showError();
                }

            }
        });
    }

    @Override
    public void onDestroy() {
        if (handler != null)
        {
            // Drops a pending poll message so handleMessage does not run after the fragment is
            // destroyed.
            handler.removeMessages(2);
        }
        super.onDestroy();
        // Cancels OkGo requests tagged with this fragment.
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    public void onDestroyView() {
        // Releases the Ximalaya request client when the view is torn down.
        CommonRequest.release();
        super.onDestroyView();
    }

}
