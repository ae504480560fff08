/*
 * Callback for reporting progress against a total, plus whether it finished.
 */
package com.melmezo.android.network.coreprogress.listener;

public interface ProgressListener {

    void onProgress(long progress, long total, boolean done);

}
