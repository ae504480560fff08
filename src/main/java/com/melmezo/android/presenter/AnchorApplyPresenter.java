/*
 * Contract for submitting an application with a real name, phone, ID card number and text.
 */
package com.melmezo.android.presenter;

public interface AnchorApplyPresenter {
	public void applyRequest(String realName,String phone,String idcode,String content);
}
