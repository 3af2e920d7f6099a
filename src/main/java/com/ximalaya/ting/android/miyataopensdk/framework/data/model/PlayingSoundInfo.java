package com.ximalaya.ting.android.miyataopensdk.framework.data.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ximalaya.ting.android.opensdk.model.album.SubordinatedAlbum;
import com.ximalaya.ting.android.opensdk.model.track.Track;

/**
 * A track with its album and pay state, as the site's track detail gives it. copyRightStatus 0
 * means the track may be played; 8 and 9 mean its album was removed, 15 that the track was.
 */
public class PlayingSoundInfo {
    public long trackId;
    public String title;
    public int duration;
    public String coverUrlMiddle;
    public String coverUrlLarge;
    public int copyRightStatus;

    public boolean isPaid;
    public boolean isFree;
    public boolean isAuthorized;
    public boolean isSample;
    public int sampleDuration;
    public boolean vipFreeListen;
    public boolean vipUniqueListen;

    public long albumId;
    public String albumTitle;
    public String albumIntro;
    public String albumCoverUrlMiddle;
    public String albumCoverUrlLarge;
    public long albumPlayCount;
    public long totalTrackCount;
    /**
     * Starts at -1 rather than 0, so an info built from a null Track, or from a Track without an
     * album, keeps -1 as its category.
     */
    public int categoryId = -1;
    public boolean albumHasSubscribed;

    /**
     * Prefers the large cover and falls back to the middle one when the large is null or empty;
     * the result is still null when both are missing.
     */
    public String getValidCover() {
        return !TextUtils.isEmpty(coverUrlLarge) ? coverUrlLarge : coverUrlMiddle;
    }

    public String getAlbumValidCover() {
        return !TextUtils.isEmpty(albumCoverUrlLarge) ? albumCoverUrlLarge : albumCoverUrlMiddle;
    }

    public Track trackInfo2Track() {
        return trackInfo2Track(this);
    }

    /**
     * The player's Track for this info, or null for none.
     */
    public static Track trackInfo2Track(PlayingSoundInfo info) {
        // A null info gives a null Track, unlike trackToSoundInfo, which answers a null Track with
        // an empty info.
        if (info == null) {
            return null;
        }
        // Gson fills Track by matching these property names and skips any name it can't match, so
        // a misspelt key drops that value without an error.
        JsonObject album = new JsonObject();
        album.addProperty("albumId", info.albumId);
        album.addProperty("albumTitle", info.albumTitle);
        album.addProperty("categoryId", info.categoryId);
        album.addProperty("coverUrlMiddle", info.albumCoverUrlMiddle);
        album.addProperty("coverUrlLarge", info.albumCoverUrlLarge);
        JsonObject track = new JsonObject();
        track.addProperty("dataId", info.trackId);
        track.addProperty("kind", "track");
        track.addProperty("trackTitle", info.title);
        track.addProperty("duration", info.duration);
        track.addProperty("coverUrlMiddle", info.coverUrlMiddle);
        track.addProperty("coverUrlLarge", info.coverUrlLarge);
        track.addProperty("isPaid", info.isPaid);
        track.addProperty("isFree", info.isFree);
        track.addProperty("isAuthorized", info.isAuthorized);
        // isSample feeds both hasSample and isAudition, so the Track reports the same value for
        // each.
        track.addProperty("hasSample", info.isSample);
        track.addProperty("isAudition", info.isSample);
        track.addProperty("sampleDuration", info.sampleDuration);
        track.addProperty("vipFreeListen", info.vipFreeListen);
        track.addProperty("vipUniqueListen", info.vipUniqueListen);
        track.addProperty("hasCopyRight", info.copyRightStatus == 0);
        track.add("album", album);
        return new Gson().fromJson(track, Track.class);
    }

    public static PlayingSoundInfo trackToSoundInfo(Track track) {
        PlayingSoundInfo info = new PlayingSoundInfo();
        // A null track gives an info with zeros, nulls and categoryId -1, not null.
        if (track == null) {
            return info;
        }
        info.trackId = track.getDataId();
        info.title = track.getTrackTitle();
        info.duration = track.getDuration();
        info.coverUrlMiddle = track.getCoverUrlMiddle();
        info.coverUrlLarge = track.getValidCover();
        info.copyRightStatus = track.isHasCopyRight() ? 0 : 15;
        info.isPaid = track.isPaid();
        info.isFree = track.isFree();
        info.isAuthorized = track.isAuthorized();
        info.isSample = track.isHasSample();
        info.sampleDuration = track.getSampleDuration();
        info.vipFreeListen = track.getVipFreeListen();
        info.vipUniqueListen = track.getVipUniqueListen();
        SubordinatedAlbum album = track.getAlbum();
        // Without an album, the album fields stay 0 or null and categoryId stays -1.
        if (album != null) {
            info.albumId = album.getAlbumId();
            info.albumTitle = album.getAlbumTitle();
            // Only the large album cover is filled; albumCoverUrlMiddle stays null, so
            // getAlbumValidCover returns this value or null.
            info.albumCoverUrlLarge = album.getValidCover();
            info.categoryId = album.getCategoryId();
        }
        return info;
    }
}
