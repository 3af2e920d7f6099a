// Stand-in for the audio content SDK's page of playable items with its request parameters (absent outside code).
package com.ximalaya.ting.android.opensdk.model.track;

import com.ximalaya.ting.android.opensdk.datatrasfer.XimalayaResponse;

import java.util.List;
import java.util.Map;

public class CommonTrackList<T> extends XimalayaResponse {
    private List<T> tracks;
    private int totalPage;
    private int totalCount;
    private Map<String, String> params;

    public List<T> getTracks() { return tracks; }
    public void setTracks(List<T> tracks) { this.tracks = tracks; }
    public int getTotalPage() { return totalPage; }
    public int getTotalCount() { return totalCount; }
    public Map<String, String> getParams() { return params; }
    public void setParams(Map<String, String> params) { this.params = params; }
}
