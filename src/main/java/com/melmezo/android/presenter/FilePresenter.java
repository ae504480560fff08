/*
 * Contract for uploading a list of files, optionally with a visible progress display.
 */
package com.melmezo.android.presenter;

import java.io.File;
import java.util.List;

public interface FilePresenter {
    void upload(List<File> list, boolean loading);
}
