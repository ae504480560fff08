package com.melmezo.android.network;

/**
 * 网络请求结果：code 为 HTTP 状态码（请求失败为 0），status/msg 为服务器信封里的状态和信息，
 * response 先是返回的原文，经 BaseNetworkTask 解包后为 data 的 JSON 文本。
 */
public class HttpResponse {
    public int code;
    public int status = BaseNetworkTask.STATUS_NETWORK;
    public String msg;
    public String response;
}
