/*
 * Shows a fixed delete-account prompt as a 240dp wide rounded card inside an AlertDialog, with
 * cancel and confirm buttons side by side under the title. Both buttons dismiss the dialog, and
 * only confirm then calls the listener set through the chainable setListener. The dialog is
 * created on the first show() and reused afterwards, so one instance can be shown repeatedly with
 * the same listener.
 */
package com.c3733.sdk.core.widget;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.c3733.sdk.core.view.BaseView;
import com.c3733.sdk.core.account.CoreHelper;
import com.c3733.sdk.core.theme.ConfirmDialogStyle;
import com.c3733.sdk.core.theme.ThemeManager;

// 确认删除对话框
@SuppressLint("ResourceAsColor")
public final class ConfirmDeleteDialog extends BaseView {

    private TextView titleView;
    private Button cancelButton;
    private Button confirmButton;

    /**
     * Null until the first show(); onClick relies on it, which holds because the buttons can only
     * be tapped once the dialog is shown.
     */
    private Dialog dialog;

    /**
     * Optional; with no listener, confirm behaves exactly like cancel.
     */
    private OnConfirmListener listener;

    public ConfirmDeleteDialog(Context context) {
        super(context);
    }

    public final ConfirmDeleteDialog setListener(OnConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected final void bindListeners() {
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    protected final void initView(Context context) {
        ConfirmDialogStyle style = ThemeManager.getInstance().confirmDialogStyle;

        this.setBackgroundDrawable(CoreHelper.createRoundedDrawable(style.backgroundColor, dp2px(5)));

        titleView = new TextView(context);
        titleView.setTextSize(16);
        titleView.setTextColor(style.textColor);
        titleView.setText("确认要删除账号？");
        titleView.setGravity(Gravity.CENTER);
        // The title fills the top 80dp, and every view below is placed with a matching 80dp top
        // margin.
        LayoutParams tvParams = new LayoutParams(LayoutParams.MATCH_PARENT, dp2px(80));
        this.addView(titleView, tvParams);

        View dividerLine = new View(context);
        dividerLine.setBackgroundColor(style.dividerColor);
        LayoutParams lineParams = new LayoutParams(LayoutParams.MATCH_PARENT, dp2px(0.5f));
        // A 0.5dp line at 79.5dp fills the last half-dp of the title area, so it sits flush above
        // the buttons without pushing them down.
        lineParams.topMargin = dp2px(79.5f);
        this.addView(dividerLine, lineParams);

        cancelButton = new Button(context);
        cancelButton.setPadding(0, 0, 0, 0);
        cancelButton.setTextColor(style.cancelTextColor);
        cancelButton.setTextSize(16);
        cancelButton.setText("取消");
        cancelButton.setGravity(Gravity.CENTER);
        StateListDrawable cancelbg = new StateListDrawable();
        // Pressed and default states use the same corner shape, so only the fill colour changes on
        // press; the transparent default lets the card background show through.
        cancelbg.addState(new int[]{android.R.attr.state_pressed}, CoreHelper.createRoundRectDrawable(style.cancelPressedColor, 0, dp2px(5), 0, 0));
        cancelbg.addState(new int[]{}, CoreHelper.createRoundRectDrawable(Color.TRANSPARENT, 0, dp2px(5), 0, 0));
        cancelButton.setBackgroundDrawable(cancelbg);
        // Two 120dp buttons exactly fill the 240dp width that show() gives this view; this one
        // stays at the left edge by default and confirm is pinned to the right.
        LayoutParams cancelParams = new LayoutParams(dp2px(120), dp2px(40));
        cancelParams.topMargin = dp2px(80);
        this.addView(cancelButton, cancelParams);

        confirmButton = new Button(context);
        confirmButton.setPadding(0, 0, 0, 0);
        confirmButton.setTextColor(style.confirmTextColor);
        confirmButton.setTextSize(16);
        confirmButton.setText("确定");
        confirmButton.setGravity(Gravity.CENTER);
        StateListDrawable confirmButtonbg = new StateListDrawable();
        confirmButtonbg.addState(new int[]{android.R.attr.state_pressed}, CoreHelper.createRoundRectDrawable(style.confirmPressedColor, 0, 0, 0, dp2px(5)));
        confirmButtonbg.addState(new int[]{}, CoreHelper.createRoundRectDrawable(Color.TRANSPARENT, 0, 0, 0, dp2px(5)));
        confirmButton.setBackgroundDrawable(confirmButtonbg);
        LayoutParams confirmParams = new LayoutParams(dp2px(120), dp2px(40));
        confirmParams.topMargin = dp2px(80);
        confirmParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        this.addView(confirmButton, confirmParams);

        View vl = new View(context);
        vl.setBackgroundColor(style.dividerColor);
        LayoutParams vlParams = new LayoutParams(dp2px(0.5f), dp2px(40));
        vlParams.topMargin = dp2px(80);
        // Centred between the two buttons, this 0.5dp vertical line spans the 40dp button row.
        vlParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        this.addView(vl, vlParams);
    }

    @Override
    protected final void initData(Context context) {

    }

    @Override
    public final void onClick(View v) {
        // The dialog is already dismissed when onConfirm runs.
        dialog.dismiss();
        if (v == confirmButton && listener != null) {
            listener.onConfirm();
        }
    }

    public final void show() {
        if (dialog == null) {
            dialog = new AlertDialog.Builder(getContext()).create();
            // setContentView must follow show(), because AlertDialog installs its own layout when
            // first shown, which would replace a view set earlier.
            dialog.show();

            dialog.setContentView(this, new RelativeLayout.LayoutParams(dp2px(240), LayoutParams.WRAP_CONTENT));
            // FLAG_FULLSCREEN keeps the status bar hidden while this dialog window is in front.
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            dialog.show();
        }
    }

}
