package com.ximalaya.ting.android.miyataopensdk.framework.data.model;

/**
 * One sponsored-album event for the upload: dimension 1 is an exposure, 2 a browse.
 */
public class SoundWaveRecord {
    public long album_id;
    public String response_id;
    public int dimension;
    public int times;
}
