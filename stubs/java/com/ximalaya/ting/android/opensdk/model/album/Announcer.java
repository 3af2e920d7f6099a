// Stand-in for the audio content SDK's album announcer (absent outside code).
package com.ximalaya.ting.android.opensdk.model.album;

public class Announcer {
    private String nickname;
    private String avatarUrl;

    public String getNickname() { return nickname; }
    public String getAvatarUrl() { return avatarUrl; }
}
