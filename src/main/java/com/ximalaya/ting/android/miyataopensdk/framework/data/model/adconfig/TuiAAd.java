/*
 * Decides which ad picture URL, if any, to return for each slot. getMainFloat needs a picture URL,
 * location 1 in adLocations, and the current time inside the layout window checked by timeCanShow.
 * getMain3Module also needs the shared login type to be NO_ACCOUNT, while getMinePage returns the
 * fixed URL whenever one is set. Each getter returns null instead of an empty string when its
 * conditions fail.
 */
package com.ximalaya.ting.android.miyataopensdk.framework.data.model.adconfig;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.ximalaya.ting.android.miyataopensdk.framework.bridge.LoginManager;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.HomePageConfigModel.LoginType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TuiAAd {

    private List<Integer> adLocations;
    private int adOpen;
    private MainFloat mainFloat;
    private String fixedAdLocationPicUrl;

    /**
     * False when adLocations is null, so a missing list hides every location-based ad.
     */
    private boolean hasAdByLocation(int adLocation) {
        return adLocations != null && adLocations.contains(adLocation);
    }

    @SuppressLint("SimpleDateFormat")
    private boolean timeCanShow(String startStr, String endStr) {
        boolean isCanshow = false;
        // Parses minute-precision text in the device's default time zone. Text that does not match
        // the pattern throws ParseException, which is printed and leaves the result false.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        if (!TextUtils.isEmpty(startStr) && !TextUtils.isEmpty(endStr)) {
            try {

                Date startTime = simpleDateFormat.parse(startStr);
                Date endTime = simpleDateFormat.parse(endStr);

                if (startTime != null && endTime != null) {

                    long startLong = startTime.getTime();
                    long endLong = endTime.getTime();
                    if (startLong < System.currentTimeMillis()
                            && endLong > System.currentTimeMillis()) {
                        isCanshow = true;
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

        } else if (!TextUtils.isEmpty(startStr) && TextUtils.isEmpty(endStr)) {
            try {

                Date startTime = simpleDateFormat.parse(startStr);

                if (startTime != null) {

                    long startLong = startTime.getTime();

                    if (startLong < System.currentTimeMillis()) {
                        isCanshow = true;
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            // Only an end bound: shown until the end passes.
            if (TextUtils.isEmpty(startStr) && !TextUtils.isEmpty(endStr)) {
                try {

                    Date endTime = simpleDateFormat.parse(endStr);

                    if (endTime != null) {

                        long endLong = endTime.getTime();

                        if (endLong > System.currentTimeMillis()) {
                            isCanshow = true;
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                // Neither bound is set, so there is no time limit.
                isCanshow = true;
            }
        }
        return isCanshow;
    }

    public int getAdOpen() {
        return adOpen;
    }

    //固定广告位-我的页面
    public String getMinePage() {
        if(!TextUtils.isEmpty(fixedAdLocationPicUrl)){
            return fixedAdLocationPicUrl;
        }
        return null;
    }

    //三方广告位
    public String getMain3Module() {
        // Same URL as getMinePage, but only when the login type is NO_ACCOUNT.
        if (!TextUtils.isEmpty(fixedAdLocationPicUrl)
                && LoginManager.getInstance().loginType == LoginType.NO_ACCOUNT) {
            return fixedAdLocationPicUrl;
        }
        return null;
    }

    public String getMainFloat() {
        // The cheap null and location checks run first, so the dates are parsed only when they
        // pass.
        if (mainFloat != null && !TextUtils.isEmpty(mainFloat.getFloatPicUrl())
                && hasAdByLocation(1)
                && timeCanShow(mainFloat.getLayoutStart(), mainFloat.getLayoutEnd())) {
            return mainFloat.getFloatPicUrl();
        }
        return null;
    }


    public static class MainFloat {

        private String layoutEnd;
        private String layoutStart;
        private String floatPicUrl;

        public String getFloatPicUrl() {
            return floatPicUrl;
        }

        public String getLayoutEnd() {
            return layoutEnd;
        }

        public String getLayoutStart() {
            return layoutStart;
        }
    }
}
