// Stand-in for the audio content SDK's short album record carried by a track (absent outside code).
package com.ximalaya.ting.android.opensdk.model.album;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * toAlbum copies the shared fields into an Album through a Gson tree, renaming albumId to id.
 */
public class SubordinatedAlbum {
    private long albumId;
    private String albumTitle;
    private int categoryId;
    private String coverUrlSmall;
    private String coverUrlMiddle;
    private String coverUrlLarge;

    public long getAlbumId() { return albumId; }
    public String getAlbumTitle() { return albumTitle; }
    public int getCategoryId() { return categoryId; }
    public String getValidCover() {
        return coverUrlLarge != null && !coverUrlLarge.isEmpty() ? coverUrlLarge
                : coverUrlMiddle != null && !coverUrlMiddle.isEmpty() ? coverUrlMiddle : coverUrlSmall;
    }

    public Album toAlbum() {
        Gson gson = new Gson();
        JsonObject o = gson.toJsonTree(this).getAsJsonObject();
        o.add("id", o.remove("albumId"));
        return gson.fromJson(o, Album.class);
    }
}
