/*
 * Builds the tip shown when the icon is dropped on the remove zone: a titled card with a looping
 * preview, a don't-show checkbox, and cancel and hide buttons, hosted in a FloatDialog. show()
 * creates the dialog once and starts the preview loop; run() then swaps the preview frame every
 * 750 ms and reposts itself. Either button dismisses the dialog, and the hide button first passes
 * the checkbox state to TipActions.onTipConfirmed. Every dismissal reports onTipClosed, so after a
 * confirm both calls run, in that order.
 */
package com.c3733.sdk.core.floatview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.c3733.sdk.core.account.CoreHelper;
import com.c3733.sdk.core.image.ImageCache;
import com.c3733.sdk.core.theme.DialogTheme;
import com.c3733.sdk.core.theme.ThemeManager;
import com.c3733.sdk.core.view.BaseView;
import com.c3733.sdk.core.widget.AgreementCheckBox;
import com.c3733.sdk.core.widget.FloatDialog;

/**
 * 隐藏提示
 */
@SuppressLint("ResourceAsColor")
public final class TipDialogView extends BaseView implements DialogInterface.OnDismissListener, Runnable {

    private RelativeLayout container;
    private TextView titleText;
    private ImageView previewImage;
    private AgreementCheckBox hideCheckbox;
    private Button cancelButton;
    private Button hideButton;

    /**
     * Made on the first show() and kept, so later shows reuse it and do not start a second preview
     * loop.
     */
    private FloatDialog dialog;

    private String[] frames;
    /**
     * Grows by one per frame; the frame shown is frameIndex modulo the array length.
     */
    private int frameIndex;
    private TipActions callback;

    public TipDialogView(Context context) {
        super(context);
    }

    @Override
    protected final void bindListeners() {
        cancelButton.setOnClickListener(this);
        hideButton.setOnClickListener(this);
    }

    @Override
    protected final void initView(Context context) {
        // Title, text, button and divider colours all come from this theme object.
        DialogTheme theme = ThemeManager.getInstance().dialogTheme;

        /**
         * 背景视图
         */
        container = new RelativeLayout(context);
        int pad = dp2px(10);
        container.setPadding(0, pad, 0, 0);
        container.setBackgroundDrawable(CoreHelper.createRoundedDrawable(theme.backgroundColor, dp2px(5)));
        // 280 dp wide, so the 260 dp preview plus its 10 dp margins on each side fills it.
        RelativeLayout.LayoutParams contLp = new RelativeLayout.LayoutParams(dp2px(280), ViewGroup.LayoutParams.WRAP_CONTENT);
        contLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(container, contLp);

        /**
         * 标题文本
         */
        titleText = new TextView(context);
        // The ids let the BELOW rules chain the title, preview, checkbox and buttons from top to
        // bottom.
        titleText.setId(0x000ABCD1);
        titleText.setTextSize(16);
        titleText.setTextColor(theme.titleColor);
        titleText.setText("翻一翻隐藏/显示小图标");
        RelativeLayout.LayoutParams titleLp =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleLp.leftMargin = pad;
        container.addView(titleText, titleLp);

        /**
         * 预览视图
         */
        previewImage = new ImageView(context);
        previewImage.setId(0x000ABCD2);
        // Semi-transparent dark backdrop behind the preview frames.
        previewImage.setBackgroundColor(0x88000000);
        previewImage.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams previewLp = new RelativeLayout.LayoutParams(dp2px(260), dp2px(100));
        previewLp.addRule(RelativeLayout.BELOW, titleText.getId());
        previewLp.topMargin = pad;
        previewLp.leftMargin = pad;
        previewLp.rightMargin = pad;
        container.addView(previewImage, previewLp);

        /**
         * 勾选控件
         */
        hideCheckbox = new AgreementCheckBox(context);
        hideCheckbox.setId(0x000ABCD3);
        hideCheckbox.setAgreementText("不再显示");
        hideCheckbox.setAgreementTextColor(theme.textColor);
        hideCheckbox.hideUserAgreementLink();
        RelativeLayout.LayoutParams hideLp =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        hideLp.addRule(RelativeLayout.BELOW, previewImage.getId());
        hideLp.topMargin = pad;
        hideLp.leftMargin = pad;
        container.addView(hideCheckbox, hideLp);

        /**
         * 底部按钮
         */
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams bottomLp =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(40));
        // The button row and both divider lines sit below the checkbox with the same top margin,
        // so the lines overlay the row.
        bottomLp.addRule(RelativeLayout.BELOW, hideCheckbox.getId());
        bottomLp.topMargin = pad;
        container.addView(buttons, bottomLp);

        /**
         * 取消按钮
         */
        cancelButton = new Button(context);
        cancelButton.setText("取消");
        cancelButton.setTextColor(theme.cancelTextColor);
        cancelButton.setBackgroundDrawable(CoreHelper.createStateDrawable(context, 0, theme.cancelBackgroundColor));
        // Zero width with weight 1 on each button splits the row into equal halves.
        LinearLayout.LayoutParams cancelLp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        cancelLp.weight = 1;
        buttons.addView(cancelButton, cancelLp);

        /**
         * 隐藏按钮
         */
        hideButton = new Button(context);
        hideButton.setText("隐藏");
        hideButton.setTextColor(theme.confirmTextColor);
        hideButton.setBackgroundDrawable(CoreHelper.createStateDrawable(context, 0, theme.confirmBackgroundColor));
        LinearLayout.LayoutParams hideBtLp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        hideBtLp.weight = 1;
        buttons.addView(hideButton, hideBtLp);

        /**
         * 水平间隔线
         */
        View hline = new View(context);
        hline.setBackgroundColor(theme.dividerColor);
        RelativeLayout.LayoutParams hlineLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(1));
        hlineLp.addRule(RelativeLayout.BELOW, hideCheckbox.getId());
        hlineLp.topMargin = pad;
        container.addView(hline, hlineLp);

        /**
         * 垂直间隔线
         */
        View vline = new View(context);
        vline.setBackgroundColor(theme.dividerColor);
        // As tall as the button row and centred, so it falls on the seam between the two equal
        // buttons.
        RelativeLayout.LayoutParams vlineLp = new RelativeLayout.LayoutParams(dp2px(1), dp2px(40));
        vlineLp.addRule(RelativeLayout.BELOW, hideCheckbox.getId());
        vlineLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        vlineLp.topMargin = pad;
        container.addView(vline, vlineLp);
    }

    public final void setCallback(TipActions callback) {
        this.callback = callback;
    }

    public final void show() {
        if (dialog == null) {
            dialog = new FloatDialog(getContext());
            dialog.setOnDismissListener(this);
            postDelayed(this, 750);
        }
        dialog.attachTo(this);
    }

    @Override
    protected final void initData(Context context) {
        // The frames run in ping-pong order: _1, _2, _3, _2, then repeat from _1.
        frames = new String[]{"_1", "_2", "_3", "_2"};
        previewImage.setImageBitmap(ImageCache.getBitmap(frames[0]));
        // Starts unticked; only a confirm with the box ticked turns the tip off.
        hideCheckbox.setChecked(false);
    }

    @Override
    public final void onClick(View v) {
        // A cancel skips the callback and goes straight to dismiss.
        if (v == hideButton) {
            if (callback != null) {
                callback.onTipConfirmed(hideCheckbox.isChecked());
            }
        }
        dialog.dismiss();
    }

    @Override
    protected final void onConfigurationChanged(Configuration newConfig) {
        if (dialog != null) {
            // Only an existing dialog is laid out again for the new screen.
            dialog.relayout();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (callback != null) {
            // Runs after any dismissal of the dialog, so TipActions can restore the icon on a
            // plain close.
            callback.onTipClosed();
        }
    }

    @Override
    public final void run() {
        // Pre-increment means the first run shows index 1, so _1 stays up for 750 ms after show
        // before _2 appears.
        previewImage.setImageBitmap(ImageCache.getBitmap(frames[++frameIndex % frames.length]));
        postDelayed(this, 750);
    }
}
