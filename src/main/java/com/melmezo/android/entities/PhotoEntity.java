/*
 * Pair of an article id and an image URL.
 */
package com.melmezo.android.entities;

public class PhotoEntity {
    public String article_id;
    public String image_url;
}
