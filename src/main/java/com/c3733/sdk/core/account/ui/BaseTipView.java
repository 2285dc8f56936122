/*
 * Abstract base for tip pages in the login dialog. initFrame builds a rounded, themed frame with a
 * title row and a content area below it. The title row puts the logo on the left half and the
 * title text on the right half. The addView overrides send every child a subclass adds into the
 * content area, so the frame itself is filled only through super.addView inside initFrame. Taps on
 * the logo are counted by RapidClickListener through the two package-private fields.
 */
package com.c3733.sdk.core.account.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.c3733.sdk.core.account.CoreHelper;
import com.c3733.sdk.core.image.ImageCache;
import com.c3733.sdk.core.login.LoginView;
import com.c3733.sdk.core.theme.Theme;
import com.c3733.sdk.core.theme.ThemeManager;
import com.c3733.sdk.core.view.BaseView;
import com.c3733.sdk.utils.ToastUtil;

@SuppressLint("ResourceAsColor")
public abstract class BaseTipView extends BaseView {

    /**
     * These two fields hold when the current five-second tap window began and how many taps it has
     * counted. RapidClickListener reads and writes them.
     */
    long lastClickTime;

    int clickCount;

    protected LoginView loginView;

    private TextView titleView;

    private ImageView logoView;

    private RelativeLayout contentLayout;

    public BaseTipView(LoginView loginView, Context context) {
        super(context);

        this.loginView = loginView;
    }

    @Override
    protected final void initFrame(Context context) {
        Theme theme = ThemeManager.getInstance().theme;
        int padding = dip(20);
        this.setPadding(padding, padding / 2, padding, padding);
        this.setBackgroundDrawable(CoreHelper.createRoundedDrawable
                (theme.backgroundColor, dip(3)));

        LinearLayout titleLayout = new LinearLayout(context);
        titleLayout.setId(0x1111);
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);
        titleLayout.setGravity(Gravity.CENTER_VERTICAL);
        super.addView(titleLayout, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, dip
                (30)));

        logoView = new ImageView(context);
        logoView.setImageBitmap(ImageCache.loadBitmap("logo"));
        // The same params object is reused for the title text, so the logo and the title each get
        // weight 1 and split the row width equally.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                (0, LayoutParams.MATCH_PARENT);
        params.weight = 1;
        titleLayout.addView(logoView, params);

        logoView.setOnClickListener(new RapidClickListener(this));

        titleView = new TextView(context);
        titleView.setTextColor(theme.titleColor);
        titleView.setTextSize(18);
        titleView.setGravity(Gravity.CENTER);
        titleLayout.addView(titleView, params);

        View divideLine = new View(context);
        divideLine.setBackgroundColor(theme.dividerColor);
        // This makes a 0.5dip-wide, 30dip-tall vertical line, centred over the title row, that
        // separates the logo from the title.
        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams
                (dip(0.5f), dip(30));
        rlParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        super.addView(divideLine, rlParams);

        contentLayout = new RelativeLayout(context);
        rlParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams
                .WRAP_CONTENT);
        // Places the content area under the title row, using the id set on titleLayout.
        rlParams.addRule(RelativeLayout.BELOW, titleLayout.getId());
        rlParams.topMargin = dip(10);
        super.addView(contentLayout, rlParams);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Children land in contentLayout, which exists only after initFrame has run, so this must not
     * be called before that.
     */
    @Override
    public void addView(View child) {
        contentLayout.addView(child);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        contentLayout.addView(child, params);
    }

    final protected void showToastAndShake(String text) {
        ToastUtil.showShortToast(text);
        CoreHelper.shakeView(this);
    }

}
