package com.ximalaya.ting.android.miyataopensdk.framework.data.model.adconfig;

import java.util.List;

/**
 * Which tracks a reward video unlocks: from the showIndex-th track of an album, every
 * (showCount + 1)-th, in albums of the listed categories, for the effect types (1 free albums, 2
 * free tracks of paid albums).
 */
public class UrgeAd {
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
