package com.melmezo.android.entities;

import java.io.Serializable;

/**
 * Desc 通知设置类
 */
public class NotifyEntity implements Serializable {

    //是否开启声音提示
    public boolean playSound;
    //是否开启振动提示
    public boolean playVibrate;
    //是否显示详细内容
    public boolean showContent;
    //是否消息免打扰
    public boolean isDisturb;
}
