/*
 * Builds a phone registration form with phone, password and verification-code rows, and drives two
 * requests from it. The send-code button checks the phone, starts a CodeCountDownTimer cooldown
 * and asks for a code, and SendCodeCallback resets the cooldown when that fails. The register
 * button checks the agreement, phone, password and code, shows a loading dialog and submits, and
 * RegisterCallback finishes the flow. The timer and both callbacks reach back into sendCodeButton,
 * countDownTimer and style. Leaving for another page or pressing Back caches non-empty inputs in
 * loginView, and the constructor restores them.
 */
package com.c3733.sdk.core.account.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.InputFilter;
import android.text.InputType;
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

import com.c3733.sdk.core.login.LoginView;
import com.c3733.sdk.core.account.CoreHelper;
import com.c3733.sdk.core.image.ImageCache;
import com.c3733.sdk.core.net.PayApi;
import com.c3733.sdk.core.theme.Theme;
import com.c3733.sdk.core.theme.ThemeManager;
import com.c3733.sdk.core.util.LoadingDialog;
import com.c3733.sdk.core.widget.AgreementCheckBox;

@SuppressLint("ResourceAsColor")
public class QuickRegisterView extends BaseTipView {

	private EditText phoneInput;
	private ImageView phoneIcon;
	private EditText passwordInput;
	private ImageView passwordIcon;
	private EditText codeInput;
	private ImageView mailIcon;
	/**
	 * Package-private because CodeCountDownTimer and SendCodeCallback change its text, color and
	 * clickability.
	 */
	Button sendCodeButton;
	private AgreementCheckBox agreementView;
	private Button registerButton;
	private TextView userRegisterText;
	private TextView oneKeyRegisterText;
	private TextView backToLoginText;

	/**
	 * At most one timer is kept here. onClick cancels the old one before replacing it, and
	 * SendCodeCallback sets the field to null when sending fails.
	 */
	CodeCountDownTimer countDownTimer;

	/**
	 * Kept as a field because the timer and SendCodeCallback read its code-button colors after
	 * initView has finished.
	 */
	Theme style;
	
	public QuickRegisterView(LoginView loginView, Context context) {
		super(loginView, context);
		
		// phoneInput and the other inputs come from initView, which must already have run inside
		// super(...). A missing cache entry becomes empty text.
		String cachePhone = this.loginView.getCache("quick_register_phone");
		phoneInput.setText(cachePhone == null ? "" : cachePhone);
		
		String cachePwd = this.loginView.getCache("quick_register_pwd");
		passwordInput.setText(cachePwd == null ? "" : cachePwd);
		
		String cacheCode = this.loginView.getCache("quick_register_code");
		codeInput.setText(cacheCode == null ? "" : cacheCode);
	}

	@Override
	protected final void initHeader(Context context) {
		setTitle("手机注册");
	}

	@Override
	protected final void initView(Context context) {
		style = ThemeManager.getInstance().registerTheme;
		
		RelativeLayout layout = new RelativeLayout(context);
		// The id is the anchor for the agreement box's BELOW rule.
		layout.setId(8738);
		layout.setBackgroundDrawable(CoreHelper.createStrokedDrawable(style.inputBackgroundColor, dp2px(3), getPixelWith1080(1), style.borderColor));
		addView(layout, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// 手机号输入框
		{
			phoneIcon = new ImageView(context);
			phoneIcon.setPadding(dp2px(8), dp2px(8), dp2px(8), dp2px(8));
			phoneIcon.setScaleType(ImageView.ScaleType.FIT_XY);
			phoneIcon.setImageBitmap(ImageCache.loadBitmap("phone"));
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dp2px(40), dp2px(40));
			layout.addView(phoneIcon, params);

			// 输入框
			phoneInput = new EditText(context);
			// At most 11 characters can be typed, so the length checks in onClick together require
			// exactly 11 digits.
			phoneInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
			phoneInput.setBackgroundColor(android.graphics.Color.TRANSPARENT);
			phoneInput.setHintTextColor(style.hintColor);
			phoneInput.setHint("请输入手机号码");
			phoneInput.setTextColor(style.textColor);
			phoneInput.setTextSize(14);
			phoneInput.setGravity(Gravity.CENTER_VERTICAL);
			phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
			RelativeLayout.LayoutParams inputParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					dp2px(40));
			inputParams.leftMargin = dp2px(45);
			inputParams.rightMargin = dp2px(5);
			layout.addView(phoneInput, inputParams);
		}
		// 密码输入框
		{
			passwordIcon = new ImageView(context);
			passwordIcon.setPadding(dp2px(8), dp2px(8), dp2px(8), dp2px(8));
			passwordIcon.setScaleType(ImageView.ScaleType.FIT_XY);
			passwordIcon.setImageBitmap(ImageCache.loadBitmap("lock_2"));
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dp2px(40), dp2px(40));
			// Rows are 40dp tall and stacked by top margin: phone at 0, password at 40 and code at
			// 80.
			params.topMargin = dp2px(40);
			layout.addView(passwordIcon, params);

			passwordInput = new EditText(context);
			passwordInput.setBackgroundColor(android.graphics.Color.TRANSPARENT);
			passwordInput.setTextSize(14);
			passwordInput.setHintTextColor(style.hintColor);
			passwordInput.setHint("请输入密码");
			passwordInput.setTextColor(style.textColor);
			passwordInput.setGravity(Gravity.CENTER_VERTICAL);
			// Masks the typed characters, including any cached value the constructor restores.
			passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
			RelativeLayout.LayoutParams inputParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					dp2px(40));
			inputParams.topMargin = dp2px(40);
			inputParams.leftMargin = dp2px(45);
			inputParams.rightMargin = dp2px(5);
			layout.addView(passwordInput, inputParams);
		}

		// 验证码输入框
		{
			mailIcon = new ImageView(context);
			mailIcon.setScaleType(ImageView.ScaleType.FIT_XY);
			mailIcon.setPadding(dp2px(8), dp2px(8), dp2px(8), dp2px(8));
			mailIcon.setImageBitmap(ImageCache.loadBitmap("mail"));
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dp2px(40), dp2px(40));
			params.topMargin = dp2px(80);
			layout.addView(mailIcon, params);

			codeInput = new EditText(context);
			// Codes longer than 8 characters cannot be entered, and on submit the code is only
			// checked for being non-empty.
			codeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
			codeInput.setBackgroundColor(android.graphics.Color.TRANSPARENT);
			codeInput.setHintTextColor(style.hintColor);
			codeInput.setHint("请输入验证码");
			codeInput.setTextColor(style.textColor);
			codeInput.setTextSize(14);
			codeInput.setGravity(Gravity.CENTER_VERTICAL);
			RelativeLayout.LayoutParams inputParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,dp2px(40));
			inputParams.topMargin = dp2px(80);
			inputParams.leftMargin = dp2px(45);
			inputParams.rightMargin = dp2px(5);
			layout.addView(codeInput, inputParams);

			sendCodeButton = new Button(context);
			sendCodeButton.setTextSize(12);
			sendCodeButton.setTextColor(style.codeButtonTextColor);
			sendCodeButton.setText("获取验证码");
			sendCodeButton.setPadding(dp2px(10), 0, dp2px(10), 0);
			sendCodeButton.setGravity(Gravity.CENTER);
			StateListDrawable sld = new StateListDrawable();
			// StateListDrawable uses the first entry whose states match, so the pressed state is
			// added before the empty catch-all. When pressed the button fills with the border
			// color; otherwise its inside is transparent.
			sld.addState(new int[] { android.R.attr.state_pressed }, CoreHelper.createStrokedDrawable(style.borderColor, dp2px(5), getPixelWith1080(1), style.borderColor));
			sld.addState(new int[0], CoreHelper.createStrokedDrawable(android.graphics.Color.TRANSPARENT, dp2px(5), getPixelWith1080(1), style.borderColor));
			sendCodeButton.setBackgroundDrawable(sld);
			RelativeLayout.LayoutParams sendCodeParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, dp2px(30));
			sendCodeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			// 85dp is the third row's 80dp plus 5, which centers this 30dp button in the 40dp row,
			// from 85 to 115.
			sendCodeParams.topMargin = dp2px(85);
			sendCodeParams.rightMargin = dp2px(5);
			layout.addView(sendCodeButton, sendCodeParams);
		}
		{
			for (int i = 0; i < 3; i++) {
				View verticalDivider = new View(context);
				verticalDivider.setBackgroundColor(style.borderColor);
				RelativeLayout.LayoutParams verticalDividerParams = new RelativeLayout.LayoutParams(dp2px(0.5f), dp2px(30));
				verticalDividerParams.leftMargin = dp2px(40);
				// Each 30dp vertical line sits 5dp into its row at x = 40dp, between icon and
				// input, covering 5 to 35, 45 to 75 and 85 to 115.
				verticalDividerParams.topMargin = dp2px(i * 40 + 5);
				layout.addView(verticalDivider, verticalDividerParams);

				// Horizontal lines are drawn only at 40dp and 80dp, between rows, while the box's
				// own stroke draws the outer edges.
				if (i > 0) {
					View horizontalDivider = new View(context);
					horizontalDivider.setBackgroundColor(style.borderColor);
					RelativeLayout.LayoutParams horizontalDividerParams = new RelativeLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, getPixelWith1080(1));
					horizontalDividerParams.topMargin = dp2px(i * 40);
					layout.addView(horizontalDivider, horizontalDividerParams);
				}
			}
		}

		agreementView = new AgreementCheckBox(context);
		agreementView.setId(8741);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, layout.getId());
		params.topMargin = dp2px(10);
		addView(agreementView, params);

		registerButton = new Button(context);
		// Ids 8739 and 8740 anchor the link row below this button and place the one-key text to
		// the right of the user-register text.
		registerButton.setId(8739);
		registerButton.setTextColor(style.buttonTextColor);
		registerButton.setTextSize(16);
		registerButton.setText("完成注册");
		registerButton.setBackgroundDrawable(CoreHelper.createStateDrawable(context,  style.buttonColor, style.buttonPressedColor));
		RelativeLayout.LayoutParams registerButtonParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				dp2px(40));
		registerButtonParams.addRule(RelativeLayout.BELOW, agreementView.getId());
		registerButtonParams.topMargin = dp2px(10);
		addView(registerButton, registerButtonParams);

		userRegisterText = new TextView(context);
		userRegisterText.setId(8740);
		userRegisterText.setPadding(0, dp2px(10), 0, 0);
		userRegisterText.setTextSize(14);
		userRegisterText.setTextColor(style.linkColor);
		userRegisterText.setText("用户注册");
		userRegisterText.setGravity(Gravity.CENTER_VERTICAL);
		Drawable userDrawable = ImageCache.loadDrawable("user_register");
		// setCompoundDrawables draws with the drawable's own bounds, so they are set first, which
		// fixes the icon at 20dp square.
		userDrawable.setBounds(0, 0, dp2px(20), dp2px(20));
		userRegisterText.setCompoundDrawables(userDrawable, null, null, null);
		RelativeLayout.LayoutParams userParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		userParams.addRule(RelativeLayout.BELOW, registerButton.getId());
		addView(userRegisterText, userParams);

		oneKeyRegisterText = new TextView(context);
		oneKeyRegisterText.setPadding(0, dp2px(10), 0, 0);
		oneKeyRegisterText.setTextSize(14);
		oneKeyRegisterText.setTextColor(style.linkColor);
		oneKeyRegisterText.setText("一键注册");
		oneKeyRegisterText.setGravity(Gravity.CENTER_VERTICAL);
		Drawable oneKeyDrawable = ImageCache.loadDrawable("game");
		oneKeyDrawable.setBounds(0, 0, dp2px(20), dp2px(20));
		oneKeyRegisterText.setCompoundDrawables(oneKeyDrawable, null, null, null);
		RelativeLayout.LayoutParams oneKeyParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		oneKeyParams.addRule(RelativeLayout.BELOW, registerButton.getId());
		// Placed right of the user-register text with a 15dp gap, while back-to-login is pinned to
		// the right edge of the same row.
		oneKeyParams.addRule(RelativeLayout.RIGHT_OF, userRegisterText.getId());
		oneKeyParams.leftMargin = dp2px(15);
		addView(oneKeyRegisterText, oneKeyParams);

		backToLoginText = new TextView(context);
		backToLoginText.setTextSize(14);
		backToLoginText.setPadding(0, dp2px(10), 0, 0);
		backToLoginText.setTextColor(style.linkColor);
		backToLoginText.setText("返回登录");
		Drawable backDrawable = ImageCache.loadDrawable("arrow_right");
		backDrawable.setBounds(0, 0, dp2px(15), dp2px(15));
		backToLoginText.setCompoundDrawables(null, null, backDrawable, null);
		RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		backParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		backParams.addRule(RelativeLayout.BELOW, registerButton.getId());
		addView(backToLoginText, backParams);
	}
	
	@Override
	protected final void bindListeners() {
		// All five clickable views go to onClick, which tells them apart by identity.
		sendCodeButton.setOnClickListener(this);
        backToLoginText.setOnClickListener(this);
        oneKeyRegisterText.setOnClickListener(this);
        userRegisterText.setOnClickListener(this);
        registerButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if (v == backToLoginText) {
            // Inputs are put in loginView's cache before the page changes.
            saveInput();
            loginView.refreshPage();
        } else if (v == sendCodeButton) {
        	String phone = phoneInput.getText().toString();
            // Empty input, input shorter than 11 characters and input with non-digits are refused.
            // Together with the 11-character filter this leaves exactly 11 digits, so a 10-digit
            // entry is rejected.
            if (TextUtils.isEmpty(phone) || phone.length() < 11 || !TextUtils.isDigitsOnly(phone)) {
            	showToastAndShake( "请输入手机号码");
                return;
            }

            // The button is locked and shows 60 at once, before the timer's first tick replaces
            // the count.
            sendCodeButton.setClickable(false);
            sendCodeButton.setTextColor(style.codeButtonDisabledColor);
            sendCodeButton.setText(String.format("再次获取(%d)", 60));
            
            // Cancelling the previous timer keeps two timers from writing to the button at the
            // same time.
            if (countDownTimer != null) {
            	countDownTimer.cancel();
            	countDownTimer = null;
            }
			countDownTimer = new CodeCountDownTimer(this);
			countDownTimer.start();
			
			// The request is sent after the cooldown starts, and SendCodeCallback stops the
			// cooldown if sending fails.
			PayApi.requestRegisterMobile(phone, new SendCodeCallback(this));
		} else if (v == oneKeyRegisterText) {
			saveInput();
            loginView.showOneKeyRegisterPage();
		} else if (v == userRegisterText) {
			saveInput();
			loginView.showUserRegisterPage();
		} else if (v == registerButton) {
			// Checks run in order and stop at the first failure: agreement, then phone, then
			// password, then code.
			if (!agreementView.isChecked()) {
				showToastAndShake( "请先阅读并同意用户协议");
				return;
			}

			String phone = phoneInput.getText().toString();
			// Same rule as for sending a code, written here as length != 11.
			boolean isValid = !(TextUtils.isEmpty(phone) || !TextUtils.isDigitsOnly(phone) || phone.length() != 11);
			if (!isValid) {
				showToastAndShake( "请输入手机号码");
				return;
			}

			String password = passwordInput.getText().toString();
			if (!CoreHelper.isValidPassword(password)) {
				showToastAndShake("密码由6至16位英文或数字组成");
				return;
			}

			String code = codeInput.getText().toString();
			if (TextUtils.isEmpty(code)) {
				showToastAndShake( "请输入验证码");
				return;
			}
			// The dialog stays up until RegisterCallback dismisses it, which it does on failure
			// and on success.
			LoadingDialog.show(getContext(), "正在注册...");
			// phone and password are passed along so RegisterCallback can store them in the new
			// Account as its user name and password.
			PayApi.requestMobileRegisterVerify(phone, password, code, new RegisterCallback(this, phone, password));
		}
	}

	private void saveInput() {
		String phone = phoneInput.getText().toString();
		// Only non-empty values are written, so clearing a field leaves the earlier cached value
		// in place to be restored next time.
		if (!TextUtils.isEmpty(phone))
			loginView.setCache("quick_register_phone", phone);
		String pwd = passwordInput.getText().toString();
		if (!TextUtils.isEmpty(pwd))
			loginView.setCache("quick_register_pwd", pwd);
		String code = codeInput.getText().toString();
		if (!TextUtils.isEmpty(code))
			loginView.setCache("quick_register_code", code);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back only saves the inputs here, and super.onKeyDown decides what Back does and what is
		// returned.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
			saveInput();
		
		return super.onKeyDown(keyCode, event);
	}
}
