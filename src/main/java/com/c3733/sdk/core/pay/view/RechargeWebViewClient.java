/*
 * Keeps cashier navigation inside RechargeWebView, hands all other links to its openUri, and shows
 * the loading dialog across each page load. The cache mode is chosen at every page start from the
 * current network state.
 */
package com.c3733.sdk.core.pay.view;

import android.graphics.Bitmap;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.c3733.sdk.core.account.CoreHelper;
import com.c3733.sdk.core.net.ServerConfig;
import com.c3733.sdk.core.net.UrlHelper;
import com.c3733.sdk.core.util.LoadingDialog;
import com.c3733.sdk.core.util.LogUtil;

final class RechargeWebViewClient extends WebViewClient {
	private RechargeWebView view;

	RechargeWebViewClient(RechargeWebView view) {
		this.view = view;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView webView, String href) {
		// A link on the SDK server's host, or on the host of the page shown (such as a pay page the
		// cashier loaded), stays in the view; any other address opens outside it
		if (href.startsWith("http") && (UrlHelper.isSameHost(href, ServerConfig.baseUrl)
				|| UrlHelper.isSameHost(href, webView.getUrl()))) {

			LogUtil.info("web jump", href);
			webView.loadUrl(href);
		} else {
			// Stops any load in progress before leaving the view.
			webView.stopLoading();
			view.openUri(href);
		}
		// Always true, so the WebView never loads a link by itself and the in-view branch has to
		// call loadUrl explicitly; the http prefix also admits https links.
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
		// When offline, cached copies are used even if they are stale; when online, normal cache
		// rules apply.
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
