package com.ximalaya.ting.android.miyataopensdk.framework.data.model.adconfig;

import java.util.List;

/**
 * Ads sold directly: the channel name picture, the home highlight and float, the banner frame,
 * the search banner and the play page card. adOpen 1 turns them on.
 */
public class DirectCustomerAd {
    private int adOpen;
    private ChannelUseName channelUseName;
    private MainHighLight mainHighLight;
    private MainBanner mainBanner;
    private SearchBanner searchBanner;
    private PlayNotifyCard playNotifyCard;

    public int getAdOpen() {
        return adOpen;
    }

    public ChannelUseName getChannelUseName() {
        return channelUseName;
    }

    public MainHighLight getMainHighLight() {
        return mainHighLight;
    }

    public MainBanner getMainBanner() {
        return mainBanner;
    }

    public SearchBanner getSearchBanner() {
        return searchBanner;
    }

    public PlayNotifyCard getPlayNotifyCard() {
        return playNotifyCard;
    }

    /**
     * showType 1 puts the picture on a window module, 2 on a content list module; showIndex counts
     * those modules from 1.
     */
    public static class ChannelUseName {
        private int showType;
        private int showIndex;
        private String picUrl;

        public int getShowType() {
            return showType;
        }

        public int getShowIndex() {
            return showIndex;
        }

        public String getPicUrl() {
            return picUrl;
        }
    }

    public static class MainHighLight {
        private String highLightUrl;
        private String floatPicUrl;
        private String directUrl;

        public String getHighLightUrl() {
            return highLightUrl;
        }

        public String getFloatPicUrl() {
            return floatPicUrl;
        }

        public String getDirectUrl() {
            return directUrl;
        }
    }

    /**
     * frame is the banner slot, from 1; 0 shows no ad.
     */
    public static class MainBanner {
        private int frame;
        private String picture;
        private String url;

        public int getFrame() {
            return frame;
        }

        public String getPicture() {
            return picture;
        }

        public String getUrl() {
            return url;
        }
    }

    public static class SearchBanner {
        private String picUrl;
        private String directUrl;

        public String getPicUrl() {
            return picUrl;
        }

        public String getDirectUrl() {
            return directUrl;
        }
    }

    /**
     * Shown on the play page of the listed albums for playSec seconds.
     */
    public static class PlayNotifyCard {
        private List<Long> albumIds;
        private String picUrl;
        private int playSec;

        public List<Long> getAlbumIds() {
            return albumIds;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public int getPlaySec() {
            return playSec;
        }
    }
}
