// Stand-in for the audio content SDK's related albums answer (absent outside code).
package com.ximalaya.ting.android.opensdk.model.album;

import com.ximalaya.ting.android.opensdk.datatrasfer.XimalayaResponse;

import java.util.List;

public class RelativeAlbums extends XimalayaResponse {
    private List<Album> relativeAlbumList;

    public List<Album> getRelativeAlbumList() { return relativeAlbumList; }
}
