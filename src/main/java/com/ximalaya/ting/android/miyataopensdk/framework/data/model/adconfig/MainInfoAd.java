package com.ximalaya.ting.android.miyataopensdk.framework.data.model.adconfig;

/**
 * Native ads of the ad SDK in the home list, the home window modules and the second-level lists.
 */
public class MainInfoAd {
    private int adOpen;
    private Slot mainList;
    private Slot mainWin;
    private Slot secondIndex;

    public int getAdOpen() {
        return adOpen;
    }

    public Slot getMainList() {
        return mainList;
    }

    public Slot getMainWin() {
        return mainWin;
    }

    public Slot getSecondIndex() {
        return secondIndex;
    }

    /**
     * Every showIndex-th place takes an ad; 0 shows none.
     */
    public static class Slot {
        private int showIndex;

        public int getShowIndex() {
            return showIndex;
        }
    }
}
