/*
 * Event carrying only a pager page position.
 */
package com.melmezo.android.entities;

/**
 * 转发理由页卡事件
 */
public class PagerEvent {
    public int position;
}
