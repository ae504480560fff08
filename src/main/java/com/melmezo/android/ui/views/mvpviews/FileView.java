package com.melmezo.android.ui.views.mvpviews;

/**
 * Upload callback; onUploadSuccess receives an encodeFile string and a key string.
 */
public interface FileView extends BaseView {
    void onUploadSuccess(String encodeFile, String key);
}
