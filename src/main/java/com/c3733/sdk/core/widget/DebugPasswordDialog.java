/*
 * Shows a translucent panel holding a single-line text field and a Confirm label inside an
 * AlertDialog. Pressing Confirm compares the entered text with a fixed code. On a match it sets
 * LogUtil's static debug flag and shows a toast; in every case it then closes the dialog. Nothing
 * here turns the flag back off.
 */
package com.c3733.sdk.core.widget;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.c3733.sdk.core.view.BaseView;
import com.c3733.sdk.core.account.CoreHelper;
import com.c3733.sdk.core.util.LogUtil;
import com.c3733.sdk.utils.ToastUtil;

// 调试模式输入框
public final class DebugPasswordDialog extends BaseView {

    private EditText inputField;
    private TextView confirmButton;

    private Dialog dialog;

    public DebugPasswordDialog(Context context) {
        super(context);
    }

    @Override
    @SuppressLint("ResourceAsColor")
    protected final void initView(Context context) {
        this.setBackgroundColor(0x88000000);

        this.setPadding(dp2px(5), dp2px(5), dp2px(5), dp2px(5));

        inputField = new EditText(context);
        inputField.setMaxLines(1);
        inputField.setBackground(CoreHelper.createStrokedDrawable(Color.WHITE, dp2px(5), dp2px(0.5F), Color.LTGRAY));
        RelativeLayout.LayoutParams inputFieldParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.addView(inputField, inputFieldParams);

        confirmButton = new TextView(context);
        confirmButton.setText("Confirm");
        confirmButton.setTextSize(14);
        confirmButton.setTextColor(0xffff6905);
        confirmButton.setPadding(0, dp2px(10), 0, dp2px(10));
        confirmButton.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams confirmButtonParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Both children are aligned to the parent's top edge in this RelativeLayout, so the 50dp
        // margin is what places the label below the input field.
        confirmButtonParams.topMargin = dp2px(50);
        this.addView(confirmButton, confirmButtonParams);
    }

    @Override
    protected final void initData(Context context) {

    }

    @Override
    protected final void bindListeners() {
        confirmButton.setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        // Only an exact match counts: extra spaces or an empty field leave debug off, and the
        // dialog still closes.
        if ("3263".equals(inputField.getText().toString())) {
            LogUtil.isDebug = true;
            ToastUtil.showShortToast("已开启调试模式");
        }
        dialog.dismiss();
    }

    public final void show() {
        if (dialog == null) {
            dialog = new AlertDialog.Builder(getContext()).create();
            dialog.setCancelable(true);
            dialog.show();

            // Set after show() so this view replaces the layout that AlertDialog installs when
            // first shown.
            dialog.setContentView(this, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

            // Clearing FLAG_ALT_FOCUSABLE_IM lets the EditText take the soft keyboard inside an
            // AlertDialog, and SOFT_INPUT_STATE_VISIBLE opens the keyboard as soon as the window
            // shows.
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            dialog.show();
        }
    }
}
