package com.melmezo.android.presenter;

public interface LoginPresenter {
    /**请求登录
     * @param name
     * @param password
     */
    void onLogin(String name, String password);

    /**请求登录
     * @param name
     * @param weixin_openid
     * @param qq_openid
     * @param weibo_openid
     */
    void onLogin(String name, String weixin_openid, String qq_openid, String weibo_openid);

    /**保存用户名
     * @param name
     */
    void saveUserAccount(String name);

    /**获取用户名
     */
    String getUserAccount();

}
