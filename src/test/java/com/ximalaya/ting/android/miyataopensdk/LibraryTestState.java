package com.ximalaya.ting.android.miyataopensdk;

import com.ximalaya.ting.android.miyataopensdk.framework.bridge.LoginInfoHolder;
import com.ximalaya.ting.android.miyataopensdk.framework.bridge.LoginManager;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * On a device each run is a new process; here the library's tests share one JVM, whose statics
 * outlive each test's application. The library's tests start and end with these.
 */
public final class LibraryTestState {

    private LibraryTestState() {
    }

    /**
     * What a new process starts without, before XmUISdk.init: the sign-in singletons with their
     * user, the listening history (loaded anew from the new application's preferences) and a toast
     * still counted as shown.
     */
    public static void reset() {
        ReflectionHelpers.setStaticField(LoginManager.class, "instance", null);
        ReflectionHelpers.setStaticField(LoginInfoHolder.class, "instance", null);
        ReflectionHelpers.setField(PlaybackTracker.getInstance(), "history", null);
        // Robolectric drops the main looper's pending messages between tests, among them the end of
        // the toast that an earlier test showed, which would hold back every later toast (and drop
        // one of the same text as a repeat).
        Class<?> toasts = ReflectionHelpers.loadClass(LibraryTestState.class.getClassLoader(),
                "com.ximalaya.ting.android.miyataopensdk.framework.toast.CustomToastManager");
        ReflectionHelpers.setStaticField(toasts, "showing", false);
        ReflectionHelpers.setStaticField(toasts, "toastTextRef", null);
    }

    /**
     * Ends a test's activity as the system would, so its pages pause and let go of the process-wide
     * singletons they listen to (the local broadcasts, the speed). A page left resumed goes on
     * answering them in later tests, and its calls to XmPlayerManager.getInstance with its own,
     * gone application replace the later test's player.
     */
    public static void end(ActivityController<?> started) {
        if (started != null) {
            started.pause().stop().destroy();
        }
    }
}
