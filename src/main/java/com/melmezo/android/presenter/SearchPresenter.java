/*
 * Search actions, one per result kind plus a combined search, each taking the typed keyword text.
 */
package com.melmezo.android.presenter;

public interface SearchPresenter {
    void searchAll(String txt);

    void searchUser(String txt);

    void searchTopic(String txt);

    void searchVideo(String txt);

    void searchImage(String txt);

    void searchAction(String txt);
}
