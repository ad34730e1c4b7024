/*
 * Mutable request description: a relative url, form parameters, extra headers and a content type
 * that defaults to form encoding. The maps start empty and the getters return them directly, so
 * callers add entries through the getters.
 */
package com.syvador.slsdk.network;

import java.util.HashMap;

/**
 * 一次请求的参数：url 先是相对路径，MGHttpInstance 发送前补上 HOST
 */
public class MGHttpArgs {
    public String url = "";
    public HashMap<String, Object> data = new HashMap<>();
    public HashMap<String, String> headers = new HashMap<>();
    public String ContentType = "application/x-www-form-urlencoded";

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public HashMap<String, Object> getData() {
        return data;
    }

    public HashMap<String, String> getHeaders() {
        return headers;
    }

    public String getContentType() {
        return ContentType;
    }
}
