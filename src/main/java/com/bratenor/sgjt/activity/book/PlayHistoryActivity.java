/*
 * Lists the user's play history, keeping entries of content type 1, and opens the player for a
 * tapped entry. A tap records the entry's album and track ids and starts the player connection if
 * needed. It then posts message 2 to a Handler, and handleMessage polls every 300 ms until the
 * player is connected. Once connected, it starts BookPlayActivity with request code 101. When that
 * screen returns result 102, the history reloads from the start, and onDestroy drops pending
 * messages so polling ends with the screen.
 */
package com.bratenor.sgjt.activity.book;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.bratenor.sgjt.R;
import com.bratenor.sgjt.adapter.book.BookHistoryListAdapter;
import com.bratenor.sgjt.base.BaseActivity;
import com.bratenor.sgjt.utils.App;
import com.bratenor.sgjt.utils.Const;
import com.bratenor.sgjt.utils.NetworkUtils;
import com.bratenor.sgjt.utils.status.Eyes;
import com.bratenor.sgjt.utils.util.StatusBarUtil;
import com.bratenor.sgjt.view.TitleBar;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.history.PlayHistory;
import com.ximalaya.ting.android.opensdk.model.history.PlayHistoryList;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 有声书播放历史
 */
public class PlayHistoryActivity extends BaseActivity implements Handler.Callback {
    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.recycler_history)
    RecyclerView mRecyclerHistory;
    private BookHistoryListAdapter adapter;
    /**
     * Created in initView with this activity as its callback; it drives the wait-for-player loop
     * in handleMessage.
     */
    private Handler handler;
    /**
     * Set on item click and read later in handleMessage. If two items are tapped before the player
     * connects, the last tap wins.
     */
    private String albumId;
    private String trackId;
    private int page = 1;//页数

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, PlayHistoryActivity.class);
        activity.startActivity(intent);
    }

    public static void start(Context mContext) {
        Intent intent = new Intent(mContext, PlayHistoryActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_play_history;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        ViewGroup.LayoutParams linearParams = findViewById(R.id.title_img).getLayoutParams();
        linearParams.height = StatusBarUtil.getStatusBarHeight(this);
        findViewById(R.id.title_img).setLayoutParams(linearParams);
        Eyes.translucentStatusBar(this, true);
        mTitleBar.setTitleText(getString(R.string.play_history_title));
        handler = new Handler(this);
        adapter = new BookHistoryListAdapter(R.layout.item_book_history_list, null);
        mRecyclerHistory.setLayoutManager(new LinearLayoutManager(activity));
        mRecyclerHistory.setAdapter(adapter);
    }

    @Override
    public void initEvents(Bundle savedInstanceState) {
        mTitleBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRecyclerHistory.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The loading dialog stays up until handleMessage sees a connected player.
                App.dialogUtils.showLoadingDialog(PlayHistoryActivity.this, R.layout.loading);
                albumId = String.valueOf(((BookHistoryListAdapter) adapter).getItem(position).getHistoryAlbum().getAlbumId());
                trackId = String.valueOf(((BookHistoryListAdapter) adapter).getItem(position).getHistoryAlbum().getTrackId());
                // Starts the player connection only when it is not already connected. Nothing
                // waits here; handleMessage checks the connection instead.
                if (null != XmPlayerManager.getInstance(PlayHistoryActivity.this) && !XmPlayerManager.getInstance(PlayHistoryActivity.this).isConnected()) {
                    XmPlayerManager.getInstance(PlayHistoryActivity.this).init();
                }
                handler.sendEmptyMessage(2);
            }
        });
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // When offline, nothing is requested and no error state is shown.
        if (NetworkUtils.isConnected(activity)) {
            loadHistory(false);
        }
    }

    private void loadHistory(final boolean isLoadMore) {
        if (!isLoadMore) {
            showLoading();
        }
        // The page is saved and rolled back on a failed load-more, in the same way as in the
        // related-albums list.
        final int requsetpage = page;
        page = isLoadMore ? page + 1 : 1;
        Map map = new HashMap<String, String>();
        // The request is sent with an empty parameter map.
        CommonRequest.getPlayHistoryByUid(map, new IDataCallBack<PlayHistoryList>() {
            @Override
            public void onSuccess(PlayHistoryList object) {
                List<PlayHistory> playHistories = object.getPlayHistory();
                List<PlayHistory> historyList = new ArrayList<>();

                //筛选出 有声书
                for (int i = 0; i < playHistories.size(); i++) {
                    // Only entries with content type 1 go into historyList, which the first-load
                    // branch shows.
                    if (1 == playHistories.get(i).getContentType()) {
                        historyList.add(playHistories.get(i));
                    }
                }

                if (!isLoadMore) {
                    if (historyList.size() > 0) {
                        adapter.setNewData(historyList);
                        // The filtered count is compared to the page size; a shorter list ends
                        // paging.
                        if (historyList.size() < Const.defaultRetryCount) {
                            adapter.loadMoreEnd();
                        } else {
                            adapter.loadMoreComplete();
                        }
                        showContent();
                    } else {
                        showEmpty();
                    }
                } else {
                    // On load-more, the unfiltered list from the response is appended.
                    List<PlayHistory> history = object.getPlayHistory();
                    if (null != history && history.size() > 0) {
                        adapter.addData(history);
                        if (history.size() < Const.defaultRetryCount) {
                            adapter.loadMoreEnd();
                        } else {
                            adapter.loadMoreComplete();
                        }
                    } else {
                        adapter.loadMoreEnd();
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (isLoadMore) {
                    page = requsetpage;
                    adapter.loadMoreFail();
                } else {
                    // Only a failed first load replaces the screen with the error state.
                    showError();
                }
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 2) {
            //播放器连接后再打开播放页，否则稍后重试
            if (null != XmPlayerManager.getInstance(this) && XmPlayerManager.getInstance(this).isConnected()) {
                App.dialogUtils.dismissLoadingDialog();
                // Requests a result with code 101, which onActivityResult checks.
                BookPlayActivity.startForResult(this, albumId, 1, 0, 1, trackId, 101);
            } else {
                // Checks again after 300 ms; the loop runs until the player connects or onDestroy
                // removes the message.
                handler.sendEmptyMessageDelayed(2, 300);
            }
        }
        // Returning false lets the Handler's own handleMessage run too, which does nothing for a
        // plain Handler.
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads from page 1 only when the player screen finishes with result 102.
        if (requestCode == 101 && resultCode == 102) {
            loadHistory(false);
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the pending retry message, so the loop cannot open BookPlayActivity after this
        // screen is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
