package com.melmezo.android.ui.views.mvpviews;

/**
 * Upload callback; onUploadSuccess receives the server paths of the uploaded image and video.
 */
public interface FileView extends BaseView {
    void onUploadSuccess(String imagePath, String videoPath);
}
