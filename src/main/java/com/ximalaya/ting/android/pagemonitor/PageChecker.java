/*
 * Polls a view until its rendered content is not blank, or until a timeout, and reports the
 * outcome through a MonitorListener. Each round of run, on a worker thread, posts a capture of the
 * view's drawing cache (or a fresh draw) to the given handler and waits on a latch for it. It then
 * downscales the image and samples lines of pixels chosen by the checkMode bit flags. A line
 * counts as content when more than (1 - blankThreshold) of its pixels differ from its most
 * frequent color; the first such line ends the run with onResult, otherwise the thread sleeps
 * intervalMillis and tries again. Timing, log and the scaled bitmap are read back through
 * PageCheckResult.
 */
package com.ximalaya.ting.android.pagemonitor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Debug;
import android.os.Handler;
import android.util.SparseIntArray;
import android.view.View;

import com.ximalaya.ting.android.xmutil.ScreenUtil;
import com.ximalaya.ting.android.xmutil.log.Logger;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;

class PageChecker implements Runnable {

    private static final String TAG = "XmPageMonitor";
    // 检测模式，可按位组合
    private static final int CHECK_VERTICAL_CENTER = 0x1;
    /**
     * Each flag occupies its own hex digit, so modes can be ORed together; every set line flag is
     * sampled, but full screen is used only when it is the sole value.
     */
    private static final int CHECK_VERTICAL_QUARTER_LEFT = 0x10;
    private static final int CHECK_VERTICAL_QUARTER_RIGHT = 0x100;
    private static final int CHECK_HORIZONTAL_CENTER = 0x1000;
    private static final int CHECK_HORIZONTAL_QUARTER_FRONT = 0x10000;
    private static final int CHECK_HORIZONTAL_QUARTER_BACK = 0x100000;
    private static final int CHECK_FULL_SCREEN = 0x1000000;

    /**
     * One dp in pixels; it offsets the start and end points of each debug line around the sampled
     * coordinate.
     */
    private static final float lineWidth = ScreenUtil.dpToPx(1.0f);
    /**
     * Weak so the checker does not keep the view alive; a cleared reference at capture time ends
     * the run with error -1003.
     */
    private final WeakReference<View> viewRef;
    private final StringBuilder log;
    private MonitorListener listener;
    /**
     * True while run's loop is active and reset in its finally block, so it reads false both
     * before start and after any exit.
     */
    private boolean running;
    /**
     * Set by cancel() or when the view is gone; it is checked at the top of each round and right
     * after each capture.
     */
    private boolean cancelled;
    // 超时
    private long timeoutMillis = 10 * 1000;
    // 采样间隔
    private int intervalMillis = 200;
    /**
     * Taken at construction unless setStartTime replaces it; both the timeout and getElapsedTime
     * count from this value, not from when run begins.
     */
    private long startTime = System.currentTimeMillis();
    private long finishTime;
    private Bitmap screenshot;
    private Bitmap scaledBitmap;
    private Bitmap debugBitmap;
    private Canvas debugCanvas;
    // 是否用完立马回收
    private boolean recycleScreenshot = false;
    private Handler handler;
    private boolean debugEnabled;
    private Paint paint;
    // 占比一定比例非白屏
    private float blankThreshold = 0.95f;
    /**
     * 1 equals CHECK_VERTICAL_CENTER, so by default only the middle column is sampled.
     */
    private int checkMode = 1;

    /**
     * Created on first use and cleared at the start of each isDominantColor call, so counts never
     * carry over between lines.
     */
    private SparseIntArray colorCounts;

    /**
     * @param handler  该handler必须是那个对界面进行操作的线程，防止出现截屏失败的情况
     */
    PageChecker(View view, MonitorListener listener, Handler handler) {
        viewRef = new WeakReference<>(view);
        log = new StringBuilder();
        this.listener = listener;
        this.handler = handler;
        // Red is used for the debug lines; the same paint also copies the scaled image into the
        // debug bitmap.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);
    }

    /**
     * Fallback when the drawing cache yields null; the bitmap is sized to the given dimensions,
     * not to the view's own size.
     */
    public static Bitmap captureView(View view, int screenWidth, int screenHeight) {
        // RGB_565 uses two bytes per pixel instead of four for ARGB_8888 and holds no alpha.
        Bitmap bitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.RGB_565);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * When line is false, the whole debug image is dimmed with translucent black to mark a
     * full-screen check instead of drawing a line.
     */
    private void drawDebugLine(float startX, float startY, float stopX, float stopY, boolean line) {
        if (!debugEnabled) {
            return;
        }
        if (debugCanvas != null) {
            Logger.getInstance().info(TAG, "更新调试图");
            if (line) {
                debugCanvas.drawLine(startX, startY, stopX, stopY, paint);
            } else {
                debugCanvas.drawColor(Color.parseColor("#50000000"));
            }
        }
    }

    /**
     * Returns true as soon as any selected line holds content, checking in the order center
     * column, center row, left-quarter column, upper-quarter row, right-quarter column,
     * lower-quarter row; it returns false only if every selected line is blank.
     */
    private boolean detectUniformRegions(Bitmap bitmap, int type) {
        // Full-screen mode applies only when it is the exact value; combined with other flags it
        // is ignored and only the line checks run.
        if (type == CHECK_FULL_SCREEN) {
            int[] ints = new int[bitmap.getWidth() * bitmap.getHeight()];
            bitmap.getPixels(ints, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            drawDebugLine(0, 0, bitmap.getWidth(), scaledBitmap.getHeight(), false);
            if (isDominantColor(ints)) {
                return true;
            }
            return false;
        }
        // columnPixels is overwritten by each vertical check, since each check finishes with it
        // before the next starts.
        int[] rowPixels = new int[bitmap.getWidth()];
        int[] columnPixels = new int[bitmap.getHeight()];
        // 垂直居中
        if ((type & CHECK_VERTICAL_CENTER) != 0) {
            for (int x = 0; x < bitmap.getHeight(); x++) {
                // Here x walks the rows; for a bitmap 108 wide, the sampled column is 54.
                columnPixels[x] = bitmap.getPixel(bitmap.getWidth() / 2, x);
            }
            drawDebugLine((bitmap.getWidth() - lineWidth) / 2, 0, (bitmap.getWidth() + lineWidth) / 2, scaledBitmap.getHeight(), true);
            if (isDominantColor(columnPixels)) {
                return true;
            }
        }
        if ((type & CHECK_HORIZONTAL_CENTER) != 0) {
            for (int y = 0; y < bitmap.getWidth(); y++) {
                rowPixels[y] = bitmap.getPixel(y, bitmap.getHeight() / 2);
            }
            drawDebugLine(0, (bitmap.getHeight() - lineWidth) / 2, bitmap.getWidth(), (bitmap.getHeight() + lineWidth) / 2, true);
            if (isDominantColor(rowPixels)) {
                return true;
            }
        }
        if ((type & CHECK_VERTICAL_QUARTER_LEFT) != 0) {
            for (int x = 0; x < bitmap.getHeight(); x++) {
                columnPixels[x] = bitmap.getPixel(bitmap.getWidth() / 4, x);
            }
            drawDebugLine((bitmap.getWidth() - lineWidth) / 4, 0, (bitmap.getWidth() + lineWidth) / 4, bitmap.getHeight(), true);
            if (isDominantColor(columnPixels)) {
                return true;
            }
        }
        if ((type & CHECK_HORIZONTAL_QUARTER_FRONT) != 0) {
            int[] fornt = new int[bitmap.getWidth()];
            for (int y = 0; y < bitmap.getWidth(); y++) {
                fornt[y] = bitmap.getPixel(y, bitmap.getHeight() / 4);
            }
            drawDebugLine(0, (bitmap.getHeight() - lineWidth) / 4, bitmap.getWidth(), (bitmap.getHeight() + lineWidth) / 4, true);
            if (isDominantColor(fornt)) {
                return true;
            }
        }
        if ((type & CHECK_VERTICAL_QUARTER_RIGHT) != 0) {
            for (int x = 0; x < bitmap.getHeight(); x++) {
                columnPixels[x] = bitmap.getPixel(bitmap.getWidth() / 2 + bitmap.getWidth() / 4, x);
            }
            drawDebugLine((bitmap.getWidth() * 3 - lineWidth) / 4, 0, (bitmap.getWidth() * 3 + lineWidth) / 4, bitmap.getHeight(), true);
            if (isDominantColor(columnPixels)) {
                return true;
            }
        }
        if ((type & CHECK_HORIZONTAL_QUARTER_BACK) != 0) {
            int[] back = new int[bitmap.getWidth()];
            for (int y = 0; y < bitmap.getWidth(); y++) {
                back[y] = bitmap.getPixel(y, bitmap.getHeight() * 3 / 4);
            }
            drawDebugLine(0, (bitmap.getHeight() * 3 - lineWidth) / 4, bitmap.getWidth(), (bitmap.getHeight() * 3 + lineWidth) / 4, true);
            if (isDominantColor(back)) {
                return true;
            }
        }
        return false;
    }

    // 判断是否存在指定比例的统一颜色
    private boolean isDominantColor(int[] pixels) {
        // For 200 pixels at 0.95 this is 10.0, so the eleventh pixel off the dominant color
        // triggers the early return.
        float targetPartCount = pixels.length * (1 - blankThreshold);
        int dominantColorCount = 0;
        int curOtherColorCount = 0;
        int count = 0;
        if (colorCounts == null) {
            colorCounts = new SparseIntArray();
        } else {
            colorCounts.clear();
        }
        for (int pixel : pixels) {
            count++;
            // SparseIntArray.get returns the given default 0 for a color not seen yet.
            int sameColorCount = colorCounts.get(pixel, 0) + 1;
            colorCounts.put(pixel, sameColorCount);
            // The running maximum may move to a different color as counting goes on; the count of
            // other pixels is always measured against the current leader.
            dominantColorCount = Math.max(dominantColorCount, sameColorCount);
            curOtherColorCount = count - dominantColorCount;
            // Exits early once the line can no longer be blank, without scanning the rest.
            if (curOtherColorCount > targetPartCount) {
                Logger.getInstance().info(TAG, "总像素点：" + pixels.length +
                        "，当前其他像素点：" + curOtherColorCount + "，目标阈值高于： " + targetPartCount);
                return true;
            }
        }

        // Covers the case where the final dominant share still falls short of blankThreshold,
        // treating the line as content.
        if (dominantColorCount < pixels.length * blankThreshold) {
            // 返回当前的主色占比比目标值小，即该比例的颜色不相同，返回true；
            Logger.getInstance().info(TAG, "讲道理不应该");
            return true;
        }
        Logger.getInstance().info(TAG, "总像素点：" + pixels.length +
                "，当前其他像素点：" + curOtherColorCount + "，目标阈值高于： " + targetPartCount);
        // False means the line is blank, mostly one color.
        return false;
    }

    /**
     * Guarded by debugEnabled, so a debug bitmap is never recycled here while debugging is off.
     */
    private void recycleDebugBitmap() {
        if (!debugEnabled) {
            return;
        }
        if (debugBitmap != null) {
            debugBitmap.recycle();
            debugBitmap = null;
        }
    }

    private long getNativeHeapMb() {
        // Used native heap in whole megabytes; integer division truncates, so 1.9 MB reports as 1.
        return (Debug.getNativeHeapSize() - Debug.getNativeHeapFreeSize()) / 1024 / 1024;
    }

    public int getElapsedTime() {
        // Before any finish, finishTime is 0, so the negative difference is clamped and 0 is
        // returned.
        return (int) Math.max(finishTime - startTime, 0);
    }

    /**
     * With 1.0, the target becomes 0, so a single differing pixel makes a line count as content.
     */
    public void setBlankThreshold(float blankThreshold) {
        this.blankThreshold = blankThreshold;
    }

    public void setCheckMode(int checkMode) {
        this.checkMode = checkMode;
    }

    public void setTimeoutMillis(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    public void setDebugEnabled(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setIntervalMillis(int intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getFinishTime() {
        return finishTime;
    }

    @Override
    public void run() {
        // Cleared so a rerun does not append to the previous run's timings.
        log.setLength(0);
        try {
        while (!cancelled) {
            running = true;
            try {
                // Checked at the start of each round, so an overlong capture or check can
                // overshoot timeoutMillis by up to one round plus intervalMillis.
                if ((System.currentTimeMillis() - startTime) > timeoutMillis) {
                    Logger.getInstance().warn(TAG, "checkTimeOut");
                    log.append("checkTimeOut");
                    finishTime = System.currentTimeMillis();
                    if (listener != null) {
                        listener.onTimeOut();
                    }
                    return;
                }
                recycleDebugBitmap();
                if (screenshot != null && !screenshot.isRecycled() && recycleScreenshot) {
                    screenshot.recycle();
                    screenshot = null;
                }
                if (screenshot != null && !screenshot.isRecycled() && recycleScreenshot) {
                    screenshot.recycle();
                    screenshot = null;
                }
                // Lets the worker block until the posted capture has set screenshot, because view
                // drawing must happen on the handler's thread.
                final CountDownLatch recycleLatch = new CountDownLatch(1);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Logger.getInstance().info(TAG, "开始截屏.....");
                            long step = System.currentTimeMillis();
                            View view = viewRef.get();
                            if (view != null) {
                                // Enabling the cache lets getDrawingCache build a bitmap; when
                                // that still returns null, the view is drawn directly instead.
                                view.setDrawingCacheEnabled(true);
                                screenshot = view.getDrawingCache();
                                Logger.getInstance().warn(TAG, "load from drawing cache ");
                                if (screenshot == null) {
                                    screenshot = captureView(view, ScreenUtil.getScreenWidth(), ScreenUtil.getScreenHeight());
                                    Logger.getInstance().warn(TAG, "load from covert view ");
                                }
                                log.append("截屏耗时").append(System.currentTimeMillis() - step).append(";");
                            } else {
                                // Stops the loop after the latch releases; the listener hears only
                                // the -1003 error, not a timeout.
                                cancelled = true;
                                if (listener != null) {
                                    listener.onMonitorError(-1003, "view is null");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            recycleLatch.countDown();
                        }
                    }
                });
                // Released even when the capture throws, since countDown is in the finally block;
                // run must not execute on the handler's own thread, or the posted task could never
                // run and this would wait forever.
                recycleLatch.await();

                if (cancelled) {
                    Logger.getInstance().info(TAG, "取消检测");
                    return;
                }


                if (screenshot != null && !screenshot.isRecycled()) {
                    long startCheck = System.currentTimeMillis();
                    // Sampling is done on this reduced copy, with filtering off so pixel colors
                    // are not blended.
                    scaledBitmap = Bitmap.createScaledBitmap(screenshot,
                            screenshot.getWidth() / PageMonitorConfig.scaleFactor,
                            screenshot.getHeight() / PageMonitorConfig.scaleFactor, false);
                    // Built once per round from the fresh scaled image, after recycleDebugBitmap
                    // cleared the previous one.
                    if (debugBitmap == null && scaledBitmap != null && debugEnabled) {
                        Logger.getInstance().info(TAG, "生成调试图完成");
                        debugBitmap = Bitmap.createBitmap(scaledBitmap.getWidth(), scaledBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                        debugCanvas = new Canvas(debugBitmap);
                        debugCanvas.drawBitmap(scaledBitmap, 0, 0, paint);
                    }

                    Logger.getInstance().info(TAG, "生成采样图完成");
                    boolean b = detectUniformRegions(scaledBitmap, checkMode);
                    long costTime = System.currentTimeMillis() - startCheck;
                    Logger.getInstance().info(TAG, "检测结束，结果:" + b + ",开销：" + costTime + ",检测模式:" + checkMode + ",内存:" + getNativeHeapMb());
                    log.append("检测耗时").append(costTime).append(";");
                    // True means some sampled line has content, so the page is treated as
                    // rendered.
                    if (b) {
                        if (debugEnabled && debugBitmap != null) {
                            // In debug mode the result carries the annotated copy instead of the
                            // plain scaled image.
                            scaledBitmap = debugBitmap;
                        }
                        if (listener != null) {
                            // finishTime is set only when a listener exists, so without one
                            // getElapsedTime stays 0.
                            finishTime = System.currentTimeMillis();
                            listener.onResult(new PageCheckResult(PageChecker.this));
                        }
                        return;
                    } else {
                        // Turning the cache off on the view's thread before sleeping makes the
                        // next round's capture build a fresh cache rather than reuse the stale
                        // one.
                        final CountDownLatch recycleLatch1 = new CountDownLatch(1);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    viewRef.get().setDrawingCacheEnabled(false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    recycleLatch1.countDown();
                                }
                            }
                        });
                        recycleLatch1.await();
                        // Default 200 ms between rounds.
                        Thread.sleep(intervalMillis);
                    }
                } else {
                    // A null or recycled screenshot ends the run at once with -1002.
                    if (listener != null) {
                        listener.onMonitorError(-1002, "checkBitmap source error");
                    }
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.onMonitorError(-1004, "checkBitmap error:" + e.getMessage());
                }
            }
        }
        } finally {
            // Runs on every exit path, including the returns inside the loop.
            running = false;
            disableDrawingCache();
        }
    }

    private void disableDrawingCache() {
        // Posted without waiting, so run may return before the cache is actually disabled.
        handler.post(new Runnable() {
            @Override
            public void run() {
                View view = viewRef.get();
                if (view != null) {
                    view.setDrawingCacheEnabled(false);
                }
            }
        });
    }

    public String getLog() {
        return log.toString();
    }

    /**
     * Takes effect at the next check of the flag; a round already capturing or sleeping finishes
     * first.
     */
    public void cancel() {
        cancelled = true;
    }

    public boolean isRunning() {
        return running;
    }

    public View getView() {
        // Null once the view has been collected.
        return viewRef != null ? viewRef.get() : null;
    }

    public Bitmap getScaledBitmap() {
        return scaledBitmap;
    }
}
