// Stand-in for the audio content SDK's play history record (absent outside code).
package com.ximalaya.ting.android.opensdk.model.history;

public class PlayHistory {
    /** 1 = album track. */
    private int contentType;
    private HistoryAlbum historyAlbum;

    public int getContentType() { return contentType; }
    public HistoryAlbum getHistoryAlbum() { return historyAlbum; }
}
