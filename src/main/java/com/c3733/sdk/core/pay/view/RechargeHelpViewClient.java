/*
 * Shows the loading dialog when a help page starts loading and dismisses it when the page
 * finishes.
 */
package com.c3733.sdk.core.pay.view;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.c3733.sdk.core.util.LoadingDialog;

final class RechargeHelpViewClient extends WebViewClient {
	private RechargeHelpView view;

	RechargeHelpViewClient(RechargeHelpView view) {
		this.view = view;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		LoadingDialog.dismiss();
		super.onPageFinished(view, url);
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		// this.view is the help view; the parameter named view is the WebView itself.
		LoadingDialog.show(this.view.getContext(), "加载中...");
		super.onPageStarted(view, url, favicon);
	}
}
