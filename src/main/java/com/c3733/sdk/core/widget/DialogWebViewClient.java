package com.c3733.sdk.core.widget;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.c3733.sdk.core.net.ServerConfig;
import com.c3733.sdk.core.net.UrlHelper;
import com.c3733.sdk.core.util.LoadingDialog;
import com.c3733.sdk.core.util.LogUtil;

/**
 * WebViewDialog 使用的 WebViewClient
 */
final class DialogWebViewClient extends WebViewClient {
    
    private WebViewDialog dialog;
    
    DialogWebViewClient(WebViewDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        LoadingDialog.dismiss();// 关闭提示框
        super.onPageFinished(view, url);
    }
    
    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Paired with onPageFinished, which dismisses the same loading dialog.
        LoadingDialog.show(dialog.getContext(), "加载中...");
        super.onPageStarted(view, url, favicon);
    }
    
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The "http" prefix also matches https. The SDK server's pages load here; other addresses and
        // schemes go to the dialog, and returning true means the WebView never handles them itself.
        if(url.startsWith("http") && UrlHelper.isSameHost(url, ServerConfig.baseUrl)){
            LogUtil.debug("web jump to",url);
            view.loadUrl(url);
        } else {
            view.stopLoading();
            dialog.openExternalUrl(url);
        }
        return true;
    }
}
