/*
 * View callback showSuccess, which signals completion and carries no data.
 */
package com.melmezo.android.ui.views.mvpviews;

public interface ModPasswordView extends BaseView {
    void showSuccess();
}
