/*
 * Builds the registration page: a bordered panel with an account row and a password row, each led
 * by an icon and a short divider, then an agreement checkbox, a complete-registration button and a
 * back-to-login link. The same two inputs serve two modes chosen by oneKeyMode, user registration
 * and one-key registration, and each mode keeps its own name and password under separate keys in
 * the host login view's cache. switchToOneKey and switchToUserRegister change the mode and reload
 * that mode's cached values. Leaving by the back link or the back key saves the values. The
 * register button checks the input and sends it through PayApi with a RegisterRequestCallback.
 */
package com.c3733.sdk.core.account.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.c3733.sdk.core.account.CoreHelper;
import com.c3733.sdk.core.theme.Theme;
import com.c3733.sdk.core.theme.ThemeManager;
import com.c3733.sdk.core.util.LoadingDialog;
import com.c3733.sdk.core.image.ImageCache;
import com.c3733.sdk.core.login.LoginView;
import com.c3733.sdk.core.net.PayApi;
import com.c3733.sdk.core.widget.AgreementCheckBox;

/**
 * 注册界面，支持用户注册和一键注册
 */
@SuppressLint("ResourceAsColor")
public class RegisterView extends BaseTipView {

    /**
     * Package-private, unlike the other fields, so other classes in this package can reach it.
     */
    EditText accountInput;
    private EditText passwordInput;
    private Button registerButton;
    private TextView backLink;
    private AgreementCheckBox agreementView;
    private ImageView avatarIcon;
    private ImageView passwordIcon;
    /**
     * Kept after initView because switchToOneKey needs the input background color later.
     */
    private Theme theme;
    /**
     * Selects which cache keys restoreInputs and saveInputs use; it stays false until
     * switchToOneKey sets it.
     */
    private boolean oneKeyMode;

    public RegisterView(LoginView loginView, Context context) {
        super(loginView, context);
        // The inputs already exist when the base constructor returns. oneKeyMode is still false
        // here, so the user-register cache is loaded.
        this.restoreInputs();
    }

    /**
     * 加载上次的输入内容
     */
    private void restoreInputs() {
        if (this.oneKeyMode) { // 一键注册
            String name = this.loginView.getCache("one_key_register_name");  // 获取上次的注册账号
            // A missing cache entry becomes an empty string, so values left from the other mode
            // are cleared rather than kept.
            this.accountInput.setText(name != null ? name : "");
            String password = this.loginView.getCache("one_key_register_pwd");  // 获取上次的注册密码
            this.passwordInput.setText(password != null ? password : "");
        } else {
            String name = this.loginView.getCache("user_register_name");  // 获取上次的注册账号
            this.accountInput.setText(name != null ? name : "");
            String password = this.loginView.getCache("user_register_pwd");  // 获取上次的注册密码
            this.passwordInput.setText(password != null ? password : "");
        }
    }

    /**
     * 保存用户的输入内容
     */
    private void saveInputs() {
        String name = this.accountInput.getText().toString();
        // Empty fields are skipped, so an empty field never overwrites a cached value. For
        // example, if the password is erased before leaving, the last non-empty password comes
        // back next time.
        if (!TextUtils.isEmpty(name)) {
            this.loginView.setCache(this.oneKeyMode ? "one_key_register_name" : "user_register_name", name);
        }
        String password = this.passwordInput.getText().toString();
        if (!TextUtils.isEmpty(password)) {
            this.loginView.setCache(this.oneKeyMode ? "one_key_register_pwd" : "user_register_pwd", password);
        }
    }

    @Override
    protected final void bindListeners() {
        // Only the button and the back link take clicks, and onClick compares against these two.
        this.registerButton.setOnClickListener(this);
        this.backLink.setOnClickListener(this);
    }

    /*
     +——————————————————————————+
     |           标题             |
     | | 人像 |    账号输入框 | | |
     | | 锁头 |    密码输入框 | | |
     |——————————————————————————|
     |———————————————————————————|
     |         完成注册           |
     |         [返回登录]         |
     +——————————————————————————+
     */
    @Override
    protected final void initView(Context context) {
        this.theme = ThemeManager.getInstance().theme;

        RelativeLayout inputPanel = new RelativeLayout(context);
        // The agreement checkbox's BELOW rule points at this id.
        inputPanel.setId(0x1010);
        inputPanel.setBackgroundDrawable(CoreHelper.createStrokedDrawable(theme.backgroundColor,
                this.dp(3), this.getPixelWith1080(1), theme.borderColor));
        this.addView(inputPanel, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // 第一行
        this.accountInput = new EditText(context);
        // The 50 dp left padding starts the text past the 40 dp icon and the divider at 40 dp.
        this.accountInput.setPadding(this.dp(50), 0, this.dp(5), 0);
        this.accountInput.setSingleLine();
        this.accountInput.setBackgroundColor(Color.TRANSPARENT);
        this.accountInput.setHintTextColor(theme.hintColor);
        this.accountInput.setTextSize(14);
        this.accountInput.setTextColor(theme.textColor);
        this.accountInput.setGravity(Gravity.CENTER_VERTICAL);
        this.accountInput.setHint("请输入账号");
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, this.dp(40));
        inputPanel.addView(this.accountInput, lp);

        // 第一行图标
        this.avatarIcon = new ImageView(context);
        this.avatarIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        this.avatarIcon.setImageBitmap(ImageCache.loadBitmap("user_gray"));
        // 8 dp of padding on each side leaves a 24 dp image inside each 40 dp square.
        int p = this.dp(8);
        this.avatarIcon.setPadding(p, p, p, p);
        lp = new RelativeLayout.LayoutParams(this.dp(40), this.dp(40));
        inputPanel.addView(this.avatarIcon, lp);

        // 第一行竖线
        View grayView = new View(context);
        grayView.setBackgroundColor(theme.borderColor);
        lp = new RelativeLayout.LayoutParams(this.dp(0.5f), this.dp(30));
        // A 30 dp line with a 5 dp top margin is centred in the 40 dp row; the second row's line
        // uses 45 dp, which is 40 plus 5.
        lp.topMargin = this.dp(5);
        lp.leftMargin = this.dp(40);
        inputPanel.addView(grayView, lp);

        // 第一二行间隔线
        grayView = new View(context);
        grayView.setBackgroundColor(theme.borderColor);
        lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, this.getPixelWith1080(1));
        // Marks the boundary between the two 40 dp rows.
        lp.topMargin = this.dp(40);
        inputPanel.addView(grayView, lp);

        // 第二行图标
        this.passwordIcon = new ImageView(context);
        this.passwordIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        this.passwordIcon.setImageBitmap(ImageCache.loadBitmap("lock_2"));
        this.passwordIcon.setPadding(p, p, p, p);
        lp = new RelativeLayout.LayoutParams(this.dp(40), this.dp(40));
        lp.topMargin = this.dp(40);
        inputPanel.addView(this.passwordIcon, lp);

        // 第二行竖线
        grayView = new View(context);
        grayView.setBackgroundColor(theme.borderColor);
        lp = new RelativeLayout.LayoutParams(this.dp(0.5f), this.dp(30));
        lp.topMargin = this.dp(45);
        lp.leftMargin = this.dp(40);
        inputPanel.addView(grayView, lp);

        // 第二行：密码
        this.passwordInput = new EditText(context);
        this.passwordInput.setSingleLine();
        this.passwordInput.setBackgroundColor(Color.TRANSPARENT);
        this.passwordInput.setHintTextColor(theme.hintColor);
        this.passwordInput.setTextSize(14);
        this.passwordInput.setTextColor(theme.textColor);
        this.passwordInput.setGravity(Gravity.CENTER_VERTICAL);
        this.passwordInput.setHint("请输入密码");
        this.passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, this.dp(40));
        lp.topMargin = this.dp(40);
        // Unlike the account input, this row is offset by a 40 dp left margin instead of padding,
        // so its text starts right after the divider.
        lp.leftMargin = this.dp(40);
        lp.rightMargin = this.dp(5);
        inputPanel.addView(this.passwordInput, lp);

        // 用户协议勾选框
        this.agreementView = new AgreementCheckBox(context);
        // The register button's BELOW rule points at this id, which only needs to be unique among
        // this view's children.
        this.agreementView.setId(0x1112);
        lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.BELOW, inputPanel.getId());
        lp.topMargin = this.dp(10);
        this.addView(this.agreementView, lp);

        // 完成注册按钮
        this.registerButton = new Button(context);
        // The back link's BELOW rule points at this id.
        this.registerButton.setId(0x1111);
        this.registerButton.setTextColor(theme.buttonTextColor);
        this.registerButton.setTextSize(16);
        this.registerButton.setText("完成注册");
        this.registerButton.setBackgroundDrawable(CoreHelper.createStateDrawable(context,
                theme.buttonStartColor, theme.buttonEndColor));
        lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, this.dp(40));
        lp.addRule(RelativeLayout.BELOW, this.agreementView.getId());
        lp.topMargin = this.dp(10);
        this.addView(this.registerButton, lp);

        // 底部-右-已有账号，返回按钮
        this.backLink = new TextView(context);
        this.backLink.setTextSize(14);
        this.backLink.setPadding(0, this.dp(15), 0, 0);
        this.backLink.setTextColor(theme.registerLinkColor);
        this.backLink.setText("返回登录");
        Drawable drawable = ImageCache.loadDrawable("arrow_right");
        drawable.setBounds(0, 0, this.dp(15), this.dp(15));
        this.backLink.setCompoundDrawables(null, null, drawable, null);
        lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.BELOW, this.registerButton.getId());
        this.addView(this.backLink, lp);
    }

    /**
     * 切换到一键注册模式，会自动取注册账号
     */
    public final void switchToOneKey() {
        // The mode is set before restoreInputs runs, so the one-key cache keys are read.
        this.oneKeyMode = true;
        this.setTitle("一键注册");
        // 禁用用户名输入框，账号由服务器生成
        this.accountInput.setEnabled(false);
        // The disabled field gets a filled background in the theme's input color;
        // switchToUserRegister makes it transparent again.
        this.accountInput.setBackground(CoreHelper.createRoundRectDrawable(
                theme.inputBackgroundColor, this.dp(3), 0, this.dp(3), 0));
        this.restoreInputs();
        // For example, if a generated name was saved when the page was left, returning to one-key
        // mode restores it and no new request is sent.
        if (TextUtils.isEmpty(this.accountInput.getText().toString())) { // 还没有账号时，向服务器请求新的用户名
            // A loading dialog with no message covers the request, and OneKeyRegisterCallback
            // receives this view.
            LoadingDialog.show(this.getContext(), null);
            PayApi.requestRegisterOne(new OneKeyRegisterCallback(this));
        }
    }

    @Override
    protected final void initHeader(Context context) {
        // This is the default title; both switch methods set their own.
        this.setTitle("用户注册");
    }

    /**
     * 切换到用户注册模式，需要用户手工输入账号和密码
     */
    public final void switchToUserRegister() {
        // The account text is cleared and editing turned back on before restoreInputs refills both
        // fields from the user-register keys.
        this.oneKeyMode = false;
        this.setTitle("用户注册");
        this.accountInput.setText("");
        this.accountInput.setEnabled(true);
        this.accountInput.setBackgroundColor(Color.TRANSPARENT);
        this.restoreInputs();
    }

    @Override
    public void onClick(View v) {
        if (v == this.backLink) {
            // The inputs are saved before refreshPage, so they are restored when the page is shown
            // again.
            this.saveInputs();
            this.loginView.refreshPage();
        } else if (v == this.registerButton) { // 完成注册
            // The checks run in order (agreement, then account, then password) and stop at the
            // first failure with a shake toast.
            if (!this.agreementView.isChecked()) {
                this.showToastAndShake("请先阅读并同意用户协议");
                return;
            }
            // 获取当前注册的账号和密码
            String account = this.accountInput.getText().toString();
            if (TextUtils.isEmpty(account)) {
                this.showToastAndShake("请输入用户名");
            } else {
                String password = this.passwordInput.getText().toString();
                // Only the password goes through CoreHelper.isValidPassword; the account just has
                // to be non-empty.
                if (!CoreHelper.isValidPassword(password)) {
                    this.showToastAndShake("密码由6至16位英文或数字组成");
                } else {
                    LoadingDialog.show(this.getContext(), "正在注册...");
                    // The callback keeps the submitted account and password because it builds the
                    // logged-in account from them.
                    PayApi.requestRegisterNew(account, password, new RegisterRequestCallback(this, account, password));
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The inputs are saved when the back key goes down, and the event still reaches the base
        // class, so its own back handling still runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) { // Back
            this.saveInputs();
        }
        return super.onKeyDown(keyCode, event);
    }
}
