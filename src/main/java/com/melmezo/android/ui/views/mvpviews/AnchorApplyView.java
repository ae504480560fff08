/*
 * View callback applyRespose, which carries no data and only signals completion.
 */
package com.melmezo.android.ui.views.mvpviews;

public interface AnchorApplyView extends BaseView {
    void applyRespose();
}
