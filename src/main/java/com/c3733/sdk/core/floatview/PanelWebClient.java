/*
 * Keeps WebPanel's navigation inside the SDK server. Same-host links load in place and are pushed
 * onto panel.history, which the back button pops, while any other address is handed to the
 * JavaScript bridge's openUrl. Every page load shows the shared loading dialog and hides it when
 * the page finishes.
 */
package com.c3733.sdk.core.floatview;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.c3733.sdk.core.net.ServerConfig;
import com.c3733.sdk.core.net.UrlHelper;
import com.c3733.sdk.core.util.LoadingDialog;
import com.c3733.sdk.core.util.LogUtil;

final class PanelWebClient extends WebViewClient {

    private WebPanel panel;

    PanelWebClient(WebPanel panel) {
        this.panel = panel;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Only the SDK server's pages load in the panel; other addresses open outside it
        if (url.startsWith("http") && UrlHelper.isSameHost(url, ServerConfig.baseUrl)) {
            LogUtil.info("web jump to", url);
            // Each page reached in place adds one entry, so the back button's pop stays matched
            // with one WebView goBack step.
            panel.history.add(url);
            LogUtil.debug("history size:" + panel.history.size());
            view.loadUrl(url);
        } else {
            view.stopLoading();
            // The page stays where it is and the address is launched as an outside intent; this
            // uses panel.jsInterface, which release() sets to null.
            panel.jsInterface.openUrl(url);
        }
        // Always true, so WebView never loads a URL by itself; the in-place load above is the only
        // one that happens.
        return true;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        LoadingDialog.dismiss();
        super.onPageFinished(view, url);
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        // The dialog shows on every page start, including each in-place jump, and is dismissed
        // again in onPageFinished.
        LoadingDialog.show(panel.getContext(), "加载中...");
        super.onPageStarted(view, url, favicon);
    }
}
