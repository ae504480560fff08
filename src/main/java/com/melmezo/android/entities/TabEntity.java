/*
 * Serializable tab with name, id, background image and an isChecked selection flag.
 */
package com.melmezo.android.entities;

import java.io.Serializable;

public class TabEntity implements Serializable {
    public boolean isChecked;
    public String name;
    public String tab_id;
    public String bg_img;
}
