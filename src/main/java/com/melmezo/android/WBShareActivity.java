/*
 * Activity that receives the Weibo share callback; its onCreate only hands off to the Umeng base
 * class.
 */
package com.melmezo.android;

import android.os.Bundle;

import com.umeng.socialize.media.WBShareCallBackActivity;

/**
 * Desc：微博回调Activity
 */
public class WBShareActivity extends WBShareCallBackActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

}
