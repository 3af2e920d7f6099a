/*
 * Shows a paged list of albums related to one track, fetched through the Ximalaya open SDK's
 * CommonRequest. start passes the track id as an intent extra, and loadData reads it. loadData
 * then requests the first page when online, or shows the network error state. The adapter's
 * load-more callback asks for each next page through the same method, and that method shares one
 * page counter across requests. A page shorter than Const.defaultRetryCount is treated as the last
 * one.
 */
package com.bratenor.sgjt.activity.book;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bratenor.sgjt.R;
import com.bratenor.sgjt.adapter.book.BookRecommendListAdapter;
import com.bratenor.sgjt.base.BaseActivity;
import com.bratenor.sgjt.utils.Const;
import com.bratenor.sgjt.utils.NetworkUtils;
import com.bratenor.sgjt.utils.status.Eyes;
import com.bratenor.sgjt.utils.util.StatusBarUtil;
import com.bratenor.sgjt.utils.util.ToastUtils;
import com.bratenor.sgjt.view.TitleBar;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.RelativeAlbums;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 详情—专辑相关推荐全部
 */
public class BookRecommendListActivity extends BaseActivity {
    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.list_recycler)
    RecyclerView mListRecycler;
    private BookRecommendListAdapter adapter;
    private String trackId;//音频id
    private int page = 1;//页数

    /**
     * The track id is the only input this screen receives, under the key "trackId" that loadData
     * reads back.
     */
    public static void start(Activity activity, String trackId) {
        Intent intent = new Intent(activity, BookRecommendListActivity.class);
        intent.putExtra("trackId", trackId);
        activity.startActivity(intent);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_book_recommend_list;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Sets title_img to the status bar height, so the title bar sits below the translucent
        // status bar switched on two lines down.
        ViewGroup.LayoutParams linearParams = findViewById(R.id.title_img).getLayoutParams();
        linearParams.height = StatusBarUtil.getStatusBarHeight(this);
        findViewById(R.id.title_img).setLayoutParams(linearParams);
        Eyes.translucentStatusBar(this, true);
        mTitleBar.setTitleText(getString(R.string.related_suggestion_title));
        // The adapter starts empty; rows arrive only from loadRelatedAlbums.
        adapter = new BookRecommendListAdapter(R.layout.item_book_relate_list, null);
        mListRecycler.setLayoutManager(new LinearLayoutManager(activity));
        mListRecycler.setAdapter(adapter);
    }

    @Override
    public void initEvents(Bundle savedInstanceState) {
        mTitleBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Fired by the adapter when the list is scrolled to its end while load-more is still
        // enabled. Each call requests the page after the current one.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadRelatedAlbums(true);
            }
        });
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        trackId = getIntent().getStringExtra("trackId");
        if (NetworkUtils.isConnected(activity)) {
            loadRelatedAlbums(false);
        } else {
            showNetworkError();
        }
    }

    private void loadRelatedAlbums(final boolean isLoadMore) {
        // Saves the current page so a failed load-more can roll back. Example: page is 2,
        // load-more sets it to 3, and an error restores 2 so the next attempt asks for 3 again.
        final int requsetpage = page;
        page = isLoadMore ? page + 1 : 1;
        if (!isLoadMore) {
            // Only the first load shows the full-screen loading state; load-more relies on the
            // adapter's footer.
            showLoading();
        }
        Map map = new HashMap<String, String>();
        map.put("page", page + "");
        // The page size sent is Const.defaultRetryCount, the same value used below to decide
        // whether more pages exist.
        map.put("count", Const.defaultRetryCount + "");
        map.put("trackId", trackId);
        CommonRequest.getRelativeAlbumsUseTrackId(map, new IDataCallBack<RelativeAlbums>() {
            @Override
            public void onSuccess(RelativeAlbums relativeAlbums) {
                if (!isLoadMore) {
                    List<Album> relativeAlbumsList = relativeAlbums.getRelativeAlbumList();
                    if (null != relativeAlbumsList && relativeAlbumsList.size() > 0) {
                        adapter.setNewData(relativeAlbumsList);
                        // With page size N, fewer than N albums ends paging, while exactly N
                        // leaves load-more on for another request.
                        if (relativeAlbumsList.size() < Const.defaultRetryCount) {
                            adapter.loadMoreEnd();
                        } else {
                            adapter.loadMoreComplete();
                        }
                        showContent();
                    } else {
                        // A null or empty first page shows the empty state instead of the list.
                        showEmpty();
                    }
                } else {
                    List<Album> relateAlbum = relativeAlbums.getRelativeAlbumList();
                    if (null != relateAlbum && relateAlbum.size() > 0) {
                        adapter.addData(relateAlbum);
                        if (relateAlbum.size() < Const.defaultRetryCount) {
                            adapter.loadMoreEnd();
                        } else {
                            adapter.loadMoreComplete();
                        }
                    } else {
                        // An empty later page ends paging without changing the rows already shown.
                        adapter.loadMoreEnd();
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                // The server message is toasted for both the first load and load-more failures.
                ToastUtils.showShort(msg);
                if (isLoadMore) {
                    // Restores the page saved before the request, so the failed page is requested
                    // again on retry.
                    page = requsetpage;
                    adapter.loadMoreFail();
                } else {
                    showError();
                }
            }
        });
    }
}
