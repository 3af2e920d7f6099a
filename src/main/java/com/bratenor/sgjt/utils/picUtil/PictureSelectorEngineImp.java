/*
 * Supplies the picture picker with its image engine and a default result listener. The engine is
 * the shared GlideEngine, and the listener only logs what the picker reports.
 */
package com.bratenor.sgjt.utils.picUtil;

import com.bratenor.sgjt.utils.util.LogUtils;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.engine.PictureSelectorEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.util.List;

/**
 * App 提供给 PictureSelector 的引擎（进程被回收后重建时由 PictureSelector 取用）。
 */
public class PictureSelectorEngineImp implements PictureSelectorEngine {

    @Override
    public ImageEngine createEngine() {
        // Returns the same singleton on every call, so no new engine state is created per request.
        return GlideEngine.getInstance();
    }

    @Override
    public OnResultCallbackListener<LocalMedia> getResultCallbackListener() {
        return new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(List<LocalMedia> result) {
                // Only the number of picked items is logged; the items themselves are not used
                // here, and a null list would throw at size().
                LogUtils.debugWithTag("PictureSelector", "onResult: " + result.size());
            }

            @Override
            public void onCancel() {
                LogUtils.debugWithTag("PictureSelector", "onCancel");
            }
        };
    }
}
