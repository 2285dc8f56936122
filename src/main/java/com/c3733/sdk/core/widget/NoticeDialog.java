/*
 * Modal notice box filled from a ResultInfo: a non-empty message becomes the title, data fills a
 * fixed-height scrolling body, and a single button closes it. Colors come from the ThemeManager
 * theme and are read once, when the views are built. Call setNotice before show. show does nothing
 * without a notice; otherwise it writes the notice code under sdk_config/notice_id and wraps this
 * view in a non-cancelable AlertDialog that is created on the first call and reused afterwards.
 */
package com.c3733.sdk.core.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.c3733.sdk.core.account.CoreHelper;
import com.c3733.sdk.core.account.ResultInfo;
import com.c3733.sdk.core.theme.Theme;
import com.c3733.sdk.core.theme.ThemeManager;
import com.c3733.sdk.core.view.BaseView;
import com.c3733.sdk.utils.PreferenceHelper;

/**
 * 通知类型的弹框
 */

public final class NoticeDialog extends BaseView {
    private TextView titleView;
    private TextView contentView;
    private Button okButton;
    
    private Dialog dialog;
    /**
     * Stays null until setNotice receives a non-null value, and show checks for that.
     */
    private ResultInfo notice;
    
    public NoticeDialog(Context context) {
        super(context);
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("ResourceAsColor")
    @Override
    protected final void initView(Context context) {
        Theme theme = ThemeManager.getInstance().theme;
        
        setPadding(0, 0, 0, dpToPx(10));
        setBackgroundDrawable(CoreHelper.createRoundedDrawable(theme.backgroundColor, dpToPx(5)));
        
        titleView = new TextView(context);
        // These ids exist only so that later children can use BELOW rules against the title and
        // the scroll view.
        titleView.setId(0x1111);
        titleView.setPadding(dpToPx(10), 0, dpToPx(10), 0);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(18);
        titleView.setTextColor(theme.titleColor);
        titleView.setText("公告");
        titleView.setSingleLine();
        // MARQUEE scrolls only while the TextView is selected; otherwise a long title is simply
        // cut off on one line.
        titleView.setEllipsize(TruncateAt.MARQUEE);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, dpToPx(40));
        addView(titleView, titleParams);
        
        View titleDivider = new View(context);
        titleDivider.setBackgroundColor(theme.dividerColor);
        RelativeLayout.LayoutParams titleDividerParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, getPixelWith1080(1));
        // 39.5dp places the line over the last half dp of the 40dp title.
        titleDividerParams.topMargin=dpToPx(39.5f);
        addView(titleDivider, titleDividerParams);
        
        ScrollView scrollView = new ScrollView(context);
        scrollView.setId(0x1112);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setPadding(dpToPx(10), dpToPx(10), dpToPx(10), dpToPx(10));
        RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, dpToPx(140));
        scrollParams.addRule(RelativeLayout.BELOW, titleView.getId());
        addView(scrollView, scrollParams);
        
        contentView = new TextView(context);
        contentView.setTextSize(14);
        contentView.setTextColor(theme.contentColor);
        FrameLayout.LayoutParams bodyParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // ScrollView takes a single child, which is contentView.
        scrollView.addView(contentView, bodyParams);

        View contentDivider = new View(context);
        contentDivider.setBackgroundColor(theme.dividerColor);
        RelativeLayout.LayoutParams contentDividerParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, getPixelWith1080(1));
        contentDividerParams.addRule(RelativeLayout.BELOW, scrollView.getId());
        addView(contentDivider, contentDividerParams);
        
        okButton = new Button(context);
        okButton.setPadding(0, 0, 0, 0);
        okButton.setGravity(Gravity.CENTER);
        okButton.setTextSize(16);
        okButton.setTextColor(theme.buttonTextColor);
        okButton.setText("确定");
        okButton.setBackgroundDrawable(CoreHelper.createStateDrawable(context, theme.buttonNormalColor,
                        theme.buttonPressedColor));
        RelativeLayout.LayoutParams okButtonParams = new RelativeLayout.LayoutParams(dpToPx(85), dpToPx(30));
        okButtonParams.addRule(RelativeLayout.BELOW, scrollView.getId());
        // The 10dp gap above the button and the 10dp bottom padding set in this view frame the
        // button.
        okButtonParams.topMargin = dpToPx(10);
        okButtonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(okButton, okButtonParams);
    }

    @Override
    protected final void initData(Context context) {
    }

    @Override
    protected final void bindListeners() {
        okButton.setOnClickListener(this);
    }

    /**
     * The context is cast, so it must be an Activity, and the fullscreen theme is applied to that
     * Activity itself.
     */
    @Override
    protected final void initParams(Context context) {
        ((Activity) context).setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    public final void show() {
        if (notice != null) {
            // Written on every show that has a notice, including when an existing dialog is shown
            // again.
            PreferenceHelper.write(getContext(), "sdk_config", "notice_id", this.notice.code);
            
            if (dialog == null){
                dialog = new AlertDialog.Builder(getContext()).create();
                // Not cancelable, so back and outside touches leave it open; only the button
                // closes it.
                dialog.setCancelable(false);
                // AlertDialog builds its own layout when first shown, so setContentView has to
                // come after show to replace that layout with this view.
                dialog.show();
                dialog.setContentView(this, new RelativeLayout.LayoutParams(getPixelWith720(620), LayoutParams.WRAP_CONTENT));
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); // 全屏
            } else {
                dialog.show();
            }
        }
    }
    
    /**
     * Returns this so calls can be chained into show. A null notice changes nothing. An empty
     * message keeps the current title, which starts out as the default, and data is passed to
     * setText without checks.
     */
    public final NoticeDialog setNotice(ResultInfo notice) {
        if (notice != null) {
            this.notice = notice;
            if (!TextUtils.isEmpty(notice.message)) {
                titleView.setText(notice.message);
            }
            contentView.setText(notice.data);
        }
        return this;
    }

    @Override
    public final void onClick(View v) {
        // Dismisses without discarding the dialog, so the next show reuses it.
        dialog.dismiss();
    }
}
