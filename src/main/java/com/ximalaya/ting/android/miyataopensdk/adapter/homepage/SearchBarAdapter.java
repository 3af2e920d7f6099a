/*
 * Binds the home page search bar row: a search area that opens SearchFragment, a person icon that
 * opens MineFragment or starts web login, and a history icon that opens HistoryFragment. bindView
 * checks the holder and model types, sets the two icons' visibility from LoginManager's login
 * type, then installs the three click listeners, each gated by ClickGuard and started from the
 * given fragment. The person and history clicks also send trace events before navigating.
 */
package com.ximalaya.ting.android.miyataopensdk.adapter.homepage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.ximalaya.ting.android.miyataopensdk.R;
import com.ximalaya.ting.android.miyataopensdk.fragment.HistoryFragment;
import com.ximalaya.ting.android.miyataopensdk.fragment.MineFragment;
import com.ximalaya.ting.android.miyataopensdk.fragment.SearchFragment;
import com.ximalaya.ting.android.miyataopensdk.framework.adapter.BaseListAdapter;
import com.ximalaya.ting.android.miyataopensdk.framework.adapter.ItemWrapper;
import com.ximalaya.ting.android.miyataopensdk.framework.adapter.ViewBinder;
import com.ximalaya.ting.android.miyataopensdk.framework.bridge.LoginInfoHolder;
import com.ximalaya.ting.android.miyataopensdk.framework.bridge.LoginManager;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.HomePageModel;
import com.ximalaya.ting.android.miyataopensdk.framework.fragment.BaseFragment2;
import com.ximalaya.ting.android.miyataopensdk.framework.util.ClickGuard;
import com.ximalaya.ting.android.xmtrace.TraceEventBuilder;

public class SearchBarAdapter implements ViewBinder {

    @NonNull
    private final BaseFragment2 fragment;

    public SearchBarAdapter(@NonNull BaseFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public BaseListAdapter.BaseViewHolder createHolder(View createView) {
        return createSearchBarHolder(createView);
    }

    @Override
    public void bindView(BaseListAdapter.BaseViewHolder baseViewHolder2, ItemWrapper item,
            View createView, int position) {

        if (baseViewHolder2 == null) return;
        if (null == item || null == item.getObject()) return;

        if (!(baseViewHolder2 instanceof SearchBarHolder) || !(item.getObject() instanceof HomePageModel))
            return;

        SearchBarHolder holder = (SearchBarHolder) baseViewHolder2;
        HomePageModel model = (HomePageModel) item.getObject();

        // Both icons follow the same rule: login type 1 hides them and any other value shows them.
        holder.personIcon.setVisibility(LoginManager.getInstance().loginType != 1 ? View.VISIBLE : View.GONE);
        holder.historyIcon.setVisibility(LoginManager.getInstance().loginType == 1 ? View.GONE : View.VISIBLE);


        // The listener captures the model of this bind, so the search page receives this row's
        // model id, turned into a string.
        holder.searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickGuard.getInstance().isClickAllowed(v)) {
                    return;
                }
                if (model != null) {
                    fragment.startFragment(SearchFragment.newInstance("" + model.getId()));
                }
            }
        });

        holder.personIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickGuard.getInstance().isClickAllowed(v)) {
                    return;
                }
                // The click is traced before the login check, so it is recorded whether or not the
                // user is logged in.
                new TraceEventBuilder().click(37373).putParam("currPage", "homePage").send();
                // Login state is read when the icon is tapped, not when the row is bound, so a
                // login completed after binding takes effect on the next tap.
                if(LoginInfoHolder.isLoggedIn()) {
                    fragment.startFragment(new MineFragment());
                } else {
                    LoginInfoHolder.loginWeb();
                }
            }
        });

        holder.historyIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickGuard.getInstance().isClickAllowed(v)) {
                    return;
                }
                new TraceEventBuilder().click(37374).putParam("currPage", "homePage").send();
                fragment.startFragment(new HistoryFragment());
            }
        });
    }

    @Override
    public View createView(LayoutInflater layoutInflater, int position, ViewGroup viewGroup) {
        View view = layoutInflater.inflate(R.layout.main_layout_home_page_search, viewGroup, false);
        return view;
    }

    public SearchBarHolder createSearchBarHolder(View createView) {
        return new SearchBarHolder(createView);
    }

    /**
     * Caches the search area and the two icons, looked up once by id in
     * main_layout_home_page_search.
     */
    static class SearchBarHolder extends BaseListAdapter.BaseViewHolder {
        View itemView;
        LinearLayout searchLayout;
        ImageView personIcon;
        ImageView historyIcon;

        SearchBarHolder(View itemView) {
            this.itemView = itemView;
            this.searchLayout = (LinearLayout) itemView.findViewById(R.id.main_ll_search);
            this.personIcon = (ImageView) itemView.findViewById(R.id.main_iv_person);
            this.historyIcon = (ImageView) itemView.findViewById(R.id.main_iv_history);
        }
    }
}
