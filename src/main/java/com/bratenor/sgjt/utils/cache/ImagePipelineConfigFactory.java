/*
 * Builds a Fresco ImagePipelineConfig whose network fetcher uses the supplied OkHttpClient. It
 * turns on downsampling, uses Java-based buffer memory chunks and the Java transcoder, and places
 * the main disk cache under the application cache directory.
 */
package com.bratenor.sgjt.utils.cache;

import android.content.Context;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;

import okhttp3.OkHttpClient;

/**
 * Fresco 的图片管线：网络走传入的 OkHttpClient（与 OkGo 共用），磁盘缓存在应用缓存目录。
 * 图片内存与缩放用 Java 实现（不依赖 Fresco 的 .so 原生库，JVM 上的 Robolectric 也能解码）。
 */
public final class ImagePipelineConfigFactory {

    private static final String IMAGE_PIPELINE_CACHE_DIR = "image_cache";
    /**
     * 40 × 1024 × 1024 = 41,943,040 bytes; the L suffix makes the multiplication use long
     * arithmetic.
     */
    private static final long MAX_DISK_CACHE_SIZE = 40L * 1024 * 1024;

    private ImagePipelineConfigFactory() {
    }

    public static ImagePipelineConfig getOkHttpImagePipelineConfig(Context context, OkHttpClient okHttpClient) {
        // Downsampling lets the ResizeOptions set in FrescoUtils shrink images while they are
        // decoded.
        return OkHttpImagePipelineConfigFactory.newBuilder(context, okHttpClient)
                .setDownsampleEnabled(true)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                .setMainDiskCacheConfig(DiskCacheConfig.newBuilder(context)
                        .setBaseDirectoryPath(context.getApplicationContext().getCacheDir())
                        .setBaseDirectoryName(IMAGE_PIPELINE_CACHE_DIR)
                        .setMaxCacheSize(MAX_DISK_CACHE_SIZE)
                        .build())
                .build();
    }
}
