/*
 * View callback onReportSuccess, which signals completion without any data.
 */
package com.melmezo.android.ui.views.mvpviews;

public interface ReportView extends BaseView{
    void onReportSuccess();
}
