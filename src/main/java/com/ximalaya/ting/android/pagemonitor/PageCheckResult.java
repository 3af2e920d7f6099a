/*
 * Exposes a PageChecker's timing, log and scaled bitmap as a CheckResult by forwarding each getter
 * to the checker at call time, so nothing is copied and later changes to the checker show through.
 */
package com.ximalaya.ting.android.pagemonitor;

import android.graphics.Bitmap;

public class PageCheckResult implements CheckResult {
    PageChecker checker;

    public PageCheckResult(PageChecker checker) {
        this.checker = checker;
    }

    @Override
    public long getStartTime() {
        return checker.getStartTime();
    }

    @Override
    public long getFinishTime() {
        return checker.getFinishTime();
    }

    @Override
    public long getElapsedTime() {
        return checker.getElapsedTime();
    }

    @Override
    public String getLog() {
        return checker.getLog();
    }

    @Override
    public Bitmap getScaledBitmap() {
        return checker.getScaledBitmap();
    }
}
