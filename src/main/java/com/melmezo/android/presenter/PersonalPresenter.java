/*
 * Contract for loading a profile, following users, and fetching recommendations.
 */
package com.melmezo.android.presenter;

public interface PersonalPresenter {
    void setUserID(String id);

    void setUserName(String name);

    void getUserInfo();

    void focus();

    void focus(String user_id);

    void getRecommend();
}
