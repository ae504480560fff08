/*
 * Event bundling a DownLoadBean with progress, type, position, a File and text.
 */
package com.melmezo.android.entities;

import java.io.File;

public class QueryEvent {

    public DownLoadBean bean;
    public int progress;
    public int type;
    public int position;
    public File file;
    public String text;
}
