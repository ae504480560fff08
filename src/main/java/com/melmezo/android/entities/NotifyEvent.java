/*
 * Plain event payload with name, url, email, content and a list position.
 */
package com.melmezo.android.entities;

/**
 * 通知按钮事件
 */
public class NotifyEvent {

    public String name;
    public String url;
    public String email;
    public String content;
    public int position;
}
