package com.ximalaya.ting.android.miyataopensdk.framework.bridge;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ximalaya.ting.android.miyataopensdk.XmUISdk;

/**
 * 图片加载的类
 */
public class ImageLoader {
    /**
     * 实例
     */
    private static volatile ImageLoader instance;
    /**
     * 上下文对象
     */
    Context context;

    /**
     * 构造方法
     */
    private ImageLoader(Context context) {
        // Keeps the application context so the singleton never holds an Activity. A null argument
        // falls back to the SDK app context.
        if (context != null) {
            this.context = context.getApplicationContext();
        } else {
            this.context = XmUISdk.getInstance().getAppContext();
        }
    }

    /**
     * Double-checked locking on a volatile field. The context only matters on the first call and
     * is ignored on later calls.
     */
    public static ImageLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader(context);
                }
            }
        }
        return instance;
    }

    /**
     * 加载图片
     *
     * @param img             显示的 ImageView
     * @param url             图片URL
     * @param placeholderResId 默认图，-1 表示不设置
     */
    public void loadImage(final ImageView img, final String url, final int placeholderResId) {
        // -1 means no placeholder; any other value is shown until the image loads.
        if (placeholderResId != -1) {
            Glide.with(context).load(url).placeholder(placeholderResId).into(img);
        } else {
            Glide.with(context).load(url).into(img);
        }
    }


}
