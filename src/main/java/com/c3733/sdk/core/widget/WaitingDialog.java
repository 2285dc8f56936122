/*
 * Small translucent busy indicator: a spinning image above a message line, wrapped in an
 * AlertDialog that is created on the first show and reused afterwards. Each show restarts an
 * endless one-second rotation of the image, and onDismiss stops it when the dialog closes. The
 * cancelable flag is kept in a field, so a value set before the dialog exists is applied when the
 * dialog is created. The constructor casts its context to Activity and sets a fullscreen theme on
 * that activity.
 */
package com.c3733.sdk.core.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.c3733.sdk.core.account.CoreHelper;
import com.c3733.sdk.core.image.ImageCache;
import com.c3733.sdk.core.view.BaseView;

/**
 * 等待时候弹框控件
 */
@SuppressLint("ResourceAsColor")
public final class WaitingDialog extends BaseView implements DialogInterface.OnDismissListener {
    
    private ImageView spinner;
    private TextView messageView;
    
    private Dialog dialog;
    /**
     * Default false: back and outside touches do not close the dialog unless setCancelable(true)
     * is called.
     */
    private boolean cancelable = false;

    public WaitingDialog(Context context) {
        super(context);
        ((Activity) context).setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    protected final void initView(Context context) {
        setBackgroundDrawable(CoreHelper.createRoundedDrawable(0x88000000, dpToPx(5)));
        setPadding(dpToPx(10), dpToPx(10), dpToPx(10), dpToPx(10));
        
        spinner = new ImageView(context);
        spinner.setScaleType(ScaleType.FIT_XY);
        spinner.setImageBitmap(ImageCache.loadBitmap("waiting"));
        RelativeLayout.LayoutParams spinnerParams = new RelativeLayout.LayoutParams(dpToPx(30), dpToPx(30));
        spinnerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(spinner, spinnerParams);
        
        messageView = new TextView(context);
        messageView.setTextSize(14);
        messageView.setTextColor(0xffffffff);
        messageView.setSingleLine();
        messageView.setText("请稍后...");
        RelativeLayout.LayoutParams messageViewParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // 40dp = the 30dp spinner plus a 10dp gap, which puts the text just under the image.
        messageViewParams.topMargin = dpToPx(40);
        messageViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(messageView, messageViewParams);
    }

    @Override
    protected final void bindListeners() {
    }

    @Override
    protected final void initData(Context context) {
    }

    public final void setMessage(String message){
        messageView.setText(message);
    }
    
    public final void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        // Applied at once to a dialog that already exists; otherwise show picks up the field.
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
    }
    
    /**
     * Call only after show, which creates the dialog.
     */
    public final boolean isShowing(){
        return dialog.isShowing();
    }
    
    /**
     * Call only after show. onDismiss then clears the spinner animation.
     */
    public final void dismiss(){
        dialog.dismiss();
    }
    
    public final void show() {
        if (dialog == null) {
            dialog = new AlertDialog.Builder(getContext()).create();
            dialog.setCancelable(cancelable);
            // Registered once, at creation, so it covers every later dismissal, including cancels,
            // which also dismiss.
            dialog.setOnDismissListener(this);
            dialog.show();
            // AlertDialog installs its own layout when first shown, so the content view is set
            // after show.
            dialog.setContentView(this, new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            dialog.show();
        }
        
        // Rotates from 0 to 359 degrees around the image's center (pivot 0.5, 0.5 of its own
        // size), once per 1000ms, restarting without end.
        RotateAnimation rotate =new RotateAnimation(0f, 359f,
                RotateAnimation.RELATIVE_TO_SELF,0.5f, 
                RotateAnimation.RELATIVE_TO_SELF,0.5f);
        rotate.setInterpolator(new LinearInterpolator());//设置线性匀速
        rotate.setDuration(1000);//设置动画持续周期
        rotate.setRepeatCount(RotateAnimation.INFINITE);//设置重复次数
        rotate.setRepeatMode(RotateAnimation.RESTART);
        // startAnimation replaces any earlier animation on the image, so showing again does not
        // stack rotations.
        spinner.startAnimation(rotate);
    }

    @Override
    public final void onClick(View v) {
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // Stops the endless rotation once the dialog is gone, including after a cancel.
        spinner.clearAnimation();
    }
}
