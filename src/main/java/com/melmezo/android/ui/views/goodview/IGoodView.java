/*
 * Default values, as interface constants, for a light-up animation: the Y delta runs from 0 to
 * FROM_Y_DELTA + DISTANCE = 60, and alpha runs from 1.0 to 0 over DURATION 800.
 */
package com.melmezo.android.ui.views.goodview;

import android.graphics.Color;

/**
 * 点亮动画
 */
public interface IGoodView {
    /** 距离 */
    int DISTANCE = 60;

    /** 文字颜色 */
    int TEXT_COLOR = Color.RED;

    /** 文字大小 */
    int TEXT_SIZE = 16;

    /** 默认显示的文字 */
    String TEXT = "";

    /** 持续时间 */
    int DURATION = 800;

    /** 点击位移时起始Y轴 */
    int FROM_Y_DELTA = 0;

    /** 点击位移时结束Y轴 */
    int TO_Y_DELTA = FROM_Y_DELTA + DISTANCE;

    float FROM_ALPHA = 1.0f;

    float TO_ALPHA = 0f;
}
