package com.ximalaya.ting.android.miyataopensdk.framework.data.model;

import com.ximalaya.ting.android.adsdk.external.INativeAd;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.adconfig.DirectCustomerAd;

/**
 * A home module's "configuration". contentType 3 is a column (columnId), 10 a category
 * (sourceId); the window grid shows displayRowNum rows of perRowDisplayNum albums.
 */
public class HomePageSubItemConfig {
    public int sourceId;
    public long columnId;
    public int contentType;
    public String title;
    public String subTitle;
    public String titleIcon;
    public int displayRowNum;
    public int perRowDisplayNum;
    /**
     * Banner style: 1 is the 3D banner.
     */
    public int displayStyle;

    /**
     * Set on the page, never sent by the site.
     */
    public transient DirectCustomerAd.ChannelUseName channelAd;
    public transient INativeAd winMainAd;
}
