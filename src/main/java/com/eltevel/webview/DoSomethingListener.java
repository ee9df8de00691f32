package com.eltevel.webview;

/** Told the page to open once the user has signed in from a page's login link. */
public interface DoSomethingListener {
    void goUrlAfterLogin(String url);
}
