/*
 * Builds the small centred floating card with a speed control, an install banner, a user-center
 * entry and a camera entry, and routes every tap through one onClick. The game speed level lives
 * in NativeLibInstaller's shared instance; the minus and plus buttons step it within 0 to 10,
 * refresh the label and pass the new level to speed.a. The user-center entry opens a lazily built
 * WebPanel and closes this card. show() must run before anything that touches the dialog, because
 * it creates the FloatDialog on first use.
 */
package com.c3733.sdk.core.floatview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.c3733.sdk.SDKActivity;
import com.c3733.sdk.core.account.CoreHelper;
import com.c3733.sdk.core.image.ImageCache;
import com.c3733.sdk.core.activity.ProxyActivityImpl;
import com.c3733.sdk.core.util.LogUtil;
import com.c3733.sdk.core.util.StateManager;
import com.c3733.sdk.core.view.BaseView;
import com.c3733.sdk.core.widget.FloatDialog;
import com.c3733.sdk.utils.ToastUtil;
import com.lion.tools.app.NativeLibInstaller;
import com.lion.tools.app.speed;

import java.net.URISyntaxException;

/**
 * 悬浮面板：变速按钮与用户中心入口
 */
@SuppressLint("ResourceAsColor")
public final class FloatPanel extends BaseView {

    /**
     * Created only in show(); setOnDismissListener and the dismiss calls in onClick throw a
     * NullPointerException if show() has not yet run.
     */
    private FloatDialog dialog;
    private RelativeLayout root;
    private ImageView userIcon;
    private TextView userLabel;
    private WebPanel webPanel;
    private TextView installText;
    private TextView speedLabel;
    private Button slowButton;
    private LinearLayout userPanel;
    private Button fastButton;

    public FloatPanel(Context context) {
        super(context);
        // The panel registers itself with the StateManager singleton on construction, so each new
        // FloatPanel adds one more listener that holds a reference to it.
        StateManager.getInstance().addListener(new PanelListener(this));
    }

    public final void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
    }

    @Override
    protected final void initView(Context context) {
        root = new RelativeLayout(context);
        root.setBackgroundDrawable(CoreHelper.createRoundedDrawable(0xFFFFFFFF, dp(3)));
        // Making the card clickable consumes taps inside it, so they do not fall through to the
        // outer view, whose click closes the dialog.
        root.setClickable(true);
        root.setPadding(dp(15), dp(15), dp(15), dp(15));
        LayoutParams rootLp = new LayoutParams(getPixelWith720(680), LayoutParams.WRAP_CONTENT);
        rootLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(root, rootLp);

        installText = new TextView(context);
        // The hashCode is used as an id only so that the RelativeLayout BELOW rules below can
        // refer to this view.
        installText.setId(installText.hashCode());
        installText.setText("立刻安装ExampleBox APP");
        installText.setBackgroundDrawable(CoreHelper.createRoundedDrawable(0xFFFF6905, dp(3)));
        installText.setTextColor(0xFFFFFFFF);
        installText.setTextSize(16);
        int padding = dp(15);
        installText.setPadding(padding, padding / 2, padding, padding / 2);
        LayoutParams tipLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tipLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        root.addView(installText, tipLp);

        RelativeLayout speedLayout = new RelativeLayout(context);
        speedLayout.setId(speedLayout.hashCode());
        tipLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tipLp.addRule(RelativeLayout.BELOW, installText.getId());
        tipLp.topMargin = dp(10);
        root.addView(speedLayout, tipLp);

        speedLabel = new TextView(context);
        speedLabel.setTextColor(Color.BLACK);
        speedLabel.setPadding(0, padding / 3, 0, padding / 3);
        speedLabel.setBackgroundColor(0x55FF6905);
        speedLabel.setGravity(Gravity.CENTER);
        // The first label shows the raw level, so a level of 0 reads "X0" here, while the minus
        // button writes "X0.5" for the same level.
        speedLabel.setText("X" + NativeLibInstaller.getInstance().speedLevel);
        RelativeLayout.LayoutParams labelLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        labelLp.addRule(RelativeLayout.CENTER_VERTICAL);
        speedLayout.addView(speedLabel, labelLp);

        slowButton = new Button(context);
        slowButton.setText("-\n减速");
        // Pressed state gives white text on a filled orange background; the empty state set is the
        // default of black text on a white box with an orange outline.
        ColorStateList slowCsl = new ColorStateList(new int[][]{new int[]{android.R.attr.state_pressed}, {}}, new int[]{0xFFFFFFFF, 0xFF000000});
        slowButton.setTextColor(slowCsl);
        slowButton.setTextSize(14);
        StateListDrawable slowSld = new StateListDrawable();
        slowSld.addState(new int[]{android.R.attr.state_pressed}, CoreHelper.createRoundedDrawable(0xFFFF6905, dp(3)));
        slowSld.addState(new int[]{}, CoreHelper.createStrokedDrawable(0xFFFFFFFF, dp(3), dp(1), 0xFFFF6905));
        slowButton.setBackgroundDrawable(slowSld);
        RelativeLayout.LayoutParams slowLp = new LayoutParams(dp(50), dp(50));
        speedLayout.addView(slowButton, slowLp);

        fastButton = new Button(context);
        fastButton.setText("+\n加速");
        ColorStateList fastCsl = new ColorStateList(new int[][]{new int[]{android.R.attr.state_pressed}, {}}, new int[]{0xFFFFFFFF, 0xFF000000});
        fastButton.setTextColor(fastCsl);
        fastButton.setTextSize(14);
        StateListDrawable fastSld = new StateListDrawable();
        fastSld.addState(new int[]{android.R.attr.state_pressed}, CoreHelper.createRoundedDrawable(0xFFFF6905, dp(3)));
        fastSld.addState(new int[]{}, CoreHelper.createStrokedDrawable(0xFFFFFFFF, dp(3), dp(1), 0xFFFF6905));
        fastButton.setBackgroundDrawable(fastSld);
        RelativeLayout.LayoutParams fastLp = new LayoutParams(dp(50), dp(50));
        // The minus button keeps the default left position and the plus button is pinned right,
        // with the label stretched between them underneath.
        fastLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        speedLayout.addView(fastButton, fastLp);

        userPanel = new LinearLayout(context);
        userPanel.setOrientation(LinearLayout.VERTICAL);
        userPanel.setGravity(Gravity.CENTER);
        tipLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tipLp.addRule(RelativeLayout.BELOW, speedLayout.getId());
        tipLp.topMargin = dp(10);
        root.addView(userPanel, tipLp);

        userIcon = new ImageView(context);
        userIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        padding = dp(5);
        setPadding(padding, padding, padding, padding);
        userIcon.setImageBitmap(ImageCache.loadBitmap("user_gray"));
        LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(dp(28), dp(25));
        userPanel.addView(userIcon, iconLp);

        userLabel = new TextView(context);
        userLabel.setText("用户中心");
        userLabel.setTextColor(0xFF767575);
        userLabel.setTextSize(10);
        LinearLayout.LayoutParams userLabelLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        userPanel.addView(userLabel, userLabelLp);

        cameraIcon = new ImageView(context);
        cameraIcon.setImageBitmap(ImageCache.loadBitmap("camera"));
        // The camera icon shares the row under the speed controls with the user entry but is
        // pinned to the right edge.
        RelativeLayout.LayoutParams camLp = new RelativeLayout.LayoutParams(dp(40), dp(40));
        camLp.addRule(RelativeLayout.BELOW, speedLayout.getId());
        camLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        camLp.topMargin = dp(10);
        root.addView(cameraIcon, camLp);
    }

    @Override
    protected final void bindListeners() {
        // Registering the panel itself means a tap on the area outside the card reaches onClick
        // with v == this and closes the dialog.
        setOnClickListener(this);
        slowButton.setOnClickListener(this);
        fastButton.setOnClickListener(this);
        installText.setOnClickListener(this);
        userPanel.setOnClickListener(this);
        cameraIcon.setOnClickListener(this);
    }

    public final void show() {
        // Checked on every show(), so the banner disappears once the named package has been
        // installed and appears again if it is removed.
        installText.setVisibility(CoreHelper.isPackageInstalled(getContext(), "com.a3733.gamebox")?View.GONE : View.VISIBLE);
        if (dialog == null) {
            dialog = new FloatDialog(getContext());
        }
        dialog.attachTo(this);
    }

    @Override
    public final void onClick(View v) {
        if (v == this) {
            dialog.dismiss();
        } else if (v == slowButton) {
            // Level 0 is the floor. For example, level 1 becomes 0, the label reads "X0.5", and 0
            // is passed to speed.a.
            if (NativeLibInstaller.getInstance().speedLevel != 0) {
                NativeLibInstaller.getInstance().speedLevel--;
                speedLabel.setText("X" + (NativeLibInstaller.getInstance().speedLevel <= 0 ? "0.5" : NativeLibInstaller.getInstance().speedLevel));
                speed.a(NativeLibInstaller.getInstance().speedLevel);
            }
        } else if (v == fastButton) {
            // Level 10 is the ceiling; at 10 further taps change nothing. Otherwise, for example,
            // 3 becomes 4 and the label reads "X4".
            if (NativeLibInstaller.getInstance().speedLevel != 10) {
                NativeLibInstaller.getInstance().speedLevel++;
                speedLabel.setText("X" + NativeLibInstaller.getInstance().speedLevel);
                speed.a(NativeLibInstaller.getInstance().speedLevel);
            }
        } else if (v == userPanel) {
            if (webPanel == null) {
                webPanel = new WebPanel(getContext());
            }
            long now = System.currentTimeMillis();
            // 超过25分钟重新加载用户中心
            if (now - lastPanelTime >= 25 * 60 * 1000) {
                lastPanelTime = now;
                webPanel.showUserCenter();
            }
            webPanel.show();
            // The card is closed after the web panel is shown, so the two dialogs are never both
            // hidden while the switch happens.
            dialog.dismiss();
        } else if (v == installText) {
            try {
                Intent intent = Intent.parseUri("http://download.examplebox.example/apk/latest/examplebox_sdk.apk", 0);
                // NEW_TASK lets the start succeed even when the view's context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            } catch (URISyntaxException e) {
                ToastUtil.showShortToast("uri解析失败");
                LogUtil.error(e);
            } catch (Exception e) {
                ToastUtil.showShortToast("未找到相关应用");
                LogUtil.error(e);
            }
        } else if (v == cameraIcon) {
            Context ctx = getContext();
            final Intent intent = new Intent(ctx, SDKActivity.class);
            // SDKActivity receives the name of ProxyActivityImpl under "proxy_type" as a string
            // extra, and the card closes once the launch is requested.
            intent.putExtra("proxy_type", ProxyActivityImpl.class.getName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
            dialog.dismiss();
        }
    }

    /**
     * Time in ms of the last forced user-center load. Zero means it has never loaded.
     */
    private long lastPanelTime;
    private ImageView cameraIcon;

    @Override
    protected final void initHeader(Context context) {
        // The camera entry is kept invisible rather than gone, so it still takes its space, unless
        // the device runs API 23 or later and StateManager.isSupported accepts the context. This
        // reads cameraIcon, so initView must already have run.
        cameraIcon.setVisibility(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && StateManager.isSupported(getContext())? View.VISIBLE : View.INVISIBLE);
    }


}
