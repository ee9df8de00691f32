package com.eltevel.webview;

public class IntegratedWebView {
}
