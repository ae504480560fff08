/*
 * View callback onSuccess, which signals completion without returning any data.
 */
package com.melmezo.android.ui.views.mvpviews;

public interface FeedBackView extends BaseView {
    void onSuccess();
}
