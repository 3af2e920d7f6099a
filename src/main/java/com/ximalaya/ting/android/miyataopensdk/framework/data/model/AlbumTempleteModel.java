/*
 * Holds the text sections of an album detail page and builds the service notes shown for an album.
 * The text fields start as empty strings or null and are filled through the setters.
 * useDefaultSupportService reads the album's VIP flags, refund type and VIP price, collects the
 * matching service items, and stores them in supports when at least one item applies.
 */
package com.ximalaya.ting.android.miyataopensdk.framework.data.model;

import android.content.res.Resources;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ximalaya.ting.android.miyataopensdk.framework.util.CommonUtils;
import com.ximalaya.ting.android.opensdk.model.album.Album;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表模版接口专辑详情model
 */
public class AlbumTempleteModel {

    private String detailCoverPath = "";

    private String introRich;  // 专辑介绍
    private String other_content = ""; // 其他
    private String industryRecommend = ""; // 业内嘉宾
    private String buyNotes; // 购买须知
    private String outline;  // 内容大纲
    private String staff = ""; // 配音演员
    private String personalDescription; // 个人简介
    private String copyrightInfo = ""; //版权信息
    private String campServiceIntro = ""; // 训练营服务内容
    private boolean expandAll = false; // 是否全部展开


    public String getBuyNotes() {
        return buyNotes;
    }

    public String getIntroRich() {
        return introRich;
    }

    public String getOutline() {
        return outline;
    }

    public String getPersonalDescription() {
        return personalDescription;
    }

    public void setBuyNotes(String buyNotes) {
        this.buyNotes = buyNotes;
    }

    public void setIntroRich(String introRich) {
        this.introRich = introRich;
    }

    public void setOutline(String outline) {
        this.outline = outline;
    }

    public void setPersonalDescription(String personalDescription) {
        this.personalDescription = personalDescription;
    }

    /**
     * A VIP-exclusive album gets a single item and skips the refund, coupon and discount checks.
     * Otherwise each check adds its item on its own. For example, an album that is not VIP-free,
     * has refund type 1 and a non-empty VIP price gets three items: refund, coupon and member
     * discount.
     */
    public void useDefaultSupportService(@NonNull Resources resources, @NonNull Album album) {
        List<SupportServiceItem> items = new ArrayList<>();
        if (album.isVipExclusive()) {
            items.add(new SupportServiceItem("VIP专享专辑", "更多免费", "本专辑仅供VIP会员收听。VIP会员可畅听千张付费专栏、有声书专辑，月省百元买专辑钱~"));
        } else {
            if (album.isVipFree()) {
                items.add(new SupportServiceItem("VIP免费畅听", "更多免费", "本专辑支持VIP会员免费畅听。VIP会员可畅听千张付费专栏、有声书专辑，月省百元买专辑钱~"));
            }
            if (album.getRefundSupportType() == 1) {
                items.add(new SupportServiceItem("7天无忧退", "", "您在购买后的7天内，且收听声音数与下载声音数之和不超过2条（总课程>50集则“不超过5条”），可通过喜马拉雅APP【账号】-【我的订单】申请退款。"));
            }
            // Coupon and member-discount items need the album not to be VIP-free, so a VIP-free
            // album gets at most the VIP item and the refund item.
            if (!album.isVipFree()) {
                items.add(new SupportServiceItem("支持优惠券", "", "本专辑支持使用平台通用优惠券，详情可参见优惠券使用规则。"));
            }
            if (!TextUtils.isEmpty(album.getVipPrice()) && !album.isVipFree()) {
                items.add(new SupportServiceItem("会员折扣", "查看会员8大特权", "VIP会员购买本专辑可享受会员折扣价，还可享受免费听热门小说、口碑好课和免广告等特权。"));
            }
        }
        // When nothing matched, supports is left as it was rather than reset, so a value from an
        // earlier call stays.
        if (!CommonUtils.isCollectionEmpty(items)) {
            supports = new SupportService("服务说明", items);
        }
    }

    /**
     * Titled group of service items, stored in supports.
     */
    private class SupportService {

        SupportService(String title, List<SupportServiceItem> items) {
            this.title = title;
            this.items = items;
        }

        String title;
        List<SupportServiceItem> items;

    }

    /**
     * One service note; itemButton is an empty string for the refund and coupon items.
     */
    private class SupportServiceItem {
        String itemName;
        String itemButton;
        String itemDetail;

        SupportServiceItem(String itemName, String itemButton, String itemDetail) {
            this.itemName = itemName;
            this.itemButton = itemButton;
            this.itemDetail = itemDetail;
        }
    }

    /**
     * Null until useDefaultSupportService finds at least one applicable item.
     */
    private SupportService supports;

}
