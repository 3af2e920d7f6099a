package com.ximalaya.ting.android.xmlogmanager.uploadlog;

/**
 * 提供Global 的类继承接口
 */
public interface GlobalProvider {

    /**
     * 获取Global 对象
     *
     * @return Global 全局参数对象
     */
    public Global provideGlobal();
}
