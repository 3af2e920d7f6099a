// Stand-in for the audio ad SDK's video ad options (an ad service, not rebuilt).
package com.ximalaya.ting.android.adsdk.external;

public class XmVideoOption {
    public final boolean playMute;
    public final boolean playLooper;
    public final boolean showEnd;

    private XmVideoOption(VideoOptionBuilder builder) {
        playMute = builder.playMute;
        playLooper = builder.playLooper;
        showEnd = builder.showEnd;
    }

    public static class VideoOptionBuilder {
        private boolean playMute;
        private boolean playLooper;
        private boolean showEnd;

        public static VideoOptionBuilder newBuilder() {
            return new VideoOptionBuilder();
        }

        public VideoOptionBuilder playMute(boolean mute) {
            playMute = mute;
            return this;
        }

        public VideoOptionBuilder playLooper(boolean looper) {
            playLooper = looper;
            return this;
        }

        public VideoOptionBuilder showEnd(boolean end) {
            showEnd = end;
            return this;
        }

        public XmVideoOption build() {
            return new XmVideoOption(this);
        }
    }
}
