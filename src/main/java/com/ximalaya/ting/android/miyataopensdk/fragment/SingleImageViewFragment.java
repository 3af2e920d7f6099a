/*
 * Shows one guide image, choosing between two drawables by the "first" boolean argument; nothing
 * is loaded.
 */
package com.ximalaya.ting.android.miyataopensdk.fragment;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.ximalaya.ting.android.miyataopensdk.R;
import com.ximalaya.ting.android.miyataopensdk.framework.fragment.BaseFragment2;

/**
 * @des 新手引导图.
 **/
public class SingleImageViewFragment extends BaseFragment2 {

    private ImageView contentImage;

    @Override
    public int getContainerLayoutId() {
        return R.layout.framework_fra_single_image;
    }

    @Override
    protected void initUi(Bundle savedInstanceState) {
        contentImage = (ImageView) findViewById(R.id.framework_iv_content);
        if (getArguments() != null) {
            // A missing "first" key reads as false and picks the second image; with no arguments
            // the view keeps its layout image.
            final boolean isFirst = getArguments().getBoolean("first");
            contentImage.setImageResource(isFirst
                    ? R.drawable.framework_subscribe_guide_icon1
                    : R.drawable.framework_subscribe_guide_icon2);
        }
    }

    @Nullable
    @Override
    protected String getPageLogicName() {
        return "SingleImageViewFragment";
    }

    /**
     * Nothing to load; the image is set entirely in initUi.
     */
    @Override
    protected void loadData() {

    }
}
