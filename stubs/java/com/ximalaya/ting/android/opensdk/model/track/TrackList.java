// Stand-in for the audio content SDK's page of an album's tracks (absent outside code).
package com.ximalaya.ting.android.opensdk.model.track;

public class TrackList extends CommonTrackList<Track> {
}
