/*
 * Holds the sponsored-audio placement settings, one nested object per surface, each read through
 * getters only. MainList and its subclass MainBanner share the spacing, cap and effect-type
 * fields; PicDic adds a category-id filter, and RelativeAudio keeps spacing and cap with no
 * filters.
 */
package com.ximalaya.ting.android.miyataopensdk.framework.data.model.adconfig;

import java.util.List;

/**
 * Sponsored albums mixed into lists: every showIndex-th place takes one, showCount at most, for
 * the effect types (1 columns, 2 categories) listed.
 */
public class SdkAudioAd {
    /**
     * Stored as received; nothing in this class checks this switch or any other value, so whoever
     * reads the slots decides how it applies.
     */
    private int adOpen;
    private MainList mainList;
    private MainBanner mainBanner;
    private PicDic picDic;
    private RelativeAudio relativeAudio;

    public int getAdOpen() {
        return adOpen;
    }

    public MainList getMainList() {
        return mainList;
    }

    public MainBanner getMainBanner() {
        return mainBanner;
    }

    public PicDic getPicDic() {
        return picDic;
    }

    public RelativeAudio getRelativeAudio() {
        return relativeAudio;
    }

    /**
     * showIndex spaces the ads and showCount caps them; effectTypes is null, not empty, if it was
     * never set.
     */
    public static class MainList {
        private int showIndex;
        private int showCount;
        private List<Integer> effectTypes;

        public int getShowIndex() {
            return showIndex;
        }

        public int getShowCount() {
            return showCount;
        }

        public List<Integer> getEffectTypes() {
            return effectTypes;
        }
    }

    /** The banner's slots have the list's shape. */
    public static class MainBanner extends MainList {
    }

    /**
     * Has MainList's fields again and also limits placement to the listed category ids, which is
     * null when never set.
     */
    public static class PicDic {
        private int showIndex;
        private int showCount;
        private List<Integer> effectTypes;
        private List<Integer> effectCategoryIds;

        public int getShowIndex() {
            return showIndex;
        }

        public int getShowCount() {
            return showCount;
        }

        public List<Integer> getEffectTypes() {
            return effectTypes;
        }

        public List<Integer> getEffectCategoryIds() {
            return effectCategoryIds;
        }
    }

    /**
     * Spacing and cap only, so no effect-type or category filter applies to related audio.
     */
    public static class RelativeAudio {
        private int showIndex;
        private int showCount;

        public int getShowIndex() {
            return showIndex;
        }

        public int getShowCount() {
            return showCount;
        }
    }
}
