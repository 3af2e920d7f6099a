package com.ximalaya.ting.android.miyataopensdk.framework.bridge;

/**
 * Status bar state shared by the pages.
 */
public class StatusBarConfig {
    /**
     * True once the activity content is drawn under a transparent status bar, so pages that need
     * it add the bar's height as top margin.
     */
    public static boolean translucent = false;
}
