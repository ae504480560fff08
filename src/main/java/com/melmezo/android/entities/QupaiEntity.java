/*
 * Holds an int code together with an Intent.
 */
package com.melmezo.android.entities;

import android.content.Intent;

public class QupaiEntity {

    public int code;
    public Intent mIntent;
}
