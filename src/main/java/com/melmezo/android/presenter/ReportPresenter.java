/*
 * Contract for reporting an item by id, type and message.
 */
package com.melmezo.android.presenter;

public interface ReportPresenter {
    void report(String id, int type, String message);
}
