/*
 * Holds a prize name and an image as private strings, with no accessors.
 */
package com.bratenor.sgjt.bean.prize;

/**
 * 抽奖奖品详情（PrizeSuccessDialog 只用到类型本身）。
 */
public class LotteryPrizeDetailBean {

    private String prizeName;
    private String prizeImg;
}
