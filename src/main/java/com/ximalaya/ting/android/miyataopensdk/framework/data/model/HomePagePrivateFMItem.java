package com.ximalaya.ting.android.miyataopensdk.framework.data.model;

/**
 * The private-FM row: the one-key listening scene it opens.
 */
public class HomePagePrivateFMItem {
    public long sceneId;
    public String sceneName;
    public String sceneIntro;
}
