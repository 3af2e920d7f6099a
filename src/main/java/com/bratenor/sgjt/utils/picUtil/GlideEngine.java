/*
 * Hands image loading for the picture picker to Glide through one shared instance. Each method
 * starts a Glide request bound to the given context and ends it on an image view, with fixed
 * thumbnail sizes for folder covers and grid cells. The preview overload loads a bitmap first,
 * measures it, and only then chooses between the normal image view and the zoomable long-image
 * view.
 */
package com.bratenor.sgjt.utils.picUtil;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.luck.picture.lib.R;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.tools.MediaUtils;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

/**
 * PictureSelector 的图片加载，交给 Glide。
 */
public class GlideEngine implements ImageEngine {

    /**
     * Created eagerly at class load, so getInstance never returns null and every caller shares
     * this one stateless engine.
     */
    private static final GlideEngine INSTANCE = new GlideEngine();

    private GlideEngine() {
    }

    public static GlideEngine getInstance() {
        return INSTANCE;
    }

    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // Plain load with no size override or placeholder; Glide picks the size from the target
        // view.
        Glide.with(context).load(url).into(imageView);
    }

    /** 预览大图：长图交给可缩放的 longImageView，其余直接显示 */
    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull final ImageView imageView,
                          final SubsamplingScaleImageView longImageView, final OnImageCompleteCallback callback) {
        // asBitmap is needed because setResource must read the decoded width and height before
        // choosing a view; the anonymous target is the only place the callback is driven.
        Glide.with(context).asBitmap().load(url).into(new ImageViewTarget<Bitmap>(imageView) {
            @Override
            public void onLoadStarted(@Nullable android.graphics.drawable.Drawable placeholder) {
                // The super call keeps ImageViewTarget's placeholder handling before the loading
                // indicator is shown.
                super.onLoadStarted(placeholder);
                if (callback != null) {
                    callback.onShowLoading();
                }
            }

            @Override
            public void onLoadFailed(@Nullable android.graphics.drawable.Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                if (callback != null) {
                    callback.onHideLoading();
                }
            }

            @Override
            protected void setResource(@Nullable Bitmap resource) {
                // Loading is hidden before the null check, so the indicator also goes away when
                // the bitmap is null.
                if (callback != null) {
                    callback.onHideLoading();
                }
                if (resource == null) {
                    return;
                }
                // isLong stays false whenever longImageView is null, which guarantees the long
                // branch below never touches a null view.
                boolean isLong = longImageView != null && MediaUtils.isLongImg(resource.getWidth(), resource.getHeight());
                if (longImageView != null) {
                    longImageView.setVisibility(isLong ? View.VISIBLE : View.GONE);
                }
                // Exactly one of the two views ends up visible, so a view reused for an earlier
                // long image is hidden again for a normal one.
                imageView.setVisibility(isLong ? View.GONE : View.VISIBLE);
                if (isLong) {
                    longImageView.setQuickScaleEnabled(true);
                    longImageView.setZoomEnabled(true);
                    longImageView.setImage(ImageSource.cachedBitmap(resource));
                } else {
                    imageView.setImageBitmap(resource);
                }
            }
        });
    }

    @Override
    public void loadFolderImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // Folder covers are decoded at 180×180 and center-cropped, so the cover fills the cell and
        // the crop trims whichever side is longer.
        Glide.with(context).asBitmap().load(url).override(180, 180).centerCrop()
                .placeholder(R.drawable.picture_image_placeholder).into(imageView);
    }

    @Override
    public void loadGridImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // Grid cells use 200×200 with the same crop and placeholder; unlike loadFolderImage this
        // request does not call asBitmap.
        Glide.with(context).load(url).override(200, 200).centerCrop()
                .placeholder(R.drawable.picture_image_placeholder).into(imageView);
    }
}
