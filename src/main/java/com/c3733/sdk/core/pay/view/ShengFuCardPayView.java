/*
 * Runs a card payment through a web cashier. Construction places the order with
 * PayApi.requestShengPay under a loading dialog. postOrder turns the returned JSON into a form
 * body and posts it to ApiUrls.cashierUrl, or sends the host back when nothing usable came back.
 * The page then talks back through the bridge named "back_game" to report the result and return to
 * the game, copy text, open outside links, or have the order verified.
 */
package com.c3733.sdk.core.pay.view;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.c3733.sdk.core.CoreApi;
import com.c3733.sdk.core.util.LoadingDialog;
import com.c3733.sdk.core.util.LogUtil;
import com.c3733.sdk.core.util.ShowLoadingRunnable;
import com.c3733.sdk.core.net.ApiUrls;
import com.c3733.sdk.core.net.PayApi;
import com.c3733.sdk.core.pay.PayController;
import com.c3733.sdk.core.pay.PayPageTask;
import com.c3733.sdk.utils.ToastUtil;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
public class ShengFuCardPayView extends PayBaseView {
	WebView webView;

	public ShengFuCardPayView(PayController host, Context context) {
		super(host, context);
		LoadingDialog.show(getContext(), null);
		// The callback receives this view; postOrder is static and takes the view as an explicit
		// argument.
		PayApi.requestShengPay(payHost.payParams,
				new PlaceOrderCallback(this));
	}

	@Override
	protected final void initHeader(Context context) {
		setTitle("收银台");
		hideMenu();
	}

	@Override
	protected final void initView(Context context) {
		webView = new WebView(context);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);

		webSettings.setLoadWithOverviewMode(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		// Exposes this object's @JavascriptInterface methods to page scripts under the name
		// back_game.
		webView.addJavascriptInterface(this, "back_game");
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		addView(webView, lp);
	}

	@Override
	protected final void bindListeners() {
		webView.setWebViewClient(new CardPayWebClient(this));
	}

	@Override
	public void onClick(View v) {
	}

	void loadPayUrl(String url) {
		webView.loadUrl(url);
	}
	
    void openSchemeUrl(final String url)
    {
        try
        {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        }
        catch(Exception ex)
        {
        	ToastUtil.showShortToast("未找到相关应用");
        	LogUtil.error(ex);
        }
    }

	/**
	 * 将下单返回的参数拼接为表单参数并提交，"or"字段只打印不提交
	 */
	static void postOrder(ShengFuCardPayView view, String json) {
		StringBuffer buffer = new StringBuffer();
		String postData;
		try {
			JSONObject object = new JSONObject(json);
			Iterator<String> keys = object.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				if ("or".equals(key)) {
					Log.e("签名原文", "" + object.getString(key));
				} else {
					String value = object.getString(key);
					// For {"id":"7","or":"x","sum":"10"} the body becomes id=7&sum=10, in iterator
					// order, with "or" left out; getString also accepts non-string values as text.
					buffer.append(key).append("=").append(value).append("&");
				}
			}
			// Drops the trailing &; an object with no fields other than "or" gives null instead.
			postData = buffer.length() == 0 ? null : buffer.substring(0, buffer.length() - 1);
		} catch (JSONException e) {
			LogUtil.error(e);
			postData = null;
		}
		// Malformed JSON and an empty body both end here: the user sees the failure toast and the
		// host goes back.
		if (TextUtils.isEmpty(postData)) {
			ToastUtil.showShortToast("下单失败");
			view.payHost.goBack();
		} else {
			view.webView.postUrl(ApiUrls.cashierUrl, postData.getBytes());
		}
	}

	/**
	 * 提供给JS的方法 回到游戏
	 */
	@JavascriptInterface
	public void goToGame() {
		CoreApi.paySuccess("支付成功");
		// Bridge calls arrive off the UI thread, so the page task is posted to the WebView's
		// thread.
		webView.post(new PayPageTask(payHost, 0));
	}

	@JavascriptInterface
	public void goToGame(int result) {
		// 1 means success; any other value, including 0, is reported as a failure before returning
		// to the game.
		if (result == 1) {
			CoreApi.paySuccess("支付成功");
		} else {
			CoreApi.payError("支付失败");
		}
		webView.post(new PayPageTask(payHost, 0));
	}

	/**
	 * 提供给JS的方法 复制内容到剪贴板
	 */
	@JavascriptInterface
	public void goToGift(String text) {

		// From API 12 on, the android.content clipboard takes ClipData; older systems use the
		// text-only android.text clipboard.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			ClipboardManager clipboard = (ClipboardManager) getContext()
					.getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText("simple text", text);
			clipboard.setPrimaryClip(clip);
			ToastUtil.showLongToast("复制成功，请尽快使用");
		} else {
			android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getContext()
					.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(text);
			ToastUtil.showLongToast("复制成功，请尽快使用");
		}
	}

	/**
	 * 提供给JS的方法 跳转浏览器
	 */
	@JavascriptInterface
	public void loadUrlToBrowse(String url) {
		openSchemeUrl(url);
	}

	/**
	 * 验证订单
	 */
	@JavascriptInterface
	public void verifyOrder() {
		// With no order id there is nothing to query, so this behaves exactly like goToGame:
		// success is reported and the page task is posted.
		if (TextUtils.isEmpty(payHost.payParams.order_id)) {
			goToGame();
		} else {
			// The loading dialog is posted to the UI thread for the same reason as the page task.
			webView.post(new ShowLoadingRunnable(getContext(), null));
			PayApi.requestQueryOrder(payHost.payParams, new ShengFuPayCallback(this));
		}

	}

}
