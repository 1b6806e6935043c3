package com.talvinix.vvsdk.util.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps web pages (http, https, file) in the WebView and hands other schemes, such as the pay
 * apps' alipays: and weixin: links, to the app that handles them.
 */
public class PageWebViewClient extends WebViewClient {

    private final Activity activity;

    public PageWebViewClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (URLUtil.isNetworkUrl(url) || URLUtil.isFileUrl(url)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // No app for the scheme: the link is dropped rather than shown as a page error.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        }
        return true;
    }
}
