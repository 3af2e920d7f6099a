// Stand-in for the audio content SDK's track model (absent outside code); Gson fills it from the
// stand-in's catalog answers and the UI library stores it as JSON in its history.
package com.ximalaya.ting.android.opensdk.model.track;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.album.Announcer;
import com.ximalaya.ting.android.opensdk.model.album.SubordinatedAlbum;

/**
 * Track record whose kind is set to "track". getValidCover falls back from the large cover to the
 * middle and then the small one, then to its album's cover, else null. getAlbumId gives 0 without
 * an album, and canPlayTrack is false only for a paid track that is neither free nor authorized.
 * needWatchAd and checked are transient, so Gson neither writes nor reads them.
 */
public class Track extends PlayableModel {
    private String trackTitle;
    private String trackIntro;
    private String coverUrlSmall;
    private String coverUrlMiddle;
    private String coverUrlLarge;
    private Announcer announcer;
    private SubordinatedAlbum album;
    /** Seconds. */
    private int duration;
    private int orderNum;
    private int playCount;
    private long updatedAt;
    private boolean isPaid;
    private boolean isFree;
    private boolean isAuthorized;
    private boolean isAudition;
    private boolean hasSample;
    /** Seconds of the free sample of a paid track. */
    private int sampleDuration;
    private int priceTypeEnum;
    private String price;
    private boolean vipFreeListen;
    private boolean vipUniqueListen;
    private boolean hasCopyRight = true;
    private transient boolean needWatchAd;
    private transient boolean checked;
    private int businessType;
    private long channelId;
    private String channelName;
    private String sceneId;
    private String sceneName;

    public Track() {
        kind = "track";
    }

    public String getTrackTitle() { return trackTitle; }
    public void setTrackTitle(String trackTitle) { this.trackTitle = trackTitle; }
    public String getTrackIntro() { return trackIntro; }
    public String getCoverUrlSmall() { return coverUrlSmall; }
    public String getCoverUrlMiddle() { return coverUrlMiddle; }
    public String getCoverUrlLarge() { return coverUrlLarge; }
    public String getValidCover() {
        return coverUrlLarge != null && !coverUrlLarge.isEmpty() ? coverUrlLarge
                : coverUrlMiddle != null && !coverUrlMiddle.isEmpty() ? coverUrlMiddle
                : coverUrlSmall != null && !coverUrlSmall.isEmpty() ? coverUrlSmall
                : album != null ? album.getValidCover() : null;
    }
    public Announcer getAnnouncer() { return announcer; }
    public SubordinatedAlbum getAlbum() { return album; }
    public long getAlbumId() { return album == null ? 0 : album.getAlbumId(); }
    public int getDuration() { return duration; }
    public int getOrderNum() { return orderNum; }
    public void setOrderNum(int orderNum) { this.orderNum = orderNum; }
    public int getPlayCount() { return playCount; }
    public long getUpdatedAt() { return updatedAt; }
    public boolean isPaid() { return isPaid; }
    public boolean isFree() { return isFree; }
    public boolean isAuthorized() { return isAuthorized; }
    public boolean isAudition() { return isAudition; }
    public boolean isHasSample() { return hasSample; }
    public int getSampleDuration() { return sampleDuration; }
    public int getPriceTypeEnum() { return priceTypeEnum; }
    public String getPrice() { return price; }
    public boolean getVipFreeListen() { return vipFreeListen; }
    public boolean getVipUniqueListen() { return vipUniqueListen; }
    public boolean isHasCopyRight() { return hasCopyRight; }
    /** Playable in full by this user: free, bought, or not paid at all. */
    public boolean canPlayTrack() { return !isPaid || isFree || isAuthorized; }
    public boolean needWatchAd() { return needWatchAd; }
    public void setNeedWatchAd(boolean needWatchAd) { this.needWatchAd = needWatchAd; }
    public boolean isChecked() { return checked; }
    public void setChecked(boolean checked) { this.checked = checked; }
    public int getBusinessType() { return businessType; }
    public void setBusinessType(int businessType) { this.businessType = businessType; }
    public long getChannelId() { return channelId; }
    public void setChannelId(long channelId) { this.channelId = channelId; }
    public String getChannelName() { return channelName; }
    public void setChannelName(String channelName) { this.channelName = channelName; }
    public String getSceneId() { return sceneId; }
    public void setSceneId(String sceneId) { this.sceneId = sceneId; }
    public String getSceneName() { return sceneName; }
    public void setSceneName(String sceneName) { this.sceneName = sceneName; }
}
