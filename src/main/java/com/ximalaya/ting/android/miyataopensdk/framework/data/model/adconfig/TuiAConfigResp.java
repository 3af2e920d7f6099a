/*
 * Holder for one ad response: an id, an image, a title, a description, an activity URL, and the
 * URLs for click and exposure reports. There are only getters, so the fields are set by whatever
 * code fills the object.
 */
package com.ximalaya.ting.android.miyataopensdk.framework.data.model.adconfig;

public class TuiAConfigResp {

    private int sckId;
    private String imageUrl;
    private String extTitle;
    private String extDesc;
    private String activityUrl;
    private String reportClickUrl;
    private String reportExposureUrl;

    public String getActivityUrl() {
        return activityUrl;
    }

    public String getExtDesc() {
        return extDesc;
    }

    public String getExtTitle() {
        return extTitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getReportClickUrl() {
        return reportClickUrl;
    }

    public String getReportExposureUrl() {
        return reportExposureUrl;
    }

    public int getSckId() {
        return sckId;
    }

}
