/*
 * Shows a single ad image row on the home page and reports it to AdManager and the trace system.
 * bindView validates the holder and model, treats the model's item as the image URL, loads it into
 * the holder's ImageView, installs the click handler, and then reports an exposure. A click passes
 * through ClickGuard before AdManager handles it with the hosting fragment, after which a click
 * event is traced.
 */
package com.ximalaya.ting.android.miyataopensdk.adapter.homepage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ximalaya.ting.android.miyataopensdk.AdManager;
import com.ximalaya.ting.android.miyataopensdk.R;
import com.ximalaya.ting.android.miyataopensdk.framework.adapter.BaseListAdapter;
import com.ximalaya.ting.android.miyataopensdk.framework.adapter.ItemWrapper;
import com.ximalaya.ting.android.miyataopensdk.framework.adapter.ViewBinder;
import com.ximalaya.ting.android.miyataopensdk.framework.bridge.ImageLoader;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.HomePageModel;
import com.ximalaya.ting.android.miyataopensdk.framework.fragment.BaseFragment2;
import com.ximalaya.ting.android.miyataopensdk.framework.util.ClickGuard;
import com.ximalaya.ting.android.opensdk.util.Utils;
import com.ximalaya.ting.android.xmtrace.TraceEventBuilder;

public class HomeAdAdapter implements ViewBinder {
    private final BaseFragment2 fragment;

    public HomeAdAdapter(BaseFragment2 fragment) {
        this.fragment = fragment;
    }

    /**
     * ClickGuard decides whether this click is let through; a rejected click neither reaches
     * AdManager nor is traced.
     */
    private void onAdClick(View v) {
        if (!ClickGuard.getInstance().isClickAllowed(v)) {
            return;
        }

        AdManager.getInstance(Utils.getContext()).handleActivityClick(fragment);
        new TraceEventBuilder()
                .click(41911)
                .putParam("currPage", "homePage")
                .putParam("type", "推啊互动游戏广告")
                .putParam("isAd", "true")
                .send();
    }

    @Override
    public BaseListAdapter.BaseViewHolder createHolder(View createView) {
        return createAdHolder(createView);
    }

    @Override
    public void bindView(BaseListAdapter.BaseViewHolder baseViewHolder2, ItemWrapper item,
            View createView, int position) {
        if (baseViewHolder2 == null) return;
        if (null == item || null == item.getObject()) return;
        // Rows whose holder or model are of another type are ignored rather than failing on the
        // casts below.
        if (!(baseViewHolder2 instanceof AdHolder) || !(item.getObject() instanceof HomePageModel))
            return;
        AdHolder holder = (AdHolder) baseViewHolder2;
        HomePageModel model = (HomePageModel) item.getObject();

        String adImageUrl;
        // The item must be a String URL; any other type throws on the cast, and the row is left
        // with no new image, no click handler and no exposure report.
        try {
            adImageUrl = (String) model.getItem();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        ImageLoader.getInstance(fragment.getContext()).loadImage(holder.adImage,adImageUrl,-1);

        holder.itemView.setOnClickListener(v -> onAdClick(v));

        // Exposure is reported and traced each time the row is bound, so rebinding the same row
        // reports it again.
        AdManager.getInstance(Utils.getContext()).reportExposure();
        new TraceEventBuilder()
                .setMetaId(41912)
                .setAction("slipPage")
                .putParam("currPage", "homePage")
                .putParam("exploreType", "1")
                .putParam("type", "推啊互动游戏广告")
                .putParam("isAd", "true")
                .send();
    }

    @Override
    public View createView(LayoutInflater layoutInflater, int position, ViewGroup viewGroup) {
        View view = layoutInflater.inflate(R.layout.main_layout_home_page_ad, viewGroup, false);
        return view;
    }

    public AdHolder createAdHolder(View createView) {
        return new AdHolder(createView);
    }

    /**
     * Caches the ad ImageView, looked up once by id, so binding does not search the view tree
     * again.
     */
    static class AdHolder extends BaseListAdapter.BaseViewHolder {
        ImageView adImage;
        View itemView;

        AdHolder(View itemView) {
            this.itemView = itemView;
            adImage = (ImageView) itemView.findViewById(R.id.iv_ad);
        }
    }
}
