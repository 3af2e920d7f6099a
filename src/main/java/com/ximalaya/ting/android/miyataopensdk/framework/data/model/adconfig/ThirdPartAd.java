/*
 * Holds third-party ad settings: an ad type plus a nested ThirdPartSdkConfig carrying an adOpen
 * value and one settings object per ad source. There are no setters, so the values must be filled
 * in by whatever code builds the object.
 */
package com.ximalaya.ting.android.miyataopensdk.framework.data.model.adconfig;

public class ThirdPartAd {

    private int adType;
    private ThirdPartSdkConfig sdkConfig;

    public int getAdType() {
        return adType;
    }

    public ThirdPartSdkConfig getSdkConfig() {
        return sdkConfig;
    }

    public static class ThirdPartSdkConfig {

        public int getAdOpen() {
            return adOpen;
        }

        public MainInfoAd getMainInfoAd() {
            return mainInfoAd;
        }

        public SigmobAd getSigmobAd() {
            return sigmobAd;
        }

        private int adOpen;

        // 主信息流广告配置
        private MainInfoAd mainInfoAd;

        // sigmobAd广告配置
        private SigmobAd sigmobAd;

        /**
         * Read through getTuiAAd, whose name differs from the field.
         */
        private TuiAAd tuia;

        public TuiAAd getTuiAAd() {
            return tuia;
        }
    }
}
