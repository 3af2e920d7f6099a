// Stand-in for the audio content SDK's album part of a play history record (absent outside code).
package com.ximalaya.ting.android.opensdk.model.history;

public class HistoryAlbum {
    private long albumId;
    private String albumTitle;
    private String albumCoverUrlMiddle;
    private long trackId;
    private String trackTitle;

    public long getAlbumId() { return albumId; }
    public String getAlbumTitle() { return albumTitle; }
    public void setAlbumTitle(String albumTitle) { this.albumTitle = albumTitle; }
    public String getAlbumCoverUrlMiddle() { return albumCoverUrlMiddle; }
    public long getTrackId() { return trackId; }
    public String getTrackTitle() { return trackTitle; }
    public void setTrackTitle(String trackTitle) { this.trackTitle = trackTitle; }
}
