/*
 * Delivers the result of a sound-info request to PlaybackTracker; tracker and isAudition have to
 * be set before the request finishes, since both handlers dereference tracker.
 */
package com.ximalaya.ting.android.miyataopensdk;

import androidx.annotation.Nullable;

import com.ximalaya.ting.android.miyataopensdk.framework.data.model.PlayingSoundInfo;
import com.ximalaya.ting.android.miyataopensdk.framework.util.DataCallback;

// Callback that applies received sound info to the tracker.
// Clears the sound info on error.

class SoundInfoCallback implements DataCallback {
    PlaybackTracker tracker;
    boolean isAudition;

    @Override
    public void onSuccess(@Nullable Object object) {
        PlayingSoundInfo soundInfo = (PlayingSoundInfo)object;
        applyInfo(soundInfo);
    }

    public void applyInfo(@Nullable PlayingSoundInfo newSoundInfo) {
        // isAudition is passed as auditionComplete, so true skips the paid-track checks in
        // showAuditionOverDialog.
        tracker.currentSoundInfo = newSoundInfo;
        tracker.showAuditionOverDialog(isAudition);
    }

    @Override
    public void onError(int i, String s) {
        // No dialog is attempted after an error.
        tracker.currentSoundInfo = null;
    }
}
