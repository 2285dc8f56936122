/*
 * Both outcomes first close the loading dialog. Failure shows a toast, destroys the web view and
 * then dismisses the float dialog. Success loads owner.dialog.url again, as a GET when postData is
 * null and as a POST with that body otherwise.
 */
package com.c3733.sdk.core.widget;

import com.c3733.sdk.core.net.PageActions;
import com.c3733.sdk.core.util.LoadingDialog;
import com.c3733.sdk.utils.ToastUtil;

/**
 * 刷新会话的结果：成功时重新加载页面，失败时提示并关闭对话框
 */
final class RetryHandler implements PageActions {

	private WebViewLoader owner;

	RetryHandler(WebViewLoader owner) {
		this.owner = owner;
	}

	@Override
	public void onFailure() {
		LoadingDialog.dismiss();
		ToastUtil.showShortToast("请稍后再试");
		owner.dialog.webView.destroy();
		owner.dialog.floatDialog.dismiss();
	}

	@Override
	public void onSuccess() {
		LoadingDialog.dismiss();
		WebViewDialog dialog = owner.dialog;
		if (dialog.postData == null) {
			dialog.webView.loadUrl(dialog.url);
		} else {
			dialog.webView.postUrl(dialog.url, dialog.postData);
		}
	}
}
