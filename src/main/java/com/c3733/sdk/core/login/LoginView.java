/*
 * Runs the login flow in a non-cancelable dialog whose centred container holds a PageStack. The
 * account login page sits at the bottom, with auto-login loading, register pages or the security
 * tip pushed on top. Pages call back here to switch pages, share strings through the cache map and
 * report success via onLoginSuccess. That method saves the account, notifies the listener and then
 * either closes the dialog or shows the bind tip. Keys reach the top page first, then fall back to
 * popping or cancelling.
 */
package com.c3733.sdk.core.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.c3733.sdk.GameSDK;
import com.c3733.sdk.core.CoreApi;
import com.c3733.sdk.core.account.Account;
import com.c3733.sdk.core.account.CoreHelper;
import com.c3733.sdk.core.floatview.WebPanel;
import com.c3733.sdk.core.account.ui.LoginLoadingView;
import com.c3733.sdk.core.account.ui.QuickRegisterView;
import com.c3733.sdk.core.account.ui.RegisterView;
import com.c3733.sdk.core.account.ui.SecurityTipView;
import com.c3733.sdk.core.net.UrlHelper;
import com.c3733.sdk.core.util.AccountStore;
import com.c3733.sdk.core.util.LogUtil;
import com.c3733.sdk.core.util.PageStack;
import com.c3733.sdk.listener.LoginCallback;
import com.c3733.sdk.listener.OnLoginListener;
import com.c3733.sdk.utils.PreferenceHelper;

import java.util.HashMap;

public final class LoginView extends FrameLayout implements DialogInterface.OnKeyListener {
    private ViewGroup container;
    private PageStack pageStack;
    private LruCache<String, View> viewCache;
    private Dialog dialog;
    private OnLoginListener loginListener;
    /**
     * A string store shared by pages for the life of this view. setCache overwrites an existing
     * key.
     */
    private HashMap<String, String> cache;

    /**
     * @param context activity上下文对象
     */
    public LoginView(Context context) {
        super(context);

        cache = new HashMap<String, String>();

        // The cast throws ClassCastException unless the context is an Activity.
        final Activity activity = (Activity) context;
        activity.setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        // LruCache counts entries here, so it holds up to 512 views. Only the two register pages
        // are ever put in it.
        viewCache = new LruCache<String, View>(512);

        container = new FrameLayout(context);
        container.setPadding(0, 0, 0, 0);
        int min = Math.min(context.getResources().getDisplayMetrics().widthPixels, context
                .getResources().getDisplayMetrics().heightPixels);
        // Sets the width to about 86% of the shorter screen side, so it fits either orientation.
        // For example, a 1000 px side gives 861 px. A zero result is raised to 1 px.
        int w = (int) (min * 0.8611111f);
        if (w <= 0) {
            w = 1;
        }
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(w,
                LayoutParams.WRAP_CONTENT);
        frameParams.gravity = Gravity.CENTER;
        this.addView(container, frameParams);

        pageStack = new PageStack(container);

        com.c3733.sdk.core.account.ui.LoginView loginPage = new com.c3733.sdk.core.account.ui.LoginView(this, context);
        pageStack.push(loginPage);

        Account account = readSavedAccount();

        // 本地保存了账号且网络可用时自动登录
        if (account != null && CoreHelper.isNetworkAvailable(context)) {
            LogUtil.debug("QuickLogin", "user name：" + account.userName);
            // The loading page goes above the login page, so backing out of auto-login pops to
            // manual login.
            LoginLoadingView loadingView = new LoginLoadingView(this, context);
            pageStack.push(loadingView);
            loadingView.showAccount(account);
        }
    }

    /**
     * Creates a register page on its first request and afterwards pushes the same instance again.
     * Only the QuickRegisterView and RegisterView class names are recognised.
     */
    private View getOrCreateView(String name) {
        View view = viewCache.get(name);
        if (view == null) {
            if (name.equals(QuickRegisterView.class.getName())) {
                view = new QuickRegisterView(this, getContext());
            } else if (name.equals(RegisterView.class.getName())) {
                view = new RegisterView(this, getContext());
            }
            viewCache.put(name, view);
        }

        return view;
    }

    /**
     * 设置登录监听
     *
     * @param loginListener 监听器
     * @return 链式调用
     */
    public LoginView setLoginListener(OnLoginListener loginListener) {
        this.loginListener = loginListener;
        return this;
    }

    public String getCache(String key) {
        LogUtil.debug("getCache", key);
        return cache.get(key);
    }

    public void setCache(String key, String value) {
        LogUtil.debug("setCache", "key=" + key + ";value=" + value);
        cache.put(key, value);
    }

    /**
     * 显示登录界面
     */
    public void show() {
        if (null == dialog) {
            dialog = new AlertDialog.Builder(getContext()).create();
            dialog.setCancelable(false);
            dialog.setOnKeyListener(this);
            dialog.show();
            // setContentView and the window flags follow the first show. Clearing
            // FLAG_ALT_FOCUSABLE_IM lets text fields in an AlertDialog window raise the soft
            // keyboard, which is then requested visible.
            dialog.setContentView(this, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT));
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            dialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dialog.getWindow().setGravity(Gravity.CENTER);
        } else {
            dialog.show();
        }
    }

    /**
     * Stores the account and the auto-login credentials before telling CoreApi and the listener.
     * The listener receives only the member id and the token.
     */
    public void onLoginSuccess(Account account) {
        // 保存账号信息
        AccountStore.addAccount(account);
        AccountStore.save(getContext());

        PreferenceHelper.write(getContext(), "sdk_config", "username", account.userName);
        PreferenceHelper.write(getContext(), "sdk_config", "pwd", account.password);
        CoreApi.loginSuccess(account);
        CoreApi.showFloat();

        if (loginListener != null) {
            LoginCallback callback = new LoginCallback();
            callback.mem_id = account.memberId;
            callback.user_token = account.userToken;

            loginListener.loginSuccess(callback);
        }

        if (account.binded) {
            dismiss();
        } else {
            // login_count cycles 0, 1, 2, 0, so an unbound account sees the tip on every third
            // login. A count of 0 shows the tip and stores 1; the next two logins just close and
            // store 2, then 0. Bound accounts never change the count.
            int count = PreferenceHelper.readInt(getContext(), "sdk_config", "login_count", 0);
            if (count == 0) {
                LogUtil.debug("showBindTip");
                SecurityTipView securityTipView = new SecurityTipView(this, getContext());
                pageStack.push(securityTipView);
            } else {
                dismiss();
            }

            count = count + 1;
            if (count >= 3) {
                count = 0;
            }

            PreferenceHelper.write(getContext(), "sdk_config", "login_count", count);
        }

        // The identity verification panel opens only when phone is non-null, non-empty and not the
        // text "null". It uses GameSDK's activity context rather than this dialog's context.
        boolean isNull = true;
        if (account.phone != null) {
            if (account.phone.length() == 0) {
                isNull = true;
            } else if ("null".equalsIgnoreCase(account.phone)) {
                isNull = true;
            } else {
                isNull = false;
            }
        }

        if (!isNull) {
            WebPanel wp = new WebPanel(GameSDK.defaultSDK().getActivityContext());
            wp.setTitle("身份认证");
            String url = UrlHelper.getIdentityVerifyUrl(account.phone);
            wp.postUrl(url, CoreHelper.buildQueryBytes());
            wp.show();
        }
    }

    /**
     * Does nothing unless the dialog is showing; otherwise it empties the page stack, then closes.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            pageStack.clear();
            dialog.dismiss();
        }

    }

    /**
     * Returns null unless both the saved user name and password, which onLoginSuccess writes, are
     * non-empty.
     */
    public Account readSavedAccount() {
        String userName = PreferenceHelper.readString(getContext(), "sdk_config", "username");
        String password = PreferenceHelper.readString(getContext(), "sdk_config", "pwd");

        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            return null;
        }

        Account account = new Account();
        account.userName = userName;
        account.password = password;
        return account;
    }

    /**
     * 显示手机注册界面
     */
    public void showQuickRegisterPage() {
        QuickRegisterView qrv = (QuickRegisterView) getOrCreateView(QuickRegisterView.class
                .getName());
        pageStack.push(qrv);
    }

    /**
     * 显示用户注册界面
     */
    public void showUserRegisterPage() {
        // User and one-key registration share one cached RegisterView, so the mode is switched
        // before each push.
        RegisterView rv = (RegisterView) getOrCreateView(RegisterView.class.getName());
        rv.switchToUserRegister();
        pageStack.push(rv);
    }

    /**
     * 显示一键注册界面
     */
    public void showOneKeyRegisterPage() {
        RegisterView rv = (RegisterView) getOrCreateView(RegisterView.class.getName());
        rv.switchToOneKey();
        pageStack.push(rv);
    }

    public void shakeContainer() {
        CoreHelper.shakeView(container);
    }

    /**
     * With more than one page, the top page is popped. At the bottom page the login counts as
     * cancelled: the listener is told and the dialog closes directly.
     */
    public void onBackPressed() {
        if (pageStack.canPop()) {
            pageStack.pop(null, null);
        } else {
            if (loginListener != null) {
                loginListener.loginCancel();
            }

            pageStack.clear();
            dialog.dismiss();
        }
    }

    public void refreshPage() {
        pageStack.refresh();
    }

    /**
     * The top page's onKeyDown gets the key first. Only an unconsumed back key-down reaches
     * onBackPressed; every other key is left unconsumed.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean consumed = false;

        View v = pageStack.peek();
        if (v != null) {
            consumed = v.onKeyDown(keyCode, event);
        }

        if (!consumed) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        onBackPressed();
                        consumed = true;
                    }
                    break;

            }
        }

        return consumed;
    }

}
