/*
 * Integer request codes, a consecutive run from 0x1023 to 0x1028.
 */
package com.melmezo.android.core;

/**
 * 请求Code
 */
public interface RequestConstance {
    int REQUEST_CODE_REGISTER = 0x1023;

    int REQUEST_LOGIN = 0x1024;

    int REQUEST_MY_FOLLOWED = 0x1025;

    int REQUEST_MY_FANS = 0x1026;

    int REQUEST_QU_PAI = 0x1027;

    int REQUEST_MOD = 0x1028;
}
