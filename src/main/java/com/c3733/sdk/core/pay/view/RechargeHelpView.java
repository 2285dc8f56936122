/*
 * Shows the recharge description page from ApiUrls.getPayDesUrl in a full-size white WebView. The
 * page has no buttons of its own, so the click and listener hooks are empty and the menu is
 * hidden.
 */
package com.c3733.sdk.core.pay.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.c3733.sdk.core.net.ApiUrls;
import com.c3733.sdk.core.pay.PayController;

@SuppressLint("ResourceAsColor")
public final class RechargeHelpView extends PayBaseView {

	private WebView webView;

	public RechargeHelpView(PayController host, Context context) {
		super(host, context);
	}

	@Override
	protected final void initHeader(Context context) {
		setTitle("充值说明");
		hideMenu();
	}

	@Override
	protected final void bindListeners() {
	}

	@Override
	protected final void initView(Context context) {
		webView = new WebView(context);
		webView.setBackgroundColor(Color.WHITE);
		addView(webView, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));

		// The client has to be set before loadUrl so that the first page's start and finish drive
		// the loading dialog.
		webView.setWebViewClient(new RechargeHelpViewClient(this));

		webView.loadUrl(ApiUrls.getPayDesUrl());
	}

	@Override
	public final void onClick(View v) {
	}
}
