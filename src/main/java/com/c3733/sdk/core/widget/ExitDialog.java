/*
 * Asks the player to confirm leaving the game in a non-cancelable AlertDialog with a title, a
 * message and two equal-width buttons. Going back to the game, by button or hardware back key,
 * dismisses the dialog and calls onBackGame. Confirming exit dismisses it, calls onExit, then
 * finishes the host Activity and kills the process. The dialog is built on the first show() and
 * reused, and the OnExitListener is optional. The context must be an Activity, since initParams
 * casts it to set a fullscreen theme.
 */
package com.c3733.sdk.core.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Process;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.c3733.sdk.core.view.BaseView;
import com.c3733.sdk.core.account.CoreHelper;
import com.c3733.sdk.core.theme.ExitDialogStyle;
import com.c3733.sdk.core.theme.ThemeManager;
import com.c3733.sdk.listener.OnExitListener;

// 退出对话框
@SuppressLint("ResourceAsColor")
public final class ExitDialog extends BaseView implements DialogInterface.OnKeyListener {

    private TextView titleView;
    private TextView messageView;
    private Button backButton;
    private Button exitButton;

    /**
     * Null until the first show(); onClick uses it, which is only reachable once the dialog
     * exists.
     */
    private Dialog dialog;

    private OnExitListener listener;

    public ExitDialog(Context context) {
        super(context);
    }

    @Override
    protected final void initParams(Context context) {
        ((Activity) context).setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    protected final void initView(Context context) {
        ExitDialogStyle style = ThemeManager.getInstance().exitDialogStyle;

        this.setBackgroundDrawable(CoreHelper.createRoundedDrawable(style.backgroundColor, dp2px(5)));

        titleView = new TextView(context);
        // The ids let the RelativeLayout rules below refer to these views; they only need to be
        // unique within this layout.
        titleView.setId(4097);
        titleView.setTextColor(style.titleColor);
        titleView.setTextSize(18);
        titleView.setText("退出游戏");
        titleView.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams titleViewParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp2px(40));
        titleViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        this.addView(titleView, titleViewParams);

        View titleDivider = new View(context);
        titleDivider.setBackgroundColor(style.dividerColor);
        RelativeLayout.LayoutParams titleDividerParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getPixelWith1080(1));
        // The vertical order of title, divider, message, button row and centre line comes from
        // these BELOW rules, not from the order the views are added.
        titleDividerParams.addRule(RelativeLayout.BELOW, titleView.getId());
        this.addView(titleDivider, titleDividerParams);

        messageView = new TextView(context);
        messageView.setId(4098);
        messageView.setTextColor(style.messageColor);
        messageView.setTextSize(16);
        messageView.setText("确认要退出游戏？");
        messageView.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams messageViewParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp2px(120));
        messageViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        messageViewParams.addRule(RelativeLayout.BELOW,titleView.getId());
        this.addView(messageView, messageViewParams);

        View messageDivider = new View(context);
        messageDivider.setBackgroundColor(style.dividerColor);
        RelativeLayout.LayoutParams messageDividerParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getPixelWith1080(1));
        messageDividerParams.addRule(RelativeLayout.BELOW,messageView.getId());
        // The negative margin pulls the line up by its own height, so it lies over the message's
        // bottom edge instead of pushing the button row down.
        messageDividerParams.topMargin=-getPixelWith1080(1);
        this.addView(messageDivider, messageDividerParams);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        // The button row sits directly below the message with no gap and is as tall as the centre
        // divider added after it.
        RelativeLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(40));
        layoutParams.addRule(RelativeLayout.BELOW, messageView.getId());
        this.addView(layout, layoutParams);

        backButton = new Button(context);
        backButton.setPadding(0, 0, 0, 0);
        backButton.setTextColor(style.backTextColor);
        backButton.setTextSize(16);
        backButton.setText("返回游戏");
        backButton.setGravity(Gravity.CENTER);
        StateListDrawable cancelbg = new StateListDrawable();
        cancelbg.addState(new int[]{android.R.attr.state_pressed}, CoreHelper.createRoundRectDrawable(style.backPressedColor, 0, dp2px(5), 0, 0));
        cancelbg.addState(new int[]{}, CoreHelper.createRoundRectDrawable(Color.TRANSPARENT, 0, dp2px(5), 0, 0));
        backButton.setBackgroundDrawable(cancelbg);
        // Width 0 with weight 1 on both buttons splits the row evenly, whatever the length of
        // their text.
        LinearLayout.LayoutParams cancelButtonParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        cancelButtonParams.weight = 1;
        layout.addView(backButton, cancelButtonParams);

        exitButton = new Button(context);
        exitButton.setPadding(0, 0, 0, 0);
        exitButton.setTextColor(style.exitTextColor);
        exitButton.setTextSize(16);
        exitButton.setText("确认退出");
        exitButton.setGravity(Gravity.CENTER);
        StateListDrawable exitbg = new StateListDrawable();
        exitbg.addState(new int[]{android.R.attr.state_pressed}, CoreHelper.createRoundRectDrawable(style.exitPressedColor, 0, 0, 0, dp2px(5)));
        exitbg.addState(new int[]{}, CoreHelper.createRoundRectDrawable(Color.TRANSPARENT, 0, 0, 0, dp2px(5)));
        exitButton.setBackgroundDrawable(exitbg);
        LinearLayout.LayoutParams exitButtonParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        exitButtonParams.weight = 1;
        layout.addView(exitButton, exitButtonParams);

        View buttonDivider = new View(context);
        buttonDivider.setBackgroundColor(style.dividerColor);
        RelativeLayout.LayoutParams buttonDividerParams = new RelativeLayout.LayoutParams(getPixelWith1080(1), dp2px(40));
        buttonDividerParams.addRule(RelativeLayout.BELOW, messageView.getId());
        buttonDividerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Added last so it is drawn over the button row at the horizontal centre, between the two
        // buttons.
        this.addView(buttonDivider, buttonDividerParams);
    }

    @Override
    protected final void initData(Context context) {

    }

    @Override
    protected final void bindListeners() {
        backButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        // Dismissed before either listener call, so both callbacks run with the dialog already
        // gone.
        dialog.dismiss();
        if (v == backButton) {
            if (listener != null) {
                listener.onBackGame();
            }
        } else if (v == exitButton) {
            if (listener != null) {
                // onExit runs before the Activity finishes and the process is killed, so it is the
                // listener's last chance to act.
                listener.onExit();
            }

            // 结束当前 Activity 并杀掉进程
            Context context = getContext();
            // The instanceof test already rules out null.
            if (context != null && context instanceof Activity) {
                Activity activity = (Activity) context;
                // If the Activity is already finishing, neither finish nor the kill happens here,
                // though onExit has still been called.
                if (!activity.isFinishing()) {
                    activity.finish();

                    // finish() only schedules teardown, so the Activity's later lifecycle
                    // callbacks may never run once the process is killed here.
                    Process.killProcess(Process.myPid());
                }
            }
        }
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only ACTION_DOWN is handled and consumed; the matching ACTION_UP returns false, so one
        // back press acts once.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            dialog.dismiss();
            if (listener != null) {
                listener.onBackGame();
            }
            return true;
        }
        return false;
    }

    public final void show() {
        if (dialog == null) {
            dialog = new AlertDialog.Builder(getContext()).create();
            // Non-cancelable, so neither an outside tap nor the default back handling can close
            // the dialog; only the buttons or onKey close it.
            dialog.setCancelable(false);
            dialog.setOnKeyListener(this);
            dialog.show();

            // Set after show() because AlertDialog installs its own layout on first show, which
            // would replace an earlier view.
            dialog.setContentView(this, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            dialog.show();
        }
    }

    public final void setOnExitListener(OnExitListener listener) {
        this.listener = listener;
    }
}
