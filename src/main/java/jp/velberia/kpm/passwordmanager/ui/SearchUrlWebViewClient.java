/*
 * Makes every link the user taps load inside the hosting WebView rather than leaving the screen
 * for another app.
 */
package jp.velberia.kpm.passwordmanager.ui;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class SearchUrlWebViewClient extends WebViewClient {
    // Keeps navigation inside the WebView
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return false;
    }
}
