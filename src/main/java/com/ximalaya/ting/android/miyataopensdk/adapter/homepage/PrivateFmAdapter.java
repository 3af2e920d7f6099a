/*
 * Binds the private FM row, which shows a scene's name and intro and opens OneKeyListenFragment
 * for that scene on click. bindView checks the holder and model types, reads the model's item as a
 * HomePagePrivateFMItem, fills the two text views, attaches the click listener, and sends an
 * exposure trace event. The click listener, gated by ClickGuard, starts the fragment and sends a
 * click trace event with the same scene fields.
 */
package com.ximalaya.ting.android.miyataopensdk.adapter.homepage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ximalaya.ting.android.miyataopensdk.R;
import com.ximalaya.ting.android.miyataopensdk.fragment.OneKeyListenFragment;
import com.ximalaya.ting.android.miyataopensdk.framework.adapter.BaseListAdapter;
import com.ximalaya.ting.android.miyataopensdk.framework.adapter.ItemWrapper;
import com.ximalaya.ting.android.miyataopensdk.framework.adapter.ViewBinder;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.HomePageModel;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.HomePagePrivateFMItem;
import com.ximalaya.ting.android.miyataopensdk.framework.fragment.BaseFragment2;
import com.ximalaya.ting.android.miyataopensdk.framework.util.ClickGuard;
import com.ximalaya.ting.android.xmtrace.TraceEventBuilder;

public class PrivateFmAdapter implements ViewBinder {
    private final BaseFragment2 fragment;

    public PrivateFmAdapter(BaseFragment2 f) {
        fragment = f;
    }

    /**
     * Overwritten on every bind, so it holds the item of the most recently bound row rather than
     * of any particular row.
     */
    private HomePagePrivateFMItem item;
    @Override
    public BaseListAdapter.BaseViewHolder createHolder(View createView) {
        return createFmHolder(createView);
    }

    @Override
    public void bindView(BaseListAdapter.BaseViewHolder baseViewHolder2, ItemWrapper item,
            View createView, int position) {
        if (baseViewHolder2 == null) {
            return;
        }
        if (null == item || null == item.getObject()) {
            return;
        }

        if (!(baseViewHolder2 instanceof PrivateFmHolder) || !(item.getObject() instanceof HomePageModel)) {
            return;
        }

        PrivateFmHolder holder = (PrivateFmHolder) baseViewHolder2;
        HomePageModel model = (HomePageModel) item.getObject();

        // A model whose item is not a HomePagePrivateFMItem throws on the cast and is skipped; a
        // null item also skips the row, leaving its previous text and listener in place.
        try {
            this.item = (HomePagePrivateFMItem) model.getItem();
            if (this.item == null) return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // The listener captures this local rather than the field, so tapping a row opens that
        // row's scene even after other rows have been bound.
        final HomePagePrivateFMItem fmItem = this.item;
        holder.titleView.setText(this.item.sceneName);
        holder.descriptionView.setText(this.item.sceneIntro);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickGuard.getInstance().isClickAllowed(v)) {
                    return;
                }

                // The scene id is passed as a string made by concatenating it with an empty
                // string.
                fragment.startFragment(
                        OneKeyListenFragment.newInstance(fmItem.sceneId + "", fmItem.sceneName)
                );

                new TraceEventBuilder()
                        .click(37395)
                        .putParam("sceneId", fmItem.sceneId + "")
                        .putParam("sceneName", fmItem.sceneName)
                        .putParam("currPage", "homePage")
                        .send();
            }
        });

        // This exposure event is sent on every bind, so rebinding the same row sends it again.
        new TraceEventBuilder()
                .setMetaId(37396)
                .setAction("slipPage")
                .putParam("sceneId", this.item.sceneId + "")
                .putParam("sceneName", this.item.sceneName)
                .putParam("currPage", "homePage")
                .putParam("exploreType", "1")
                .send();
    }

    @Override
    public View createView(LayoutInflater layoutInflater, int position, ViewGroup viewGroup) {
        View view = layoutInflater.inflate(R.layout.main_layout_home_page_fm, viewGroup, false);
        return view;
    }

    public PrivateFmHolder createFmHolder(View createView) {
        return new PrivateFmHolder(createView);
    }


    /**
     * Caches the title and description views, each looked up once by id.
     */
    static class PrivateFmHolder extends BaseListAdapter.BaseViewHolder {
        View itemView;
        TextView titleView;
        TextView descriptionView;

        PrivateFmHolder(View itemView) {
            this.itemView = itemView;
            this.titleView = itemView.findViewById(R.id.main_tv_fm_title);
            this.descriptionView = itemView.findViewById(R.id.main_tv_fm_description);
        }
    }
}
