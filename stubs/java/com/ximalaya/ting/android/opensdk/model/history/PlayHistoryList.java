// Stand-in for the audio content SDK's list of play history records (absent outside code).
package com.ximalaya.ting.android.opensdk.model.history;

import com.ximalaya.ting.android.opensdk.datatrasfer.XimalayaResponse;

import java.util.List;

public class PlayHistoryList extends XimalayaResponse {
    private List<PlayHistory> playHistory;

    public List<PlayHistory> getPlayHistory() { return playHistory; }
}
