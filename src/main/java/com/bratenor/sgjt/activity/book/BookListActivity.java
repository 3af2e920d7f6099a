/*
 * Lists the albums of one category page by page, with an optional metadata filter chosen in a side
 * drawer. loadData() reads the category id from the intent. When the device is online, it loads
 * the filter options into the drawer and the first page of albums; otherwise it shows a network
 * error. Loading more at the end of the list asks for the next page with the current filter state.
 * Submitting the drawer builds an attribute string, marks the filter as applied, and reloads from
 * page one through the metadata endpoint. pageNumber is shared between requests and is rolled back
 * when a load-more fails. Tapping a row opens BookDetailActivity with that album.
 */
package com.bratenor.sgjt.activity.book;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.bratenor.sgjt.R;
import com.bratenor.sgjt.adapter.book.BookFilterAdapter;
import com.bratenor.sgjt.adapter.book.BookListAdapter;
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
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.ximalaya.ting.android.opensdk.model.metadata.Attributes;
import com.ximalaya.ting.android.opensdk.model.metadata.MetaDataList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookListActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;
    @BindView(R.id.layout_filter)
    RelativeLayout mLayoutFilter;
    @BindView(R.id.recycler_book_list)
    RecyclerView mRecyclerBookList;
    @BindView(R.id.txt_cancel)
    TextView mTxtCancel;
    @BindView(R.id.txt_submit)
    TextView mTxtSubmit;
    @BindView(R.id.sort_recycler)
    RecyclerView mSortRecycler;

    /**
     * Read from the intent in loadData() and sent as category_id with both the metadata and the
     * album requests.
     */
    private String categoryId;
    /**
     * The page number last requested. loadAlbums() raises it for load-more, resets it to 1 for a
     * fresh load, and restores it when a load-more fails.
     */
    private int pageNumber = 1;
    /**
     * Becomes true only after a submit with at least one selection. From then on, every load-more
     * goes to the metadata endpoint.
     */
    private boolean filterApplied;
    /**
     * Holds the joined "key:value;key:value" string of the last submit. It is "" before any submit
     * and null if no selected entry had a key.
     */
    private String filterAttributes = "";
    private BookListAdapter listAdapter;
    private BookFilterAdapter filterAdapter;

    public static void start(Activity activity, String categoryId, String categoryName) {
        Intent intent = new Intent(activity, BookListActivity.class);
        intent.putExtra("categoryId", categoryId);
        intent.putExtra("categoryName", categoryName);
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
        // Reuses the stored filter state, so later pages come from the same endpoint and filter as
        // the first page.
        listAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadAlbums(filterApplied, filterAttributes, true);
            }
        });
        mTitleBar.setRightImageView(activity.getResources().getDrawable(R.drawable.ic_exam_filter), activity.getResources().getDimensionPixelSize(R.dimen.x38), activity.getResources().getDimensionPixelSize(R.dimen.y40));
        mTitleBar.setRightClick(new TitleBar.OnRightClick() {
            @Override
            public void onItemClick(View view) {
                mDrawerLayout.openDrawer(mLayoutFilter);
            }
        });

        mRecyclerBookList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                BookListAdapter bookListAdapter = (BookListAdapter) adapter;
                Album album = bookListAdapter.getItem(position);
                // Opens the detail page with the album at the tapped row, taken from the adapter's
                // current data.
                BookDetailActivity.start(BookListActivity.this, album);
            }
        });
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Size the title background to the status bar height
        ViewGroup.LayoutParams layoutParams1 = findViewById(R.id.title_img).getLayoutParams();
        layoutParams1.height = StatusBarUtil.getStatusBarHeight(this);
        findViewById(R.id.title_img).setLayoutParams(layoutParams1);
        Eyes.translucentStatusBar(this, true);
        // Falls back to the default title string when the launcher passed no category name or an
        // empty one.
        String title = TextUtils.isEmpty(getIntent().getStringExtra("categoryName")) ? getString(R.string.book_list_title) : getIntent().getStringExtra("categoryName");
        mTitleBar.setTitleText(title);

        // Both adapters start without data; the request callbacks fill them.
        listAdapter = new BookListAdapter(R.layout.item_book_list, null);
        mRecyclerBookList.setLayoutManager(new LinearLayoutManager(activity));
        mRecyclerBookList.setAdapter(listAdapter);

        filterAdapter = new BookFilterAdapter(R.layout.item_book_filter, null);
        mSortRecycler.setLayoutManager(new LinearLayoutManager(activity));
        mSortRecycler.setAdapter(filterAdapter);

    }


    /**
     * 加载分类ID对应的专辑列表
     *
     * @param useMetadata    是否开启元数据筛选排序
     * @param metadataValues 具体排序和筛选项
     * @param isLoadMore     上拉加载更多
     */
    private void loadAlbums(boolean useMetadata, String metadataValues, final boolean isLoadMore) {
        // Kept so a failed load-more can roll back. For example, with page 2 shown, load-more asks
        // for page 3; on error pageNumber goes back to 2, so a retry asks for page 3 again.
        final int currPageNumber = pageNumber;
        if (isLoadMore) {
            pageNumber = pageNumber + 1;
        } else {
            pageNumber = 1;
        }
        // Only a fresh load shows the full-screen loading state; a load-more relies on the
        // adapter's footer.
        if (!isLoadMore) {
            showLoading();
        }
        Map<String, String> params = new HashMap<>();
        params.put("category_id", categoryId);
        params.put("page", pageNumber + "");
        // The page size is Const.defaultRetryCount, the same constant the callbacks use to spot
        // the last page.
        params.put("count", Const.defaultRetryCount + "");
        params.put("calc_dimension", "1");
        if (useMetadata) {
            // A null or empty filter string still goes to the metadata endpoint, but with no
            // metadata_attributes parameter.
            if (!TextUtils.isEmpty(metadataValues)) {
                params.put("metadata_attributes", metadataValues);
            }
            CommonRequest.getMetadataAlbumList(params, new IDataCallBack<AlbumList>() {
                @Override
                public void onSuccess(@Nullable AlbumList object) {
                    // A fresh load replaces the list. A page shorter than the page size ends
                    // paging. A full page leaves load-more on, so the next request may come back
                    // empty and end paging through the else branch below.
                    if (!isLoadMore) {
                        List<Album> albums = object.getAlbums();
                        if (albums != null && albums.size() > 0) {
                            listAdapter.setNewData(albums);
                            if (albums.size() < Const.defaultRetryCount) {
                                listAdapter.loadMoreEnd();
                            } else {
                                listAdapter.loadMoreComplete();
                            }
                            showContent();
                        } else {
                            // A fresh load with no albums shows the empty state, not the list.
                            showEmpty();
                        }
                    } else {
                        List<Album> albums = object.getAlbums();
                        if (albums != null && albums.size() > 0) {
                            listAdapter.addData(albums);
                            if (albums.size() < Const.defaultRetryCount) {
                                listAdapter.loadMoreEnd();
                            } else {
                                listAdapter.loadMoreComplete();
                            }
                        } else {
                            listAdapter.loadMoreEnd();
                        }
                    }
                }

                @Override
                public void onError(int status, String responseBody) {
                    if (!TextUtils.isEmpty(responseBody)) {
                        ToastUtils.showShort(responseBody);
                    }
                    if (isLoadMore) {
                        pageNumber = currPageNumber;
                        listAdapter.loadMoreFail();
                    } else {
                        showError();
                    }
                }
            });
        } else {
            // The unfiltered endpoint, used before any filter is submitted. Its results are
            // handled the same way as the metadata branch.
            CommonRequest.getAlbumList(params, new IDataCallBack<AlbumList>() {
                @Override
                public void onSuccess(@Nullable AlbumList object) {
                    if (!isLoadMore) {
                        List<Album> albums = object.getAlbums();
                        if (albums != null && albums.size() > 0) {
                            listAdapter.setNewData(albums);
                            if (albums.size() < Const.defaultRetryCount) {
                                listAdapter.loadMoreEnd();
                            } else {
                                listAdapter.loadMoreComplete();
                            }
                            showContent();
                        } else {
                            showEmpty();
                        }
                    } else {
                        List<Album> albums = object.getAlbums();
                        if (albums != null && albums.size() > 0) {
                            listAdapter.addData(albums);
                            if (albums.size() < Const.defaultRetryCount) {
                                listAdapter.loadMoreEnd();
                            } else {
                                listAdapter.loadMoreComplete();
                            }
                        } else {
                            listAdapter.loadMoreEnd();
                        }
                    }
                }

                @Override
                public void onError(int status, String responseBody) {
                    if (!TextUtils.isEmpty(responseBody)) {
                        ToastUtils.showShort(responseBody);
                    }
                    if (isLoadMore) {
                        pageNumber = currPageNumber;
                        listAdapter.loadMoreFail();
                    } else {
                        showError();
                    }
                }
            });
        }
    }

    @OnClick({R.id.txt_cancel, R.id.txt_submit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_cancel:
                mDrawerLayout.closeDrawer(mLayoutFilter);
                break;
            case R.id.txt_submit:
                // Nothing is reloaded unless at least one attribute is selected. With no
                // selection, submit just closes the drawer and keeps the previous filter state.
                if (filterAdapter != null && filterAdapter.getSelectedAttributes() != null && filterAdapter.getSelectedAttributes().size() > 0) {
                    HashMap<Integer, Attributes> attributesMap = filterAdapter.getSelectedAttributes();
                    StringBuilder stringBuilder = new StringBuilder();
                    String attributesStr = null;
                    // Join selected attributes as "key:value;key:value"
                    for (Map.Entry<Integer, Attributes> entry : attributesMap.entrySet()) {
                        // Entries with an empty key are skipped entirely.
                        if (!TextUtils.isEmpty(entry.getValue().getAttrKey())) {
                            stringBuilder.append(entry.getValue().getAttrKey() + ":" + entry.getValue().getAttrValue());
                            stringBuilder.append(";");
                        }
                    }
                    // Drops the trailing ';', so "a:1;b:2;" becomes "a:1;b:2". If every entry was
                    // skipped, attributesStr stays null.
                    if (stringBuilder.length() > 0) {
                        attributesStr = stringBuilder.substring(0, stringBuilder.length() - 1);
                    }
                    filterAttributes = attributesStr;
                    filterApplied = true;
                    // A fresh load, so paging restarts at page 1 under the new filter.
                    loadAlbums(true, attributesStr, false);
                }
                mDrawerLayout.closeDrawer(mLayoutFilter);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        CommonRequest.release();
        super.onDestroy();
    }

    /**
     * Fills the drawer with the category's filter options. On error, or when there are no options,
     * the drawer list stays empty.
     */
    private void loadMetadata() {
        Map<String, String> params = new HashMap<>();
        params.put("category_id", categoryId);

        CommonRequest.getMetadataList(params, new IDataCallBack<MetaDataList>() {
            @Override
            public void onSuccess(@Nullable MetaDataList audioList) {
                if (audioList.getMetaDatas() != null && audioList.getMetaDatas().size() > 0) {
                    filterAdapter.setNewData(audioList.getMetaDatas());
                    // Passing true tells the adapter there is nothing more to load and hides its
                    // load-more view for this single-request list.
                    filterAdapter.loadMoreEnd(true);
                }
            }

            @Override
            public void onError(int code, String message) {
            }
        });
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        Intent data = getIntent();
        categoryId = data.getStringExtra("categoryId");

        // Without a connection, neither the metadata request nor the album request is sent.
        if (NetworkUtils.isConnected(activity)) {
            loadMetadata();
            loadAlbums(filterApplied, filterAttributes, false);
        } else {
            showNetworkError();
        }
    }

    @Override
    public int getContentView() {
        return R.layout.activity_book_list;
    }


}
