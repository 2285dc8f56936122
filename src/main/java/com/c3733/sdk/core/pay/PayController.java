/*
 * Runs one payment from the order to the close of the payment screens. start shows a loading
 * dialog and requests the order; OrderCallback then calls showRechargeView, and bridge calls and
 * buttons add coin, card, record or help pages. Every page goes through showPage, which pushes it
 * onto a PageStack drawn into one container inside a full-screen dialog. Back keys and back
 * buttons end in goBack, which pops a page, or on the first page reports a cancel and closes.
 * payParams is shared with the bridge and the callbacks, which fill in the token, type and order
 * id.
 */
package com.c3733.sdk.core.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.c3733.sdk.core.CoreApi;
import com.c3733.sdk.core.net.PayApi;
import com.c3733.sdk.core.pay.view.CoinPayView;
import com.c3733.sdk.core.pay.view.RechargeHelpView;
import com.c3733.sdk.core.pay.view.RechargeRecordView;
import com.c3733.sdk.core.pay.view.RechargeWebView;
import com.c3733.sdk.core.pay.view.ShengFuCardPayView;
import com.c3733.sdk.core.util.LoadingDialog;
import com.c3733.sdk.core.util.PageStack;
import com.c3733.sdk.params.PayParams;

/**
 * Runs one payment: makes the order, then shows the pay pages one at a time, full screen, in a
 * dialog over the game. The pages form a stack; the top one is shown.
 */
public final class PayController implements DialogInterface.OnKeyListener {
	/**
	 * Filled in stages: the game's order data, then order_id from OrderCallback, then pay_token
	 * and pay_type from the bridge.
	 */
	public PayParams payParams;
	private Activity activity;
	/**
	 * Created on the first showPage and kept after close, so a later page reuses the same dialog
	 * and container.
	 */
	private Dialog dialog;
	private FrameLayout container;
	private PageStack pages;
	/**
	 * Kept as a field so that PayUrlCallback can load third-party pay addresses into it.
	 */
	RechargeWebView rechargeView;	// 收银台，第一页

	public PayController(Activity activity, PayParams params) {
		this.activity = activity;
		this.payParams = params;
		container = new FrameLayout(activity);
		pages = new PageStack(container);
	}

	/**
	 * 下单，成功后由 OrderCallback 打开收银台
	 */
	public void start() {
		LoadingDialog.show(activity, null);
		PayApi.requestPay(payParams, new OrderCallback(this));
	}

	void showRechargeView() {
		rechargeView = new RechargeWebView(this, activity);
		showPage(rechargeView);
		// submitOrder runs after showPage, so the view is already in the dialog when it starts
		// loading.
		rechargeView.submitOrder();
	}

	void showCoinPayView(boolean gameCoin) {
		CoinPayView view = new CoinPayView(this, activity);
		showPage(view);
		if (gameCoin) {
			view.switchToGameCoin();
		} else {
			view.switchToPlatformCoin();
		}
	}

	void showCardPayView() {
		showPage(new ShengFuCardPayView(this, activity));
	}

	public void showRecordView() {
		showPage(new RechargeRecordView(this, activity));
	}

	public void showHelpView() {
		showPage(new RechargeHelpView(this, activity));
	}

	private void showPage(View page) {
		if (dialog == null) {
			dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
			// The dialog cannot be cancelled, so a back press reaches onKey and goBack, which
			// reports a cancel, instead of closing the dialog silently.
			dialog.setCancelable(false);
			dialog.setOnKeyListener(this);
			dialog.setContentView(container);
		}
		pages.push(page);
		dialog.show();
	}

	/**
	 * 返回上一页；已是第一页时通知取消支付并关闭
	 */
	public void goBack() {
		// With only the cashier left, canPop is false, so a back press there cancels the whole
		// payment.
		if (pages.canPop()) {
			pages.pop(null, null);
		} else {
			CoreApi.payCancel();
			close();
		}
	}

	/**
	 * 关闭支付界面，调用者已通知支付结果
	 */
	public void close() {
		// Clearing the stack also empties the container, so a dialog that is shown again starts
		// with no stale page.
		pages.clear();
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// The top page gets the key first; if it handles the key, for example by going back in web
		// history, the dialog does nothing more.
		if (pages.peek() != null && pages.peek().onKeyDown(keyCode, event)) {
			return true;
		}
		// Only the down event goes back, so one press leaves one page. The up event returns false,
		// and because the dialog is not cancelable it does not close the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			goBack();
			return true;
		}
		return false;
	}
}
