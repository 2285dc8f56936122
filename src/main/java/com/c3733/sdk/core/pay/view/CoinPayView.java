/*
 * Builds one pay screen that spends either platform coins or game coins, with useGameCoin choosing
 * the mode. switchToPlatformCoin or switchToGameCoin must run after construction, because each one
 * fills in the amount, balance label and rate hint and then asks the server for the matching
 * balance; until one runs, the amount stays blank and the balance reads 0. Balance replies come
 * back through BalanceLoadCallback or BalanceRefreshCallback, which write balance and balanceValue
 * directly. The pay button sends the order through PayApi with a callback that reports the result
 * and closes the host. Every request shows the loading dialog, and each callback dismisses it.
 */
package com.c3733.sdk.core.pay.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.c3733.sdk.core.CoreApi;
import com.c3733.sdk.core.account.CoreHelper;
import com.c3733.sdk.core.account.SdkParam;
import com.c3733.sdk.core.util.LoadingDialog;
import com.c3733.sdk.core.net.PayApi;
import com.c3733.sdk.core.pay.PayController;

@SuppressLint("ResourceAsColor")
public final class CoinPayView extends PayBaseView {
	private TextView labelAccount;
	private TextView accountValue;
	private TextView labelAmount;
	private TextView amountValue;
	private TextView labelBalance;
	/**
	 * Package-visible so the balance callbacks can write the fetched balance straight into it.
	 */
	TextView balanceValue;
	private TextView rateHint;
	private Button refreshButton;
	private Button payButton;
	/**
	 * Decides both which balance the refresh button loads and which pay request the pay button
	 * sends; only the two switch methods set it.
	 */
	private boolean useGameCoin = false;
	/**
	 * The last balance string from the server, kept as text and never parsed.
	 */
	String balance;

	public CoinPayView(PayController host, Context context) {
		super(host, context);
	}

	/**
	 * Used in game-coin mode; BalanceRefreshCallback dismisses the dialog shown here on every
	 * outcome.
	 */
	private void loadGameCoinBalance() {
		LoadingDialog.show(getContext(), null);
		PayApi.requestGetMoney(new BalanceRefreshCallback(this));
	}

	/**
	 * Platform-coin counterpart, answered by BalanceLoadCallback.
	 */
	private void loadPlatformBalance() {
		LoadingDialog.show(getContext(), null);
		PayApi.requestGetPtb(new BalanceLoadCallback(this));
	}

	@Override
	protected final void bindListeners() {
		// Both buttons report to onClick, which tells them apart by identity.
		refreshButton.setOnClickListener(this);
		payButton.setOnClickListener(this);
	}

	@Override
	protected final void initView(Context context) {
		setBackgroundColor(Color.WHITE);
		setPadding(dp(20), dp(20), dp(20), dp(20));

		labelAccount = new TextView(context);
		// A view needs an id before RelativeLayout rules can point at it; accountValue is placed
		// RIGHT_OF this label.
		labelAccount.setId(4378);
		labelAccount.setTextColor(0xff767575);
		labelAccount.setTextSize(18);
		labelAccount.setText("充值账号：");
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		addView(labelAccount, lp);

		accountValue = new TextView(context);
		accountValue.setTextSize(18);
		accountValue.setTextColor(0xff767575);
		accountValue.setText(CoreApi.getUserInfo().userName);
		accountValue.setSingleLine();
		accountValue.setEllipsize(TextUtils.TruncateAt.END);
		lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.RIGHT_OF, labelAccount.getId());
		addView(accountValue, lp);

		labelAmount = new TextView(context);
		labelAmount.setId(4379);
		labelAmount.setTextColor(0xff767575);
		labelAmount.setTextSize(18);
		labelAmount.setText("充值金额：");
		lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.BELOW, labelAccount.getId());
		lp.topMargin = dp(10);
		addView(labelAmount, lp);

		amountValue = new TextView(context);
		amountValue.setPadding(dp(5), 0, dp(5), 0);
		amountValue.setTextSize(18);
		amountValue.setTextColor(0xffff6905);
		lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.RIGHT_OF, labelAmount.getId());
		// Baseline alignment keeps the orange amount on the same text line as its label despite
		// the amount's side padding.
		lp.addRule(RelativeLayout.ALIGN_BASELINE, labelAmount.getId());
		addView(amountValue, lp);

		View divider = new View(context);
		divider.setBackgroundColor(0xffcccccc);
		lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dp(0.5f));
		lp.addRule(RelativeLayout.BELOW, labelAmount.getId());
		lp.topMargin = dp(10);
		addView(divider, lp);

		// Inner layout that groups the balance row, rate hint and refresh button in a fixed 70dp
		// band; the lower divider anchors BELOW its id.
		RelativeLayout layout = new RelativeLayout(context);
		layout.setId(2748);
		layout.setPadding(0, dp(10), 0, dp(10));
		lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dp(70));
		lp.addRule(RelativeLayout.BELOW, labelAmount.getId());
		lp.topMargin = dp(10);
		addView(layout, lp);

		labelBalance = new TextView(context);
		labelBalance.setId(4380);
		labelBalance.setTextSize(18);
		labelBalance.setTextColor(0xff767575);
		labelBalance.setText("平台币余额");
		lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layout.addView(labelBalance, lp);

		balanceValue = new TextView(context);
		balanceValue.setTextSize(18);
		balanceValue.setTextColor(0xffff6905);
		// Shown until a balance reply arrives.
		balanceValue.setText("0");
		lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.RIGHT_OF, labelBalance.getId());
		lp.leftMargin = dp(10);
		layout.addView(balanceValue, lp);

		rateHint = new TextView(context);
		rateHint.setTextSize(14);
		rateHint.setTextColor(0xff9a9a9a);
		// %d requires platformCoinRate to be an integer type, or String.format throws; the switch
		// methods rewrite this text later.
		rateHint.setText(String.format("1人民币=%d平台币", CoreApi.getSDKParam().platformCoinRate));
		lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layout.addView(rateHint, lp);

		refreshButton = new Button(context);
		refreshButton.setPadding(0, 0, 0, 0);
		refreshButton.setTextSize(14);
		refreshButton.setTextColor(0xffffffff);
		refreshButton.setText("刷新");
		refreshButton.setGravity(Gravity.CENTER);
		refreshButton.setBackgroundDrawable(CoreHelper
				.createButtonBackground(context));
		lp = new RelativeLayout.LayoutParams(dp(60), dp(30));
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		layout.addView(refreshButton, lp);

		divider = new View(context);
		divider.setBackgroundColor(0xffcccccc);
		lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dp(0.5f));
		lp.addRule(RelativeLayout.BELOW, layout.getId());
		lp.topMargin = dp(10);
		addView(divider, lp);

		payButton = new Button(context);
		payButton.setPadding(0, 0, 0, 0);
		payButton.setTextSize(16);
		payButton.setGravity(Gravity.CENTER);
		payButton.setTextColor(0xffffffff);
		payButton.setText("立即付款");
		payButton.setBackground(CoreHelper.createButtonBackground(context));
		lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dp(40));
		// Pinned to the bottom of this view, independent of the rows above it.
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp.leftMargin = dp(10);
		lp.rightMargin = dp(10);
		lp.bottomMargin = dp(10);
		addView(payButton, lp);
	}

	/**
	 * Moves the screen to game-coin mode: the amount shows the yuan amount, then in parentheses
	 * the result of CoreHelper.multiply on that amount and gameCoinRate, and then the game-coin
	 * balance is requested.
	 */
	public final void switchToGameCoin() {
		SdkParam param = CoreApi.getSDKParam();
		setTitle("游戏币支付");
		useGameCoin = true;
		amountValue.setText(payHost.payParams.amount + "元("
				+ CoreHelper.multiply(payHost.payParams.amount, param.gameCoinRate)
				+ "游戏币)");
		labelBalance.setText("游戏币余额");
		rateHint.setText(String.format("1人民币=%d游戏币", param.gameCoinRate));
		loadGameCoinBalance();
	}

	@Override
	protected final void initHeader(Context context) {
		// The coin screen shows no menu; whichever switch method runs next replaces this title.
		hideMenu();
		setTitle("平台币支付");
	}

	/**
	 * Mirror of switchToGameCoin using platformCoinRate and the platform balance; since it clears
	 * useGameCoin, it is also the way back from game-coin mode.
	 */
	public final void switchToPlatformCoin() {
		SdkParam param = CoreApi.getSDKParam();
		setTitle("平台币支付");
		useGameCoin = false;
		amountValue.setText(payHost.payParams.amount + "元("
				+ CoreHelper.multiply(payHost.payParams.amount, param.platformCoinRate)
				+ "平台币)");
		labelBalance.setText("平台币余额");
		rateHint.setText(String.format("1人民币=%d平台币", param.platformCoinRate));
		loadPlatformBalance();
	}

	@Override
	public final void onClick(View v) {
		if (v == refreshButton) {
			if (useGameCoin) {
				loadGameCoinBalance();
			} else {
				loadPlatformBalance();
			}
		} else if (v == payButton) {
			if (useGameCoin) {
				LoadingDialog.show(getContext(), null);
				// The callback holds this view so that, on success, it can close payHost.
				PayApi.requestGamePay(payHost.payParams,
						new GameCoinPayCallback(this));
			} else {
				LoadingDialog.show(getContext(), "正在支付...");
				PayApi.requestPtbPay(payHost.payParams,
						new PlatformCoinPayCallback(this));
			}
		}
	}
}
