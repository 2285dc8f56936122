/*
 * Builds the account-security prompt that LoginView pushes after a successful login by an account
 * with no bound phone. It lays out a title, a message and two stacked buttons in a fixed-width
 * card. The bind button opens a web panel for binding a phone. Either button, or the back key,
 * closes the whole login dialog through LoginView.dismiss.
 */
package com.c3733.sdk.core.account.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.c3733.sdk.core.account.CoreHelper;
import com.c3733.sdk.core.floatview.WebPanel;
import com.c3733.sdk.core.login.LoginView;
import com.c3733.sdk.core.net.JsonResponse;
import com.c3733.sdk.core.theme.ThemeManager;
import com.c3733.sdk.core.theme.TipDialogTheme;
import com.c3733.sdk.core.view.BaseView;

@SuppressLint("ResourceAsColor")
public final class SecurityTipView extends BaseView {
    private LoginView loginView;

    private TextView titleView;

    private TextView messageView;

    private Button bindButton;
    private Button laterButton;

    public SecurityTipView(LoginView loginView, Context context) {
        super(context);

        this.loginView = loginView;
    }

    /**
     * Uses the buttons that initView creates, so it needs initView to have run first. With this
     * view as the listener, both clicks arrive in onClick.
     */
    @Override
    protected void bindListeners() {
        bindButton.setOnClickListener(this);
        laterButton.setOnClickListener(this);
    }

    @Override
    protected void initView(Context context) {
        TipDialogTheme theme = ThemeManager.getInstance().tipDialogTheme;

        // Fixes the card at 260dip wide, centred in a FrameLayout parent. The 40dip bottom padding
        // leaves room under the last button.
        FrameLayout.LayoutParams svParams = new FrameLayout.LayoutParams(
                dip(260), LayoutParams.WRAP_CONTENT);
        svParams.gravity = Gravity.CENTER;
        this.setLayoutParams(svParams);
        this.setBackgroundDrawable(CoreHelper.createRoundedDrawable(theme.backgroundColor, dip(3)));
        this.setPadding(dip(20), dip(15), dip(20), dip(40));

        titleView = new TextView(context);
        // Ids 0x1001 to 0x1003 let each later view be placed BELOW the one before it. laterButton
        // needs no id because nothing is laid out under it.
        titleView.setId(0x1000 + 1);
        titleView.setTextColor(theme.titleColor);
        titleView.setTextSize(24);
        titleView.setText("账号安全提示");
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        this.addView(titleView, params);

        messageView = new TextView(context);
        messageView.setId(0x1000 + 2);
        messageView.setTextColor(theme.messageColor);
        messageView.setTextSize(16);
        // Adds 5dip between lines on top of normal spacing, since the multiplier is 1.
        messageView.setLineSpacing(dip(5), 1);
        messageView.setText("您当前的帐号安全性较低,请尽快将您的帐号关联手机,关联帐号后即可使用手机找回帐号和密码");
        params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, titleView.getId());
        params.topMargin = dip(30);
        this.addView(messageView, params);

        bindButton = new Button(context);
        bindButton.setPadding(0, 0, 0, 0);
        bindButton.setGravity(Gravity.CENTER);
        bindButton.setId(0x1000 + 3);
        bindButton.setTextColor(theme.confirmTextColor);
        bindButton.setTextSize(14);
        bindButton.setText("现在关联");
        bindButton.setBackgroundDrawable(CoreHelper.createStateDrawable(context, theme.confirmNormalColor, theme
                .confirmPressedColor));
        // Both buttons are 140dip by 36dip, centred, each 20dip under the view above it.
        params = new RelativeLayout.LayoutParams(dip(140), dip(36));
        params.addRule(RelativeLayout.BELOW, messageView.getId());
        params.topMargin = dip(20);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        this.addView(bindButton, params);

        laterButton = new Button(context);
        laterButton.setPadding(0, 0, 0, 0);
        laterButton.setGravity(Gravity.CENTER);
        laterButton.setTextColor(theme.cancelTextColor);
        laterButton.setText("以后再说");
        laterButton.setTextSize(14);
        laterButton.setBackgroundDrawable(CoreHelper.createStateDrawable(context, theme.cancelNormalColor, theme
                .cancelPressedColor));
        params = new RelativeLayout.LayoutParams(dip(140), dip(36));
        params.addRule(RelativeLayout.BELOW, bindButton.getId());
        params.topMargin = dip(20);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        this.addView(laterButton, params);

    }

    @Override
    protected void initData(Context context) {
    }

    /**
     * A bind tap first opens a WebPanel that POSTs CoreHelper's query bytes to the bind-mobile
     * URL. It then falls through to dismiss, so the login dialog closes whether the user binds now
     * or later.
     */
    @Override
    public void onClick(View v) {
        if (v == bindButton) {
            WebPanel wp = new WebPanel(getContext());
            wp.setTitle("绑定手机");
            String url = JsonResponse.getBindMobileUrl();
            wp.postUrl(url, CoreHelper.buildQueryBytes());
            wp.show();
        }
        loginView.dismiss();
    }

    /**
     * LoginView.onKey offers keys to the top page first. Consuming the back key-down here closes
     * the dialog instead of popping back to the page underneath. Key-up events return false, and
     * LoginView ignores those too.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    loginView.dismiss();
                    consumed = true;
                }
                break;
        }
        return consumed;
    }
}
