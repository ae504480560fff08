/*
 * Presenter contract for system messages, adding nothing to BasePresenter.
 */
package com.melmezo.android.presenter;

public interface MailPresenter extends BasePresenter {
}
