package com.ximalaya.ting.android.miyataopensdk.framework.data.model;

import com.ximalaya.ting.android.opensdk.model.album.Album;

import java.util.List;

/**
 * One group of the batch sponsored-album answer, in the order of the queries sent.
 */
public class AudioAlbumResp {
    private List<Album> albums;

    public List<Album> getAlbums() {
        return albums;
    }
}
