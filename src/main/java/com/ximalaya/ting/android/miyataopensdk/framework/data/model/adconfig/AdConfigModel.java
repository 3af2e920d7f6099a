/*
 * Maps the ad config into nested objects with getters only: the root holds SdkConfig, which groups
 * the third-party, sponsored-audio and direct-customer settings. Any level is null when it was
 * never set, so a reader checks each getter before going deeper.
 */
package com.ximalaya.ting.android.miyataopensdk.framework.data.model.adconfig;

/**
 * The site's ad config: third-party SDK ads, sponsored audio and direct-customer ads.
 */
public class AdConfigModel {
    private SdkConfig sdkConfig;

    public SdkConfig getSdkConfig() {
        return sdkConfig;
    }

    public static class SdkConfig {
        private ThirdPartAd thirdPartAd;
        private AudioAd audioAd;
        private DirectCustomerAd directCustomerAd;

        public ThirdPartAd getThirdPartAd() {
            return thirdPartAd;
        }

        public AudioAd getAudioAd() {
            return audioAd;
        }

        public DirectCustomerAd getDirectCustomerAd() {
            return directCustomerAd;
        }
    }

    public static class AudioAd {
        private SdkAudioAd sdkAudioAd;

        public SdkAudioAd getSdkAudioAd() {
            return sdkAudioAd;
        }
    }
}
