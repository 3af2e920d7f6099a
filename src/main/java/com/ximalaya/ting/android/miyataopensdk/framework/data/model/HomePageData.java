/*
 * Holds a site's home page answer: its id and names, a page-wide config, and the ordered module
 * list that becomes the page's rows.
 */
package com.ximalaya.ting.android.miyataopensdk.framework.data.model;

import java.util.List;

/**
 * The site's home page: its names, its config and its modules (rows).
 */
public class HomePageData {
    private int siteId;
    private String siteName;
    private String appName;
    private String description;
    private HomePageConfigModel homePageConfigModel;
    private List<HomePageModel> modules;

    public void setSiteId(int siteId) {
        this.siteId = siteId;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public HomePageConfigModel getHomePageConfigModel() {
        return homePageConfigModel;
    }

    public void setHomePageConfigModel(HomePageConfigModel homePageConfigModel) {
        this.homePageConfigModel = homePageConfigModel;
    }

    public List<HomePageModel> getModules() {
        return modules;
    }

    /**
     * The list is stored as given, not copied, so later changes by the caller show through
     * getModules; null is kept as null.
     */
    public void setModules(List<HomePageModel> modules) {
        this.modules = modules;
    }
}
