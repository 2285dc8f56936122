/*
 * Builds the account-login page: a bordered panel holding a username row and a password row, then
 * an agreement checkbox, an enter-game button and a quick-register link. The constructor pre-fills
 * both inputs from the host login view's saved account, or from the store's current account if the
 * host has none. Every clickable child goes to the single onClick, which does one of five things:
 * opens the saved-account popup, opens the forgot-password web dialog, toggles password masking,
 * sends a login request through PayApi, or asks the host to show the quick-register page. The
 * popup reports back through onAccountSelected and onDismiss, and onDismiss flips the dropdown
 * arrow back.
 */
package com.c3733.sdk.core.account.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.c3733.sdk.core.account.Account;
import com.c3733.sdk.core.account.CoreHelper;
import com.c3733.sdk.core.theme.Theme;
import com.c3733.sdk.core.theme.ThemeManager;
import com.c3733.sdk.core.util.AccountStore;
import com.c3733.sdk.core.util.LoadingDialog;
import com.c3733.sdk.core.image.ImageCache;
import com.c3733.sdk.core.net.JsonResponse;
import com.c3733.sdk.core.net.PayApi;
import com.c3733.sdk.core.widget.AccountPopup;
import com.c3733.sdk.core.widget.AgreementCheckBox;
import com.c3733.sdk.core.widget.OnAccountSelectListener;
import com.c3733.sdk.core.widget.WebViewDialog;

@SuppressLint("ResourceAsColor")
public final class LoginView extends BaseTipView
        implements PopupWindow.OnDismissListener, OnAccountSelectListener {

    private EditText usernameInput;
    private EditText passwordInput;
    private ImageView passwordToggle;
    private Button loginButton;
    private TextView registerLink;
    private TextView forgotPasswordView;
    private AgreementCheckBox agreementView;
    /**
     * Created on the first dropdown click and reused after that, so it stays null until then.
     */
    private AccountPopup accountPopup;
    private ImageView dropdownArrow;
    /**
     * Starts false, which matches the masked transformation set in initView; each toggle click
     * flips it.
     */
    private boolean passwordVisible; // 密码是否已显示

    /**
     * The host type is com.c3733.sdk.core.login.LoginView, a different class with the same simple
     * name as this one, hence the qualified name; the constructor only passes it to the base
     * class.
     */
    public LoginView(com.c3733.sdk.core.login.LoginView loginView, Context context) {
        super(loginView, context);
        // usernameInput and passwordInput are used right after super returns, so the base
        // constructor must already have built them through initView. The host's saved account
        // wins; the store is read only when the host returns null.
        Account account = this.loginView.readSavedAccount();
        if (account == null) { // 读取最后一次登录的用户
            account = AccountStore.getCurrentAccount();
        }
        // If neither source has an account, both fields stay empty and show their hints.
        if (account != null) {
            this.usernameInput.setText(account.userName);
            this.passwordInput.setText(account.password);
        }
    }

    /**
     * 翻转箭头
     *
     * @param up false-向下，否则向上
     */
    private void animateArrow(boolean up) {
        // Clearing first drops any flip still running, so a quick open then dismiss starts the new
        // flip from a clean state.
        dropdownArrow.clearAnimation();
        Animation animation;
        if (up) {
            // 动画效果：以图片中心垂直翻转(朝上)，持续时间200ms，使用动画后保持状态
            animation = new ScaleAnimation(1, 1, 1, -1, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        } else {
            // 动画效果：以图片中心垂直翻转(朝下)，持续时间200ms，使用动画后保持状态
            animation = new ScaleAnimation(1, 1, -1, 1, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        }
        animation.setDuration(200);
        animation.setFillAfter(true);
        dropdownArrow.startAnimation(animation);
    }

    @Override
    protected final void bindListeners() {
        // All five clickable children share this view as their listener, and onClick tells them
        // apart by reference.
        this.dropdownArrow.setOnClickListener(this);
        this.forgotPasswordView.setOnClickListener(this);
        this.passwordToggle.setOnClickListener(this);
        this.loginButton.setOnClickListener(this);
        this.registerLink.setOnClickListener(this);
    }

    /*
     +——————————————————————————+
     |           标题             |
     |  [输入框1内容        | 图标] |
     |  [输入框2内容        | 图标] |
     |——————————————————————————+
     |———————————————————————————|
     |          登录按钮          |
     |          注册链接          |
     +——————————————————————————+
    */
    @Override
    protected final void initView(Context context) {
        // The theme is read once from the ThemeManager singleton, and its colors are applied only
        // while building here.
        Theme theme = ThemeManager.getInstance().theme;

        RelativeLayout inputPanel = new RelativeLayout(context);
        // The agreement checkbox's BELOW rule points at this id, so the id must be set before that
        // rule is added and must be unique among this view's children.
        inputPanel.setId(0x1112);
        inputPanel.setBackgroundDrawable(CoreHelper.createStrokedDrawable(theme.backgroundColor,
                dp(3), getPixelWith1080(1), theme.borderColor));
        this.addView(inputPanel, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // 账号输入框
        this.usernameInput = new EditText(context);
        // The 45 dp right padding keeps typed text clear of the 40 dp dropdown arrow that sits at
        // the panel's right edge.
        this.usernameInput.setPadding(dp(20), 0, dp(45), 0);
        this.usernameInput.setBackgroundColor(Color.TRANSPARENT);
        this.usernameInput.setSingleLine();
        this.usernameInput.setHintTextColor(theme.hintColor);
        this.usernameInput.setHint("请输入手机号/用户名");
        this.usernameInput.setTextColor(theme.textColor);
        this.usernameInput.setTextSize(14);
        this.usernameInput.setGravity(Gravity.CENTER_VERTICAL);

        // The width is getPixelWith720(620) minus the arrow's 40 dp. The 40 dp height sets the
        // first row, and the other rows' 40 dp top margins are measured from it.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                getPixelWith720(620) - this.dp(40), this.dp(40));
        inputPanel.addView(this.usernameInput, lp);

        // 点击后弹出账号选择列表
        this.dropdownArrow = new ImageView(context);
        this.dropdownArrow.setPadding(this.dp(10), this.dp(15), this.dp(10), this.dp(15));
        this.dropdownArrow.setScaleType(ImageView.ScaleType.FIT_XY);
        this.dropdownArrow.setImageBitmap(ImageCache.loadBitmap("arrow_down"));
        lp = new RelativeLayout.LayoutParams(this.dp(40), this.dp(40));
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        inputPanel.addView(this.dropdownArrow, lp);

        // 密码输入框
        this.passwordInput = new EditText(context);
        this.passwordInput.setPadding(this.dp(20), 0, 0, 0);
        this.passwordInput.setSingleLine();
        this.passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        this.passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        this.passwordInput.setBackgroundColor(Color.TRANSPARENT);
        this.passwordInput.setHintTextColor(theme.hintColor);
        this.passwordInput.setHint("请输入密码");
        this.passwordInput.setTextColor(theme.textColor);
        this.passwordInput.setTextSize(14);
        this.passwordInput.setGravity(Gravity.CENTER_VERTICAL);

        // 右侧留出显示密码图标和“忘记密码?”的位置
        lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, this.dp(40));
        // A 40 dp top margin puts the password row directly under the 40 dp username row.
        lp.topMargin = this.dp(40);
        // The 110 dp right margin leaves room for the eye toggle, which spans 80 to 120 dp from
        // the edge, and the forgot-password label, which spans 5 to 75 dp.
        lp.rightMargin = this.dp(110);
        inputPanel.addView(this.passwordInput, lp);

        View grayView = new View(context);
        grayView.setBackgroundColor(theme.borderColor);
        lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, this.getPixelWith1080(1));
        // Two 40 dp rows make the panel 80 dp tall, so a line centred vertically lands on the
        // boundary between the rows at 40 dp.
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        inputPanel.addView(grayView, lp);

        // “忘记密码？”图标和文字
        this.forgotPasswordView = new TextView(context);
        this.forgotPasswordView.setTextSize(12);
        this.forgotPasswordView.setTextColor(theme.linkColor);
        this.forgotPasswordView.setGravity(Gravity.CENTER);
        this.forgotPasswordView.setText("忘记密码?");
        Drawable drawable = ImageCache.loadDrawable("lock");
        // setCompoundDrawables uses the drawable's own bounds, so they must be set first; here the
        // lock icon is 10 by 12 dp.
        drawable.setBounds(0, 0, this.dp(10), this.dp(12));
        this.forgotPasswordView.setCompoundDrawables(drawable, null, null, null);

        lp = new RelativeLayout.LayoutParams(this.dp(70), this.dp(40));
        lp.topMargin = this.dp(40);
        lp.rightMargin = this.dp(5);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        inputPanel.addView(this.forgotPasswordView, lp);

        // 分隔线
        grayView = new View(context);
        grayView.setBackgroundColor(theme.borderColor);
        // This 0.5 dp vertical line sits 80 dp from the right edge, between the label (ending at
        // 75 dp) and the toggle (starting at 80 dp).
        lp = new RelativeLayout.LayoutParams(this.dp(0.5f), this.dp(40));
        lp.topMargin = this.dp(40);
        lp.rightMargin = this.dp(80);

        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        inputPanel.addView(grayView, lp);

        // 点击后切换密码可见性
        this.passwordToggle = new ImageView(context);
        this.passwordToggle.setPadding(this.dp(10), this.dp(14), this.dp(10),
                this.dp(14));
        this.passwordToggle.setScaleType(ImageView.ScaleType.FIT_XY);
        this.passwordToggle.setImageBitmap(ImageCache.loadBitmap("eye"));
        lp = new RelativeLayout.LayoutParams(this.dp(40), this.dp(40));
        lp.topMargin = this.dp(40);
        lp.rightMargin = this.dp(80);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        inputPanel.addView(this.passwordToggle, lp);

        // 用户协议勾选框
        this.agreementView = new AgreementCheckBox(context);
        // The login button's BELOW rule points at this id.
        this.agreementView.setId(0x1114);
        lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.BELOW, inputPanel.getId());
        lp.topMargin = this.dp(10);
        this.addView(this.agreementView, lp);

        // 登录按钮
        this.loginButton = new Button(context);
        // The register link's BELOW rule points at this id.
        this.loginButton.setId(0x1113);
        this.loginButton.setTextColor(theme.buttonTextColor);
        this.loginButton.setTextSize(16);
        this.loginButton.setText("进入游戏");
        this.loginButton.setBackgroundDrawable(CoreHelper.createStateDrawable(context,
                theme.buttonStartColor, theme.buttonEndColor));
        lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, this.dp(40));
        lp.addRule(RelativeLayout.BELOW, this.agreementView.getId());
        lp.topMargin = this.dp(10);
        this.addView(this.loginButton, lp);

        // 底部-右-注册链接
        this.registerLink = new TextView(context);
        this.registerLink.setTextSize(14);
        this.registerLink.setPadding(0, this.dp(15), 0, 0);
        this.registerLink.setTextColor(theme.registerLinkColor);
        this.registerLink.setText("快速注册");
        drawable = ImageCache.loadDrawable("arrow_right");
        // The bounds must be set here too, because setCompoundDrawables does not size the
        // drawable.
        drawable.setBounds(0, 0, this.dp(15), this.dp(15));
        this.registerLink.setCompoundDrawables(null, null, drawable, null);
        lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.BELOW, this.loginButton.getId());
        this.addView(this.registerLink, lp);
    }

    @Override
    public final void onAccountSelected(Account account) {
        // A null selection leaves both fields alone; otherwise the account's stored password
        // replaces whatever was typed.
        if (account != null) {
            usernameInput.setText(account.userName);
            passwordInput.setText(account.password);
        }
    }

    @Override
    public final void onClick(View v) {
        if (v == dropdownArrow) {
            // The popup is built once and anchored to the username input. This view is registered
            // for both selections and dismissal, so onDismiss can flip the arrow back.
            if (this.accountPopup == null) {
                this.accountPopup = new AccountPopup(this.usernameInput);
                this.accountPopup.setOnDismissListener(this);
                this.accountPopup.setListener(this);
            }
            // The name is refreshed on every open, so the popup gets the text typed now rather
            // than the text from its first opening.
            this.accountPopup.setSelectedName(this.usernameInput.getText().toString());
            this.accountPopup.showAtAnchor();
            // This flips the arrow up, and onDismiss flips it down, so each show needs a matching
            // dismissal to keep the arrow in step.
            this.animateArrow(true);
        } else if (v == this.forgotPasswordView) {
            // 忘记密码
            String forgetPwdUrl = JsonResponse.getForgetPwdUrl();
            // The query bytes go as POST data to the forgot-password URL, and a new dialog is
            // created on each click.
            byte[] bindData = CoreHelper.buildQueryBytes();
            WebViewDialog popup = new WebViewDialog(getContext());
            popup.setTitle("忘记密码");
            popup.setUrl(forgetPwdUrl);
            popup.setPostData(bindData);
            popup.show();
        } else if (v == this.passwordToggle) { // 切换密码可见性
            passwordVisible = !passwordVisible;
            if (passwordVisible) {
                // A null transformation shows the password as typed.
                passwordInput.setTransformationMethod(null);
            } else {
                passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // Changing the transformation method can move the cursor, so it is put back at the
            // end; for an empty password that is position 0.
            String pwd = passwordInput.getText().toString();
            passwordInput.setSelection(TextUtils.isEmpty(pwd) ? 0 : pwd.length());
        } else if (v == this.loginButton) {
            // The agreement is checked before the fields, so an unticked box is reported even when
            // both fields are empty.
            if (!this.agreementView.isChecked()) {
                this.showToastAndShake("请先阅读并同意用户协议");
                return;
            }
            String username = this.usernameInput.getText().toString();
            String password = this.passwordInput.getText().toString();
            // Only emptiness is checked here; unlike registration, no password format rule
            // applies.
            if (TextUtils.isEmpty(username)) {
                this.showToastAndShake("用户名不能为空");
            } else if (TextUtils.isEmpty(password)) {
                this.showToastAndShake("密码不能为空");
            } else {
                // PasswordLoginCallback gets this view and the submitted username and password, so
                // it can act on the reply for these exact values.
                LoadingDialog.show(getContext(), "正在登录...");
                PayApi.requestLogin(username, password, new PasswordLoginCallback(this, username, password));
            }
        } else if (v == this.registerLink) {
            // Navigation is left to the host login view.
            this.loginView.showQuickRegisterPage();
        }
    }

    @Override
    public final void onDismiss() {
        // This restores the arrow to point down after the popup closes.
        this.animateArrow(false);
    }

    @Override
    protected final void initHeader(Context context) {
        this.setTitle("用户登录");
    }
}
