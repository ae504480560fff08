package com.melmezo.android.presenter;

/**
 * 直播间信息presenter
 * 包含创建直播间和关闭直播间
 */
public interface LiveInfoPresenter {
    /**
     * 创建直播间
     * @param url   封面
     * @param title 直播间标题
     * @param address   直播地址
     */
    void create(String url,String title,String address);

    /**
     * 关闭直播间
     */
    void close();
}
