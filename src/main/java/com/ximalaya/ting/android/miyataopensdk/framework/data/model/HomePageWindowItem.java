/*
 * Holds one album of a window grid module and converts it to and from the SDK's Album, like the
 * content list row but with the large cover and with no intro or track count. toAlbum has Gson
 * build an Album from a JSON object keyed by property name, and toItem reads the Album's getters.
 */
package com.ximalaya.ting.android.miyataopensdk.framework.data.model;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ximalaya.ting.android.adsdk.external.INativeAd;
import com.ximalaya.ting.android.opensdk.model.album.Album;

/**
 * One album of a window (grid) module.
 */
public class HomePageWindowItem {
    public long albumId;
    public String title;
    public String coverUrlLarge;
    public long playCount;
    public boolean isFinished;
    public boolean isPaid;
    public boolean isVipFree;
    public boolean isVipExclusive;
    /**
     * A sponsored album, and the id of the answer that placed it.
     */
    public boolean isExtension;
    public String responseId;

    public transient INativeAd iNativeAd;

    /**
     * Only the ten properties added here reach the Album; iNativeAd is transient and is never
     * carried over.
     */
    public Album toAlbum() {
        JsonObject json = new JsonObject();
        json.addProperty("id", albumId);
        json.addProperty("albumTitle", title);
        json.addProperty("coverUrlLarge", coverUrlLarge);
        json.addProperty("playCount", playCount);
        json.addProperty("isFinished", isFinished);
        json.addProperty("isPaid", isPaid);
        json.addProperty("isVipFree", isVipFree);
        json.addProperty("isVipExclusive", isVipExclusive);
        json.addProperty("isExtension", isExtension);
        json.addProperty("responseId", responseId);
        return new Gson().fromJson(json, Album.class);
    }

    /**
     * Fails on a null album; coverUrlLarge is filled from getValidCover and isFinished from
     * isFinishedForSite.
     */
    public static HomePageWindowItem toItem(Album album) {
        HomePageWindowItem item = new HomePageWindowItem();
        item.albumId = album.getId();
        item.title = album.getAlbumTitle();
        item.coverUrlLarge = album.getValidCover();
        item.playCount = album.getPlayCount();
        item.isFinished = album.isFinishedForSite();
        item.isPaid = album.isPaid();
        item.isVipFree = album.isVipFree();
        item.isVipExclusive = album.isVipExclusive();
        item.isExtension = album.isExtension();
        item.responseId = album.responseId;
        return item;
    }
}
