/*
 * Shrinks an image file to fit within a maximum width and height and re-encodes it into
 * cacheDir/images under the source's file name. Decoding runs twice. A bounds-only pass reads the
 * dimensions and picks a power-of-two sample size; a real decode then follows, with an exact scale
 * to the target size. The setters return this, so limits and quality can be chained before
 * compressToFile.
 */
package com.bratenor.sgjt.utils.compressor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩：缩到最大宽高以内，按质量重新编码，存到缓存目录下同名文件。
 */
public class ImageCompressor {

    private float maxWidth = 612.0f;
    private float maxHeight = 816.0f;
    private int quality = 80;
    private final String destinationDirectoryPath;

    public ImageCompressor(Context context) {
        destinationDirectoryPath = context.getCacheDir().getPath() + File.separator + "images";
    }

    public ImageCompressor setMaxWidth(float maxWidth) {
        this.maxWidth = maxWidth;
        return this;
    }

    public ImageCompressor setMaxHeight(float maxHeight) {
        this.maxHeight = maxHeight;
        return this;
    }

    public ImageCompressor setQuality(int quality) {
        this.quality = quality;
        return this;
    }

    public String getDestinationDirectoryPath() {
        return destinationDirectoryPath;
    }

    public File compressToFile(File imageFile) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("not an image: " + imageFile);
        }
        // The scale never exceeds 1, so smaller images keep their size. For example, 2448x3264
        // gives min(612/2448, 816/3264) = 0.25.
        float scale = Math.min(1f, Math.min(maxWidth / options.outWidth, maxHeight / options.outHeight));
        int inSampleSize = 1;
        // The sample size doubles as long as halving again still stays at or above the target. For
        // 2448x3264 at a scale of 0.25 it reaches 4, decoding straight to 612x816.
        while (options.outWidth / (inSampleSize * 2) >= options.outWidth * scale
                && options.outHeight / (inSampleSize * 2) >= options.outHeight * scale) {
            inSampleSize *= 2;
        }
        int width = Math.max(1, Math.round(options.outWidth * scale));
        int height = Math.max(1, Math.round(options.outHeight * scale));
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IOException("cannot decode: " + imageFile);
        }
        // A sampled decode can still be larger than the target or differ by rounding, so an exact
        // scale follows and the intermediate bitmap is freed.
        if (bitmap.getWidth() != width || bitmap.getHeight() != height) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
            bitmap.recycle();
            bitmap = scaled;
        }
        File dir = new File(destinationDirectoryPath);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // An existing file with the same name in that directory is overwritten.
        File out = new File(dir, imageFile.getName());
        // Only a .png name keeps PNG. Everything else, including WebP or GIF sources, becomes JPEG
        // bytes under the original name.
        Bitmap.CompressFormat format = imageFile.getName().toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(format, quality, stream);
        } finally {
            // The finally block frees the bitmap even if opening or writing the stream throws.
            bitmap.recycle();
        }
        return out;
    }
}
