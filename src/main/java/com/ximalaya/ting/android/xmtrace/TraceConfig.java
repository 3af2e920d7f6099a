/*
 * Copies listener, delay and enabled from a Builder into public fields. The Builder has no
 * setters, so callers fill its public fields directly, and this class reads them back through its
 * static getters.
 */
package com.ximalaya.ting.android.xmtrace;

public class TraceConfig {
    public TraceListener listener;
    public long delay;
    public boolean enabled;


    /**
     * Reads the builder once, so later changes to the builder's fields do not reach this config.
     */
    public TraceConfig(Builder builder) {
        // tag 被读取但不保存
        Builder.getTag(builder);
        listener = Builder.getListener(builder);
        delay = Builder.getDelay(builder);
        enabled = Builder.isEnabled(builder);
    }

    public static final class Builder {
        public String tag;
        public TraceListener listener;
        public long delay;
        public boolean enabled;

        public static String getTag(Builder builder) {
            return builder.tag;
        }

        public static TraceListener getListener(Builder builder) {
            return builder.listener;
        }

        public static long getDelay(Builder builder) {
            return builder.delay;
        }

        public static boolean isEnabled(Builder builder) {
            return builder.enabled;
        }
    }
}
