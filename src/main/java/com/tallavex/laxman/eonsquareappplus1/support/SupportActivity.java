/*
 * Shows a remote support page in a WebView and swaps in a bundled offline page when connectivity
 * drops. onCreate configures the WebView, registers a connectivity broadcast receiver and loads
 * the page through init. onResume and onPause register and release both the receiver and the
 * app-wide connectivity listener. Network changes arrive in onNetworkConnectionChanged, which
 * waits 2.5 seconds and checks the state again. It then either shows the offline page or, if the
 * offline page is showing and the network is back, reloads the support page.
 */
package com.tallavex.laxman.eonsquareappplus1.support;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tallavex.laxman.eonsquareappplus1.R;
import com.tallavex.laxman.eonsquareappplus1.UtilityFunctions;
import com.tallavex.laxman.eonsquareappplus1.receivers.ConnectivityReceiver;
import com.tallavex.laxman.eonsquareappplus1.receivers.MyApplication;

public class SupportActivity extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener {
    private String TAG = getClass().getSimpleName();
    private WebView webView = null;
    private ProgressBar progressBar = null;
    /**
     * Set while a delayed connectivity check is pending; further change events are dropped until
     * the check runs and clears it.
     */
    boolean lockNetworkChanges = false;
    ConnectivityReceiver connectivityReceiver;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        webView = this.findViewById(R.id.webview);
        progressBar = this.findViewById(R.id.progressBar);
        swipeRefreshLayout = this.findViewById(R.id.swipeRefreshLayout);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        try {
            CookieManager.getInstance().setAcceptCookie(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setBuiltInZoomControls(true);
        // The later cache mode wins, so the result is LOAD_DEFAULT when a network is available and
        // LOAD_CACHE_ELSE_NETWORK otherwise.
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        if (!UtilityFunctions.checkNetworkAvailability(this)) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        // The null guard in registerReceivers turns the onResume call that follows onCreate into a
        // no-op, so only one receiver is registered.
        registerReceivers();
        init();
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is cleared right away rather than when the reload finishes;
                // load progress is left to the progress bar given to the web client.
                webView.reload();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void registerReceivers() {
        // deregisterReceivers nulls the field, so the next onResume registers a fresh receiver.
        if (connectivityReceiver == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            connectivityReceiver = new ConnectivityReceiver();
            registerReceiver(connectivityReceiver, intentFilter);
        }
    }

    private void deregisterReceivers() {
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        }
    }

    private void checkConnection() {
        boolean isConnected = ConnectivityReceiver.isConnected();
        Log.d(TAG, "checkConnection -> Internet connection status = " + isConnected);
        if (!isConnected) {
            showNoConnectionDialog();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistered while paused, and the app no longer holds this screen as its listener;
        // onResume sets both again.
        deregisterReceivers();
        MyApplication.getInstance().setConnectivityListener(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.getInstance().setConnectivityListener(this);
        registerReceivers();
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        Log.d(TAG, "checkConnection -> Internet connection status = " + isConnected);
        // Debounce: for example, three events within 2.5 seconds schedule a single check, which
        // reads the current state rather than the value passed with the first event.
        if (lockNetworkChanges == false) {
            lockNetworkChanges = true;
            Handler handler = new Handler();
            Runnable r = new Runnable() {
                public void run() {
                    boolean isConnected = ConnectivityReceiver.isConnected();
                    if (isConnected == false) {
                        lockNetworkChanges = false;
                        showNoConnectionDialog();
                    } else {
                        // Reloads only when the offline page is showing, so a reconnect never
                        // interrupts a support page being read.
                        if (!(webView.getUrl() == null)) {
                            if (webView.getUrl().equals("file:///android_asset/404.html")) {
                                Toast.makeText(SupportActivity.this, "Internet connection available, Reloading page!", Toast.LENGTH_SHORT).show();
                                init();
                            }
                        }
                        lockNetworkChanges = false;
                    }
                }
            };
            // Delay in milliseconds before the connection state is checked again.
            handler.postDelayed(r, 2500);
        }
    }

    /**
     * Installs a new WebViewClientImpl tied to the progress bar and loads the support page; it
     * runs at start and again after reconnection.
     */
    private void init() {
        WebViewClientImpl webViewClientImpl = new WebViewClientImpl(this, progressBar);
        webView.setWebViewClient(webViewClientImpl);
        webView.clearHistory();
        webView.loadUrl("https://support.example/");
    }

    public void showNoConnectionDialog() {
        // Loads the bundled 404 page rather than showing a dialog. The reconnect check compares
        // the WebView URL with this exact path, so the two strings must stay identical.
        webView.loadUrl("file:///android_asset/404.html");
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Makes the toolbar up arrow behave like the back button.
        onBackPressed();
        return true;
    }
}
