/*
 * Drives the card payment page's WebView. A loading dialog is shown when each page starts and
 * dismissed when it finishes, and the cache mode is chosen from network availability. Navigations
 * to http(s) URLs load in place, while any other scheme stops loading and goes to the payment
 * view's openSchemeUrl.
 */
package com.c3733.sdk.core.pay.view;

import android.graphics.Bitmap;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.c3733.sdk.core.account.CoreHelper;
import com.c3733.sdk.core.util.LoadingDialog;

final class CardPayWebClient extends WebViewClient {
    private ShengFuCardPayView payView;            // 承载的支付页

    CardPayWebClient(ShengFuCardPayView view) {
        payView = view;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        LoadingDialog.dismiss();               // 关闭加载窗口
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        LoadingDialog.show(payView.getContext(), "加载中...");      // 显示加载窗口
        // Online, LOAD_DEFAULT follows normal cache rules; offline, cached copies are used even if
        // stale, and the network is tried only when nothing is cached.
        if (CoreHelper.isNetworkAvailable(payView.getContext())) {        // 设置缓存优先使用还是联网优先使用
            payView.webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            payView.webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);  // 缓存优先
        }
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // "https" also starts with "http", so both stay in this WebView. Returning true in both
        // branches keeps the WebView from handling the URL itself, which is why the http branch
        // calls loadUrl explicitly.
        if (url.startsWith("http")) {          // http链接在当前WebView中加载，其余交给支付页处理
            view.loadUrl(url);
        } else {
            view.stopLoading();
            payView.openSchemeUrl(url);
        }
        return true;
    }
}
