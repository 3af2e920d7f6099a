/*
 * Holds fixed Chinese display strings for a prompt title, an exit confirmation, personal-info
 * field labels and settings entries.
 */
package com.bratenor.sgjt.utils;

/**
 * 常量类
 */
public class ConstString {
    public static final String tipTitle = "提示";
    public static final String exitConfirmMessage = "确定退出？";
    public static final String personalInfoLabel = "个人信息";
    public static final String nameLabel = "姓名";
    public static final String phoneLabel = "手机号";
    public static final String sexLabel = "性别";
    public static final String systemSettingsLabel = "系统设置";
    public static final String changeSkinLabel = "更改皮肤";
}
