// Stand-in for the audio content SDK's album model (absent outside code); Gson fills it from the
// stand-in's catalog answers and the app stores it as JSON.
package com.ximalaya.ting.android.opensdk.model.album;

import com.ximalaya.ting.android.adsdk.external.INativeAd;

/**
 * Plain album record with read accessors and a few setters. getValidCover returns the large cover
 * URL, else the middle one when the large is null or empty, else the small one even if that is
 * null or empty.
 */
public class Album {
    private long id;
    private String albumTitle;
    private String albumIntro;
    private String shortIntro;
    private int categoryId;
    private String coverUrlSmall;
    private String coverUrlMiddle;
    private String coverUrlLarge;
    private Announcer announcer;
    private long uid;
    private long updatedAt;
    private long playCount;
    private int totalTrackCount;
    private boolean isFinished;
    private boolean isPaid;
    private boolean isAuthorized;
    private boolean isVipFree;
    private boolean isVipExclusive;
    private boolean offlineVisible;
    private boolean hasSubscribed;
    private int priceType;
    private String price;
    private String vipPrice;
    private int refundSupportType;
    /** Set by the UI library on sponsored albums and their response id; not sent by the server. */
    public boolean isExtension;
    public String responseId;
    /** A native ad shown in place of the album in lists; never serialised. */
    public transient INativeAd iNativeAd;

    public long getId() { return id; }
    public String getAlbumTitle() { return albumTitle; }
    public void setAlbumTitle(String albumTitle) { this.albumTitle = albumTitle; }
    public String getAlbumIntro() { return albumIntro; }
    public void setAlbumIntro(String albumIntro) { this.albumIntro = albumIntro; }
    public String getInShortIntro() { return shortIntro; }
    public String getShortInto() { return shortIntro; }
    public int getCategoryId() { return categoryId; }
    public String getCoverUrlSmall() { return coverUrlSmall; }
    public String getCoverUrlMiddle() { return coverUrlMiddle; }
    public String getCoverUrlLarge() { return coverUrlLarge; }
    public String getValidCover() {
        return coverUrlLarge != null && !coverUrlLarge.isEmpty() ? coverUrlLarge
                : coverUrlMiddle != null && !coverUrlMiddle.isEmpty() ? coverUrlMiddle : coverUrlSmall;
    }
    public Announcer getAnnouncer() { return announcer; }
    public long getUid() { return uid; }
    public long getUpdatedAt() { return updatedAt; }
    public long getPlayCount() { return playCount; }
    public int getTotalTrackCount() { return totalTrackCount; }
    public boolean isFinishedForSite() { return isFinished; }
    public boolean isPaid() { return isPaid; }
    public boolean isAuthorized() { return isAuthorized; }
    public boolean isVipFree() { return isVipFree; }
    public boolean isVipExclusive() { return isVipExclusive; }
    public boolean isOfflineVisible() { return offlineVisible; }
    public boolean isHasSubscribed() { return hasSubscribed; }
    public void setHasSubscribed(boolean hasSubscribed) { this.hasSubscribed = hasSubscribed; }
    public int getPriceType() { return priceType; }
    public String getPrice() { return price; }
    public String getVipPrice() { return vipPrice; }
    public int getRefundSupportType() { return refundSupportType; }
    public boolean isExtension() { return isExtension; }
    public void setExtension(boolean extension) { isExtension = extension; }
}
