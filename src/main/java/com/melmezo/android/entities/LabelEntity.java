/*
 * Single tag name. MaterialEntity holds a list of these in its label field.
 */
package com.melmezo.android.entities;

import java.io.Serializable;

public class LabelEntity implements Serializable {
    public String name;
}
