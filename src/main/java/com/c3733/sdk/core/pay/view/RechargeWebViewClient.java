package com.c3733.sdk.core.pay.view;

import android.graphics.Bitmap;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.c3733.sdk.core.account.CoreHelper;
import com.c3733.sdk.core.util.LoadingDialog;
import com.c3733.sdk.core.util.LogUtil;

final class RechargeWebViewClient extends WebViewClient {
	private RechargeWebView view;

	RechargeWebViewClient(RechargeWebView view) {
		this.view = view;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView webView, String href) {
		if (href.startsWith("http")) {

			LogUtil.logInfo("web jump", href);
			webView.loadUrl(href);
		} else {
			webView.stopLoading();
			view.openUri(href);
		}
		return true;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		LoadingDialog.dismiss();
		super.onPageFinished(view, url);
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		LoadingDialog.show(this.view.getContext(), "加载中...");
		if (CoreHelper.isNetworkAvailable(this.view.getContext())) {
			this.view.webView.getSettings().setCacheMode(
					WebSettings.LOAD_DEFAULT);
		} else {
			this.view.webView.getSettings().setCacheMode(
					WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
		super.onPageStarted(view, url, favicon);
	}
}
