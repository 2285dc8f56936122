/*
 * Hosts the web cashier. A JavaScript-enabled WebView exposes a JavaScriptInterface as "client",
 * posts the signed order to the float pay URL and routes links through RechargeWebViewClient.
 * Links that leave the view come back to openUri, which starts another app. The header back button
 * and the back key both go through goBack, and the menu items open the record or help view on the
 * pay host.
 */
package com.c3733.sdk.core.pay.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.c3733.sdk.core.util.LogUtil;
import com.c3733.sdk.core.net.ApiUrls;
import com.c3733.sdk.core.pay.JavaScriptInterface;
import com.c3733.sdk.core.pay.PayController;
import com.c3733.sdk.core.account.CoreHelper;
import com.c3733.sdk.core.widget.MenuItem;
import com.c3733.sdk.utils.ToastUtil;

import java.net.URISyntaxException;

@SuppressLint("ResourceAsColor")
public final class RechargeWebView extends PayBaseView {

	WebView webView;
	/**
	 * Created on the thread that constructs the view, so goBack's tasks run on that thread's
	 * looper.
	 */
	private Handler handler = new Handler();

	public RechargeWebView(PayController host, Context context) {
		super(host, context);
		// This runs after super returns, so webView must already exist by then; the bridge
		// receives the pay host and this WebView.
		webView.addJavascriptInterface(new JavaScriptInterface(host, webView), "client");
	}

	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	@Override
	protected final void initView(Context context) {
		setBackgroundColor(Color.WHITE);
		webView = new WebView(context);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);

		webSettings.setLoadWithOverviewMode(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		webView.clearCache(true);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		addView(webView, lp);
	}

	@Override
	protected final void bindListeners() {
		webView.setWebViewClient(new RechargeWebViewClient(this));
	}

	public final void loadPageUrl(String url) {
		webView.loadUrl(url);
	}

	public final void submitOrder() {
		String payParamsStr = CoreHelper
				.buildSignedQuery(payHost.payParams.order_id);
		// The signed query string becomes the POST body, encoded in the platform default charset.
		webView.postUrl(ApiUrls.getFloatPayUrl(), payParamsStr.getBytes());
	}

	@Override
	public final void onClick(View v) {
	}

	@Override
	protected final void initHeader(Context context) {
		// These ids must match the cases in onMenuClicked.
		addMenuItem(new MenuItem(43690, "充值记录"));
		addMenuItem(new MenuItem(48059, "充值说明"));
	}

	@Override
	public final boolean onBackClicked(View v) {
		goBack();
		return true;
	}
	
	private void goBack()
	{
		LogUtil.debug("back");
		// Posted rather than run inline, so the back step runs only after the current click or key
		// dispatch finishes.
		handler.post(new GoBackTask(this));
	}

	public final void openUri(String url) {
		try {
			LogUtil.info("open url", url);
			//若url以intent:开始，是打开其他程序的协议
			Intent intent = Intent.parseUri(url, 0);
			// With the component and selector cleared and BROWSABLE added, only activities that
			// accept browser-launched intents can match, never a class named inside the URL.
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			intent.setComponent(null);
			intent.setSelector(null);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getContext().startActivity(intent);
		} catch (URISyntaxException e) {
			ToastUtil.showShortToast("uri解析失败");
			LogUtil.error(e);
		} catch (Exception ex) {
			ToastUtil.showShortToast("未找到相关应用");
			LogUtil.error(ex);
		}
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the down event of a back press is consumed; other keys fall through.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			goBack();
			return true;
		}
		return false;
	}

	@Override
	public final void onMenuClicked(int menuId) {
		switch (menuId) {
		case 43690:
			payHost.showRecordView();
			break;
		case 48059:
			payHost.showHelpView();
			break;
		}
	}
}
