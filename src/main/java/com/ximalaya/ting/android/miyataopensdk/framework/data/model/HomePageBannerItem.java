package com.ximalaya.ting.android.miyataopensdk.framework.data.model;

/**
 * One banner picture. contentType 2 opens album contentId, 3 plays track contentId, anything else
 * opens redirectUrl.
 */
public class HomePageBannerItem {
    public String bannerUrl;
    public long contentId;
    public int contentType;
    public String redirectUrl;
    /**
     * An ad banner put in by the page.
     */
    public boolean isAd;
}
