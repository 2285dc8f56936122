/*
 * Builds a horizontal row with a check icon, an agreement sentence and a tappable link, coloured
 * from the theme's agreement style. The checked flag and the icon bitmap are kept in step by
 * setChecked and by taps anywhere on the row. A tap on the link does not toggle the box; it opens
 * the agreement page in a WebViewDialog instead. Callers read isChecked to learn the player's
 * choice, and the box starts checked.
 */
package com.c3733.sdk.core.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.c3733.sdk.core.base.BaseLinearLayout;
import com.c3733.sdk.core.net.JsonResponse;
import com.c3733.sdk.core.image.ImageCache;
import com.c3733.sdk.core.theme.AgreementStyle;
import com.c3733.sdk.core.theme.ThemeManager;

// 用户协议选择框
@SuppressLint("ResourceAsColor")
public final class AgreementCheckBox extends BaseLinearLayout {

    /**
     * Starts true to match the checked bitmap set in initView; changing one without the other
     * would show the wrong state until the first toggle.
     */
    private boolean checked = true;

    private ImageView checkIcon;
    private TextView agreementText;

    private TextView userAgreementLink;

    public AgreementCheckBox(Context context) {
        super(context);
    }

    @Override
    protected final void initView(Context context) {
        AgreementStyle style = ThemeManager.getInstance().agreementStyle;

        this.setOrientation(HORIZONTAL);
        this.setGravity(Gravity.CENTER_VERTICAL);

        checkIcon = new ImageView(context);
        checkIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        checkIcon.setImageBitmap(ImageCache.getBitmap("cb_checked"));
        // A 15dp square, and FIT_XY stretches the bitmap to fill it whatever the bitmap's own
        // size.
        LinearLayout.LayoutParams checkIconParams = new LayoutParams(dp2px(15), dp2px(15));
        this.addView(checkIcon, checkIconParams);

        agreementText = new TextView(context);
        agreementText.setTextSize(12);
        agreementText.setTextColor(style.textColor);
        agreementText.setText("我已经详细阅读并同意");
        LinearLayout.LayoutParams textParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = dp2px(5);
        this.addView(agreementText, textParams);

        userAgreementLink = new TextView(context);
        userAgreementLink.setTextColor(style.linkColor);
        userAgreementLink.setTextSize(12);
        userAgreementLink.setText("用户协议");
        LinearLayout.LayoutParams linkParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.addView(userAgreementLink, linkParams);
    }

    @Override
    protected final void bindListeners() {
        // The row and the link share one listener, and onClick tells them apart by the view it
        // receives.
        this.setOnClickListener(this);
        userAgreementLink.setOnClickListener(this);
    }

    public final void setAgreementText(String text) {
        agreementText.setText(text);
    }

    public final void setAgreementTextColor(int color) {
        agreementText.setTextColor(color);
    }

    public final void hideUserAgreementLink() {
        userAgreementLink.setVisibility(GONE);
    }

    public final boolean isChecked() {
        return checked;
    }

    public final void setChecked(boolean checked) {
        // Does nothing when the state is unchanged, so repeated calls with the same value don't
        // reload the bitmap.
        if (this.checked != checked) {
            this.checked = checked;

            if (this.checked) {
                checkIcon.setImageBitmap(ImageCache.getBitmap("cb_checked"));
            } else {
                checkIcon.setImageBitmap(ImageCache.getBitmap("cb_normal"));
            }
        }
    }

    @Override
    public final void onClick(View v) {
        // The link takes its own click, so tapping it opens the page and leaves the checked state
        // alone.
        if (v == userAgreementLink) {
            WebViewDialog dialog = new WebViewDialog(getContext());
            // The URL is read from JsonResponse at tap time, so each tap uses the current value.
            dialog.setUrl(JsonResponse.getAgreementUrl());
            dialog.show();
        } else {
            // Any other source, which here is the row itself, always flips the state.
            checked = !checked;

            if (checked) {
                checkIcon.setImageBitmap(ImageCache.getBitmap("cb_checked"));
            } else {
                checkIcon.setImageBitmap(ImageCache.getBitmap("cb_normal"));
            }
        }
    }
}
