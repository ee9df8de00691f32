/*
 * Stand-in for the Weibo SDK's web page part of a post (com.sina.weibo.sdk.api.WebpageObject).
 */
package com.sina.weibo.sdk.api;

public class WebpageObject {
    public String identify;
    public String actionUrl;
}
