/*
 * Holds one channel's id, name and rectangular cover address, with getters only; nothing in the
 * class sets the fields, so they keep their defaults unless filled from outside.
 */
package com.ximalaya.ting.android.miyataopensdk.framework.data.model;

/**
 * A channel of a one-key listening scene.
 */
public class OneKeyChannelModel {
    private long channelId;
    private String channelName;
    private String rectCoverUrl;

    public long getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getRectCoverUrl() {
        return rectCoverUrl;
    }
}
