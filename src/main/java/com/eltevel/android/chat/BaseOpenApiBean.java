package com.eltevel.android.chat;

/** A parsed open API reply; the chat's requests take theirs as plain text. */
public class BaseOpenApiBean {
}
