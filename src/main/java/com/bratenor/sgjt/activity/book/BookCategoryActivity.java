/*
 * Lists audio content categories fetched through CommonRequest in a four-column grid, grouped
 * under four headed sections. Each category goes into the first section whose tag list holds its
 * exact name, and into the last section otherwise. onSuccess relies on the tag lists and the
 * adapter that initView creates. Header rows have type 1 and span a full row. Tapping a type-0 row
 * opens BookListActivity with that category's id and name.
 */
package com.bratenor.sgjt.activity.book;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.bratenor.sgjt.R;
import com.bratenor.sgjt.adapter.book.BookCategoryAdapter;
import com.bratenor.sgjt.base.BaseActivity;
import com.bratenor.sgjt.bean.book.CategoryBean;
import com.bratenor.sgjt.utils.NetworkUtils;
import com.bratenor.sgjt.utils.status.Eyes;
import com.bratenor.sgjt.utils.util.StatusBarUtil;
import com.bratenor.sgjt.view.TitleBar;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.category.Category;
import com.ximalaya.ting.android.opensdk.model.category.CategoryList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BookCategoryActivity extends BaseActivity {
    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.list_recycler)
    RecyclerView mListRecycler;
    private BookCategoryAdapter adapter;


    /**
     * Category names that route to each section; initTagLists fills them once. A name found in
     * none of these lists goes to the last section.
     */
    private List<String> entertainmentTags = new ArrayList<>();
    private List<String> knowledgeTags = new ArrayList<>();
    private List<String> lifeTags = new ArrayList<>();
    private List<String> extraTags = new ArrayList<>();


    private int pageNo = 1;

    @Override
    protected void loadData(@Nullable Bundle savedInstanceState) {
        // Without a connection, no request is made and the network error view is shown.
        if (NetworkUtils.isConnected(activity)) {
            loadCategories();
        } else {
            showNetworkError();
        }

    }

    @Override
    public int getContentView() {
        return R.layout.activity_book_category;
    }


    /**
     * Shows the loading state and then requests every category with an empty parameter map. The
     * callback switches to the content, empty or error state.
     */
    private void loadCategories() {
        showLoading();
        CommonRequest.getCategories(new HashMap<>(), new IDataCallBack<CategoryList>() {
            @Override
            public void onSuccess(@Nullable CategoryList object) {
                System.out.println("object = [" + object + "]");
                List<Category> categories = object.getCategories();
                if (categories != null && categories.size() > 0) {
                    showContent();
                    // The full category list arrives in one response, so load-more is ended right
                    // away.
                    adapter.loadMoreEnd();
                    List<CategoryBean> data = new ArrayList<>();
                    List<CategoryBean> entertainment = new ArrayList<>();
                    List<CategoryBean> knowledge = new ArrayList<>();
                    List<CategoryBean> life = new ArrayList<>();
                    List<CategoryBean> extra = new ArrayList<>();
                    // Checks run in order and compare exact strings, so a name found in two lists
                    // goes to the first match. Example: "历史" is in knowledgeTags and lands in the
                    // second section, while a name in no list lands in the last.
                    for (int i = 0; i < categories.size(); i++) {

                        if (entertainmentTags.contains(categories.get(i).getCategoryName())) {
                            //娱乐
                            entertainment.add(new CategoryBean(categories.get(i)));
                        } else if (knowledgeTags.contains(categories.get(i).getCategoryName())) {
                            //知识
                            knowledge.add(new CategoryBean(categories.get(i)));

                        } else if (lifeTags.contains(categories.get(i).getCategoryName())) {
                            //生活
                            life.add(new CategoryBean(categories.get(i)));
                        } else {
                            //其他
                            extra.add(new CategoryBean(categories.get(i)));

                        }
                    }
                    // 类型 1 为分组标题
                    data.add(new CategoryBean(null, 1, "娱乐"));
                    data.addAll(entertainment);
                    // Every header is added even when its section is empty, so an empty section
                    // shows only its heading.
                    data.add(new CategoryBean(null, 1, "知识"));
                    data.addAll(knowledge);
                    data.add(new CategoryBean(null, 1, "生活"));
                    data.addAll(life);
                    data.add(new CategoryBean(null, 1, "其他"));
                    data.addAll(extra);
                    // Replaces the adapter's whole list. Within a section, categories keep the
                    // order the response gave them.
                    adapter.setNewData(data);

                } else {
                    //提示没有数据了
                    showEmpty();
                }
            }

            @Override
            public void onError(int code, String message) {
                // Any failure shows the error state; the code and message are only printed.
                showError();
                System.out.println("code = [" + code + "], message = [" + message + "]");
            }
        });
    }


    /**
     * These names must match the returned category names exactly, or those categories fall into
     * the last section.
     */
    private void initTagLists() {
        entertainmentTags.add("有声书");
        entertainmentTags.add("广播剧");
        entertainmentTags.add("脱口秀");
        entertainmentTags.add("电影");
        entertainmentTags.add("畅销书");
        entertainmentTags.add("戏曲");
        entertainmentTags.add("相声评书");
        entertainmentTags.add("电台");
        entertainmentTags.add("动漫游戏");
        entertainmentTags.add("音乐");
        entertainmentTags.add("娱乐");

        knowledgeTags.add("历史");
        knowledgeTags.add("人文");
        knowledgeTags.add("英语");
        knowledgeTags.add("小语种");
        knowledgeTags.add("教育培训");
        knowledgeTags.add("国学书院");
        knowledgeTags.add("党课随身听");
        knowledgeTags.add("散文");
        knowledgeTags.add("诗歌");
        knowledgeTags.add("名校公开课");


        lifeTags.add("旅游");
        lifeTags.add("汽车");
        lifeTags.add("儿童");
        lifeTags.add("健康养生");
        lifeTags.add("时尚生活");
        lifeTags.add("情感生活");
    }

    /**
     * Opens the category screen from an activity, with no extras.
     */
    public static void startFromActivity(Activity activity) {
        activity.startActivity(new Intent(activity, BookCategoryActivity.class));
    }

    /**
     * Context variant of startFromActivity.
     */
    public static void startFromContext(Context context) {
        context.startActivity(new Intent(context, BookCategoryActivity.class));
    }


    @Override
    public void initEvents(@Nullable Bundle savedInstanceState) {
        mTitleBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Clicks on header rows are ignored; only type-0 rows carry a category in getData.
        mListRecycler.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                BookCategoryAdapter categoryAdapter = (BookCategoryAdapter) adapter;
                // 类型 0 为分类条目
                if (categoryAdapter.getItem(position).getType() == 0) {
                    // The numeric id is passed to BookListActivity as a string.
                    String id = categoryAdapter.getItem(position).getData().getId() + "";
                    String categoryName = categoryAdapter.getItem(position).getData().getCategoryName();
                    BookListActivity.start(BookCategoryActivity.this, id, categoryName);

                }
            }
        });
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // Sets title_img's height to the status bar height.
        ViewGroup.LayoutParams layoutParams = findViewById(R.id.title_img).getLayoutParams();
        layoutParams.height = StatusBarUtil.getStatusBarHeight(this);
        findViewById(R.id.title_img).setLayoutParams(layoutParams);
        Eyes.translucentStatusBar(this, true);
        initTagLists();
        mTitleBar.setTitleText(this.getString(R.string.book_category_title));
        // The adapter starts with no data; onSuccess fills it.
        adapter = new BookCategoryAdapter(null);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 4);
        // Header rows return 4, the same span count as the grid, so a header fills a whole row and
        // each category takes one quarter of it.
        adapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int i) {
                // 分组标题占满一行
                return adapter.getItem(i).getType() == 1 ? 4 : 1;
            }
        });
        mListRecycler.setLayoutManager(gridLayoutManager);
        mListRecycler.setAdapter(adapter);

    }


    @Override
    protected void onDestroy() {
        // Releases CommonRequest when this screen is destroyed.
        CommonRequest.release();
        super.onDestroy();
    }

}
