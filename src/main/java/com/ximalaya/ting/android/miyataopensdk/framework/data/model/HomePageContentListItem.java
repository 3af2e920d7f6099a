/*
 * Holds one album row of a content list module and converts it to and from the SDK's Album.
 * toAlbum puts the fields into a JSON object under Album's property names and lets Gson build an
 * Album from it, and toItem fills a row from an Album's getters.
 */
package com.ximalaya.ting.android.miyataopensdk.framework.data.model;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ximalaya.ting.android.adsdk.external.INativeAd;
import com.ximalaya.ting.android.opensdk.model.album.Album;

/**
 * One album row of a content list module.
 */
public class HomePageContentListItem {
    public long albumId;
    public String title;
    public String inShortIntro;
    public String coverUrlMiddle;
    public long playCount;
    public long totalTrackCount;
    public boolean isFinished;
    public boolean isPaid;
    public boolean isVipFree;
    public boolean isVipExclusive;
    public boolean isExtension;
    public String responseId;
    public boolean isShowDivider;

    /**
     * Being transient, Gson neither reads nor writes this field.
     */
    public transient INativeAd iNativeAd;

    /**
     * Only the twelve properties added below can reach the Album; isShowDivider and iNativeAd are
     * not carried over, and a new Gson is built on each call.
     */
    public Album toAlbum() {
        JsonObject json = new JsonObject();
        json.addProperty("id", albumId);
        json.addProperty("albumTitle", title);
        json.addProperty("shortIntro", inShortIntro);
        json.addProperty("coverUrlMiddle", coverUrlMiddle);
        json.addProperty("playCount", playCount);
        json.addProperty("totalTrackCount", totalTrackCount);
        json.addProperty("isFinished", isFinished);
        json.addProperty("isPaid", isPaid);
        json.addProperty("isVipFree", isVipFree);
        json.addProperty("isVipExclusive", isVipExclusive);
        json.addProperty("isExtension", isExtension);
        json.addProperty("responseId", responseId);
        return new Gson().fromJson(json, Album.class);
    }

    /**
     * Fails on a null album. The cover is taken from getValidCover and the finished flag from
     * isFinishedForSite; isShowDivider and iNativeAd keep their defaults.
     */
    public static HomePageContentListItem toItem(Album album) {
        HomePageContentListItem item = new HomePageContentListItem();
        item.albumId = album.getId();
        item.title = album.getAlbumTitle();
        item.inShortIntro = album.getInShortIntro();
        item.coverUrlMiddle = album.getValidCover();
        item.playCount = album.getPlayCount();
        item.totalTrackCount = album.getTotalTrackCount();
        item.isFinished = album.isFinishedForSite();
        item.isPaid = album.isPaid();
        item.isVipFree = album.isVipFree();
        item.isVipExclusive = album.isVipExclusive();
        item.isExtension = album.isExtension();
        item.responseId = album.responseId;
        return item;
    }
}
