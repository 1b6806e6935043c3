/*
 * The activity creates this client and sets the title view and progress bar before the WebView
 * loads a page, since both are used without null checks. A page's file input starts the system
 * chooser with request code 10. The activity must pass its onActivityResult arguments to
 * handleActivityResult, which hands the picked files back to the page.
 */
package com.talvinix.vvsdk.util.web;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Shows the page title and load progress, and serves the page's file inputs through a chooser
 * whose result the activity forwards to handleActivityResult.
 */
public class ProgressChromeClient extends WebChromeClient {

    /**
     * handleActivityResult matches on this value; results with other codes are ignored.
     */
    private static final int REQUEST_FILE_CHOOSER = 10;

    private final Activity activity;
    private TextView titleView;
    private ProgressBar progressBar;
    /**
     * The page's pending file request, kept from onShowFileChooser until the result arrives; null
     * when none is waiting.
     */
    private ValueCallback<Uri[]> fileCallback;

    public ProgressChromeClient(Activity activity) {
        this.activity = activity;
    }

    public void setTitleView(TextView titleView) {
        this.titleView = titleView;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        titleView.setText(title);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        progressBar.setProgress(newProgress);
        // Hidden at 100 and shown again when the next load reports less; for example 35 shows the
        // bar, 100 hides it.
        progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Stored before the chooser starts so handleActivityResult can answer this request.
        fileCallback = filePathCallback;
        try {
            activity.startActivityForResult(fileChooserParams.createIntent(), REQUEST_FILE_CHOOSER);
        } catch (ActivityNotFoundException e) {
            // No chooser on the device: the page gets an empty answer and may ask again.
            fileCallback = null;
            return false;
        }
        // True tells the WebView that this client will deliver the answer later through the
        // callback.
        return true;
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // The null check stops a second result for the same request from reaching a callback that
        // was already answered.
        if (requestCode == REQUEST_FILE_CHOOSER && fileCallback != null) {
            // parseResult gives null when the chooser was cancelled or returned no data, which the
            // page receives as no files chosen.
            fileCallback.onReceiveValue(FileChooserParams.parseResult(resultCode, data));
            // Cleared so that each page request is answered once.
            fileCallback = null;
        }
    }
}
