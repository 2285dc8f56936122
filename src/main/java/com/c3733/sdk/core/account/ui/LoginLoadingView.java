/*
 * Shows a spinning icon and a welcome line while an automatic login for a saved account waits to
 * run, and lets the user cancel it. showAccount stores the account and posts message 1 to
 * LoadingHandler with a two-second delay. When that message fires, the handler sends the login
 * request with an AutoLoginCallback, which reads the cancelled flag. Cancelling, through the
 * switch-account text or the Back key, removes any pending message, sets the flag, stops the
 * animation and asks the host LoginView to go back. initHeader starts the animation on the
 * loadingIcon that initView creates, so initView must run first.
 */
package com.c3733.sdk.core.account.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.c3733.sdk.core.login.LoginView;
import com.c3733.sdk.core.view.BaseView;
import com.c3733.sdk.core.account.Account;
import com.c3733.sdk.core.account.CoreHelper;
import com.c3733.sdk.core.image.ImageCache;
import com.c3733.sdk.core.theme.LoadingTheme;
import com.c3733.sdk.core.theme.ThemeManager;

@SuppressLint("ResourceAsColor")
public final class LoginLoadingView extends BaseView {
	
	private ImageView loadingIcon;
	private TextView loginText;
	private TextView welcomeText;
	private TextView switchAccountText;
	
	/**
	 * Package-private because LoadingHandler and AutoLoginCallback read these. Once set, cancelled
	 * stays true.
	 */
	boolean cancelled;
	/**
	 * Set in the constructor and used by cancelLogin to leave this page.
	 */
	LoginView host;
	/**
	 * Stored by showAccount before the delayed message is posted, so LoadingHandler finds it set
	 * when the message arrives.
	 */
	Account account;
	
	public LoginLoadingView(LoginView loginView, Context context) {
		super(context);
		host = loginView;
	}
	
	@Override
	protected final void initView(Context context) {
		final LoadingTheme style = ThemeManager.getInstance().loadingTheme;
    	
    	setBackgroundDrawable(CoreHelper.createRoundedDrawable(style.backgroundColor, dp2px(3)));
    	
    	LinearLayout layout = new LinearLayout(context);
    	layout.setOrientation(LinearLayout.HORIZONTAL);
    	layout.setGravity(Gravity.CENTER_VERTICAL);
    	// The 40dp row starts 5dp from the top and ends at 45dp, so the welcome text at 50dp
    	// leaves a 5dp gap below it.
    	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, dp2px(40));
    	params.addRule(RelativeLayout.CENTER_HORIZONTAL);
    	params.topMargin = dp2px(5);
    	addView(layout, params);
    	{
    		loadingIcon = new ImageView(context);
    		loadingIcon.setScaleType(ImageView.ScaleType.FIT_XY);
    		loadingIcon.setImageBitmap(ImageCache.loadBitmap("loading"));
    		LinearLayout.LayoutParams loadingParams = new LinearLayout.LayoutParams(dp2px(36),dp2px(36));
    		layout.addView(loadingIcon, loadingParams);
    		
    		loginText = new TextView(context);
    		loginText.setTextColor(style.loadingTextColor);
    		loginText.setTextSize(15);
    		loginText.setText("正在登录");
    		LinearLayout.LayoutParams loginParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
    		loginParams.leftMargin = dp2px(5);
    		layout.addView(loginText, loginParams);
    	}
    	
    	welcomeText = new TextView(context);
    	// The id gives the divider and the switch row an anchor for their BELOW rules.
    	welcomeText.setId(4642);
    	welcomeText.setTextSize(15);
    	welcomeText.setTextColor(style.welcomeTextColor);
    	welcomeText.setText(",欢迎回来");
    	RelativeLayout.LayoutParams welcomeParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
    	welcomeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    	welcomeParams.topMargin = dp2px(50);
    	addView(welcomeText, welcomeParams);
    	
    	View divider = new View(context);
    	divider.setBackgroundColor(style.dividerColor);
    	RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,dp2px(1));
    	dividerParams.addRule(RelativeLayout.BELOW, welcomeText.getId());
    	dividerParams.topMargin = dp2px(5);
    	addView(divider, dividerParams);
    	
    	switchAccountText = new TextView(context);
    	switchAccountText.setTextSize(15);
    	switchAccountText.setTextColor(style.switchTextColor);
    	switchAccountText.setText("切换账号");
    	switchAccountText.setGravity(Gravity.CENTER);
    	RelativeLayout.LayoutParams switchAccountParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,dp2px(40));
    	// This row uses the same anchor and 5dp margin as the divider, so the 1dp divider runs
    	// along the top edge of this 40dp row.
    	switchAccountParams.addRule(RelativeLayout.BELOW, welcomeText.getId());
    	switchAccountParams.topMargin = dp2px(5);
    	addView(switchAccountText, switchAccountParams);
	}
	
	@Override
	protected final void initHeader(Context context) {
		// The rotation goes 0 to 359 rather than 360, so the restart does not show the same angle
		// twice. It repeats without end, at one turn per second.
		Animation anim = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setInterpolator(new LinearInterpolator());
		anim.setRepeatCount(Animation.INFINITE);
		anim.setRepeatMode(Animation.RESTART);
		anim.setDuration(1000);
		loadingIcon.startAnimation(anim);
	}
	
	@Override
	protected final void bindListeners() {
		switchAccountText.setOnClickListener(this);
	}

	/**
	 * A field initializer runs only after super(context) returns, so the handler cannot be used
	 * from code that runs inside the super constructor. It is first needed in showAccount.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new LoadingHandler(this);
	
	public final void showAccount(Account account) {
		// An account missing either its name or its password cancels at once and goes back,
		// without being stored and without any message being posted. The account itself must be
		// non-null.
		if (TextUtils.isEmpty(account.userName) || TextUtils.isEmpty(account.password)) {
			cancelLogin();
			return;
		}
		this.account = account; 
		Message message = handler.obtainMessage();
        message.what = 1;
        // The two-second delay is the window in which switch account or Back can cancel before any
        // request goes out.
        handler.sendMessageDelayed(message, 2000);
        
        // Replaces the suffix-only text set in initView with the same text led by the user name.
        welcomeText.setText(account.userName + ",欢迎回来");
	}
	
	public final void cancelLogin() {
		// Removing message 1 stops a login that has not been sent yet. The cancelled flag makes
		// AutoLoginCallback ignore a response or failure already on its way.
		handler.removeMessages(1);
		cancelled = true;
		loadingIcon.clearAnimation();
		host.onBackPressed();
	}
	
	@Override
	public final void onClick(View v) {
		if (v == switchAccountText)
			cancelLogin();
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the down event of Back cancels and is consumed. Every other key returns false, so
		// it is not treated as handled here.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			cancelLogin();
			return true;
		}
		return false;
	}
}
