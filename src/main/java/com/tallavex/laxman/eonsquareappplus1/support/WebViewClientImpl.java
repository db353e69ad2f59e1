package com.tallavex.laxman.eonsquareappplus1.support;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.tallavex.laxman.eonsquareappplus1.constants.ServerConstants;

/**
 * Support page client: shows the progress bar while a page loads and replaces a page that fails
 * to load with the bundled 404 page, the URL SupportActivity checks before reloading.
 */
public class WebViewClientImpl extends WebViewClient {
    private String TAG = getClass().getSimpleName();
    private Activity activity;
    private ProgressBar progressBar;

    public WebViewClientImpl(Activity activity, ProgressBar progressBar) {
        this.activity = activity;
        this.progressBar = progressBar;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        progressBar.setVisibility(View.GONE);
    }

    // Called for main-frame errors only.
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Log.d(TAG, "onReceivedError " + errorCode + " " + description + " -> " + failingUrl);
        view.loadUrl(ServerConstants.URL_ERROR_PAGE);
    }
}
