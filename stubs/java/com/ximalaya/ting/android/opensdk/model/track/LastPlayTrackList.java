// Stand-in for the audio content SDK's page of tracks around the last played one (absent outside code).
package com.ximalaya.ting.android.opensdk.model.track;

public class LastPlayTrackList extends CommonTrackList<Track> {
    private int pageid;

    public int getPageid() { return pageid; }
}
