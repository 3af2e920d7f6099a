/*
 * Loads network or resource images into a SimpleDraweeView through one helper that attaches
 * ResizeOptions. This makes Fresco decode close to the requested width and height rather than at
 * full size.
 */
package com.bratenor.sgjt.utils.fresco;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * Fresco 加载图片，按显示尺寸解码。
 */
public final class FrescoUtils {

    private FrescoUtils() {
    }

    /** 网络图片；url 为空时清空 */
    public static void loadResizedImage(SimpleDraweeView view, String url, int width, int height) {
        if (TextUtils.isEmpty(url)) {
            // A null Uri clears the current image; the cast selects the Uri overload over the
            // String one.
            view.setImageURI((Uri) null);
            return;
        }
        load(view, ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)), width, height);
    }

    /** 本地资源图片 */
    public static void loadResImage(SimpleDraweeView view, int resId, int width, int height) {
        load(view, ImageRequestBuilder.newBuilderWithResourceId(resId), width, height);
    }

    private static void load(SimpleDraweeView view, ImageRequestBuilder builder, int width, int height) {
        ImageRequest request = builder.setResizeOptions(new ResizeOptions(width, height)).build();
        // Passing the old controller lets Fresco reuse it instead of allocating a new one for
        // every load.
        view.setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(view.getController())
                .build());
    }
}
