/*
 * Binds a home-page row whose data is a HomePageCategoryInfo into a horizontal RecyclerView of
 * category icons. The outer list calls createView, createHolder and bindView, and bindView hands
 * the category list and the module's ad data to the holder's CategoryAdapter. Each entry's tap
 * goes to onCategoryClick, which decides whether the ad slot numbers apply to that category and
 * then opens CategoryOrColumnFragment.
 */
package com.ximalaya.ting.android.miyataopensdk.adapter.homepage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ximalaya.ting.android.miyataopensdk.R;
import com.ximalaya.ting.android.miyataopensdk.fragment.calabash.CategoryOrColumnFragment;
import com.ximalaya.ting.android.miyataopensdk.framework.adapter.BaseListAdapter;
import com.ximalaya.ting.android.miyataopensdk.framework.adapter.ItemWrapper;
import com.ximalaya.ting.android.miyataopensdk.framework.adapter.ViewBinder;
import com.ximalaya.ting.android.miyataopensdk.framework.bridge.ImageLoader;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.HomePageCategoryInfo;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.HomePageModel;
import com.ximalaya.ting.android.miyataopensdk.framework.fragment.BaseFragment2;
import com.ximalaya.ting.android.miyataopensdk.framework.util.ClickGuard;

import java.util.ArrayList;
import java.util.List;

/**
 * The calabash row (module 21): a strip of category entries, each opening its category's album
 * list. Sponsored albums go into a category's list when the module's ad data covers it.
 */
public class HomePageCalabashAdapterProvider implements ViewBinder<BaseListAdapter.BaseViewHolder, HomePageModel> {

    /**
     * The fragment that opens the category page.
     */
    private final BaseFragment2 fragment;
    @Nullable
    private final RecyclerView.RecycledViewPool viewPool;

    /**
     * @param viewPool rows shared with other strips, or null for the strip's own
     */
    public HomePageCalabashAdapterProvider(BaseFragment2 fragment, @Nullable RecyclerView.RecycledViewPool viewPool) {
        this.fragment = fragment;
        this.viewPool = viewPool;
    }

    @Override
    public BaseListAdapter.BaseViewHolder createHolder(View convertView) {
        return new CalabashHolder(convertView);
    }

    @Override
    public void bindView(BaseListAdapter.BaseViewHolder holder, ItemWrapper<HomePageModel> item, View convertView, int position) {
        // Rows with another holder type, no wrapper, no model, or an item that is not category
        // info are left untouched.
        if (!(holder instanceof CalabashHolder) || item == null || item.getData() == null
                || !(item.getData().getItem() instanceof HomePageCategoryInfo)) {
            return;
        }
        HomePageModel model = item.getData();
        HomePageCategoryInfo info = (HomePageCategoryInfo) model.getItem();
        CalabashHolder calabashHolder = (CalabashHolder) holder;
        // A null category list becomes an empty one, so the strip shows no entries and
        // getItemCount has a list to size.
        List<HomePageCategoryInfo.CategoryItem> categories = info.categories != null ? info.categories : new ArrayList<>();
        calabashHolder.adapter.update(categories, model.getAudioAdData());
    }

    @Override
    public View createView(LayoutInflater inflater, int position, ViewGroup parent) {
        return inflater.inflate(R.layout.main_layout_home_page_calabash, parent, false);
    }

    private void onCategoryClick(View view, HomePageCategoryInfo.CategoryItem category, @Nullable HomePageModel.AudioAdData adData) {
        // Taps that the click guard rejects do nothing.
        if (!ClickGuard.getInstance().isClickAllowed(view)) {
            return;
        }
        // An index and count of zero mean the category page gets no sponsored albums.
        int showIndex = 0;
        int showCount = 0;
        // The ad data applies when effectTypes holds 2 and the category is covered, where a null
        // or empty id list covers every category. For example, with effectTypes [2] and ids [5,
        // 8], category 8 gets showIndex and showCount, while category 3 gets 0 and 0.
        if (adData != null && adData.effectTypes != null && adData.effectTypes.contains(2)
                && (adData.effectCategoryIds == null || adData.effectCategoryIds.isEmpty()
                || adData.effectCategoryIds.contains(category.categoryId))) {
            showIndex = adData.showIndex;
            showCount = adData.showCount;
        }
        // Page type 0 gets the category id as text, its name and its id, followed by the two ad
        // numbers.
        fragment.startFragment(CategoryOrColumnFragment.newInstanceWithPageType(0,
                String.valueOf(category.categoryId), category.categoryName, category.categoryId, showIndex, showCount));
    }

    /**
     * Built once per row view. It wires its RecyclerView to its own CategoryAdapter, which
     * bindView refills each time the row is bound.
     */
    class CalabashHolder extends BaseListAdapter.BaseViewHolder {
        final CategoryAdapter adapter = new CategoryAdapter();

        CalabashHolder(View view) {
            RecyclerView recyclerView = view.findViewById(R.id.main_rv_calabash);
            recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(), RecyclerView.HORIZONTAL, false));
            // With a shared pool, strips in different rows reuse item views; without one, each
            // strip keeps its own.
            if (viewPool != null) {
                recyclerView.setRecycledViewPool(viewPool);
            }
            recyclerView.setAdapter(adapter);
        }
    }

    class CategoryAdapter extends RecyclerView.Adapter<CategoryViewHolder> {
        private List<HomePageCategoryInfo.CategoryItem> categories = new ArrayList<>();
        private HomePageModel.AudioAdData adData;

        /**
         * Replaces the list and the ad data together and redraws every item, because a reused
         * holder may now show a different module.
         */
        void update(List<HomePageCategoryInfo.CategoryItem> categories, HomePageModel.AudioAdData adData) {
            this.categories = categories;
            this.adData = adData;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new CategoryViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.main_item_home_page_calabash, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {
            // position stays below categories.size(), the value getItemCount returned.
            HomePageCategoryInfo.CategoryItem category = categories.get(position);
            holder.nameView.setText(category.categoryName);
            ImageLoader.getInstance(holder.itemView.getContext()).loadImage(holder.iconView, category.icon, R.drawable.host_default_album);
            // The listener captures the adData present at bind time. Because update redraws every
            // item, the captured value follows the latest data.
            holder.itemView.setOnClickListener(v -> onCategoryClick(v, category, adData));
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }
    }

    static class CategoryViewHolder extends RecyclerView.ViewHolder {
        final ImageView iconView;
        final TextView nameView;

        CategoryViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.main_iv_calabash_icon);
            nameView = itemView.findViewById(R.id.main_tv_calabash_name);
        }
    }
}
