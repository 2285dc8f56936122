/*
 * Base layout for payment screens: a 40dp title bar with a back arrow, a centred title and a menu
 * icon, above a content container. Children and padding passed to the overridden addView and
 * setPadding end up in that container. initFrame builds the bar and container through
 * super.addView, then wires the two buttons and a MenuPopup whose selections arrive at
 * onMenuClicked. Subclasses fill the menu with addMenuItem, retitle the bar with setTitle and can
 * hide the menu icon; payHost gives them the payment controller.
 */
package com.c3733.sdk.core.pay.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.c3733.sdk.core.widget.MenuClickListener;
import com.c3733.sdk.core.widget.MenuItem;
import com.c3733.sdk.core.widget.MenuPopup;
import com.c3733.sdk.core.theme.PayTheme;
import com.c3733.sdk.core.theme.ThemeManager;
import com.c3733.sdk.core.image.ImageCache;
import com.c3733.sdk.core.view.BaseView;
import com.c3733.sdk.core.pay.PayController;

@SuppressLint("ResourceAsColor")
public abstract class PayBaseView extends BaseView implements MenuClickListener {
    /**
     * Controller passed in at construction; views in this package call payHost.goBack on it to
     * leave the screen after a failure.
     */
    protected PayController payHost;
    private RelativeLayout contentContainer;

    /**
     * Created in initFrame and anchored to the menu icon, so addMenuItem needs initFrame to have
     * run first.
     */
    MenuPopup menuPopup;
    private ImageView backButton, menuButton;
    private TextView titleView;

    public PayBaseView(PayController host, Context context) {
        super(context);
        this.payHost = host;
    }

    /**
     * addView and setPadding are redirected into contentContainer, so subclass views sit below the
     * title bar. They only work after initFrame has created it.
     */
    @Override
    public void addView(View child) {
        contentContainer.addView(child);        // 子控件加入内容容器
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        contentContainer.addView(child, params);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        contentContainer.setPadding(left, top, right, bottom);
    }

    @Override
    protected void initFrame(Context context) {
        PayTheme theme = ThemeManager.getInstance().payTheme;

        final RelativeLayout titleBar = new RelativeLayout(context);   //  父窗口中的标题栏
        titleBar.setBackgroundColor(theme.backgroundColor);
        // The 40dp height here must match the contentContainer topMargin below, so that content
        // starts directly under the bar; change both together.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(40));
        // super.addView bypasses this class's override, because contentContainer does not exist
        // yet and the bar must sit in this view itself.
        super.addView(titleBar, params);

        backButton = new ImageView(context);           // 此处添加箭头左返回键
        backButton.setPadding(dpToPx(15), dpToPx(10), dpToPx(15), dpToPx(10));
        backButton.setScaleType(ImageView.ScaleType.FIT_XY);
        backButton.setImageBitmap(ImageCache.loadBitmap("arrow_left_white"));
        // A 40x40dp box with 15dp horizontal and 10dp vertical padding leaves a 10dp-wide,
        // 20dp-tall area, and FIT_XY stretches the arrow bitmap to fill it.
        params = new LayoutParams(dpToPx(40), dpToPx(40));
        titleBar.addView(backButton, params);

        titleView = new TextView(context);                // 添加标题栏上的标签
        titleView.setText("充值中心");
        titleView.setTextColor(theme.textColor);
        titleView.setTextSize(18);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleBar.addView(titleView, params);

        menuButton = new ImageView(context);           // 添加标题栏右侧的菜单图标 点击后弹出菜单
        // 8dp horizontal padding in the 40dp box leaves a 24dp-wide, 20dp-tall area for the menu
        // bitmap.
        menuButton.setPadding(dpToPx(8), dpToPx(10), dpToPx(8), dpToPx(10));
        menuButton.setScaleType(ImageView.ScaleType.FIT_XY);
        menuButton.setImageBitmap(ImageCache.loadBitmap("pay_menu"));
        params = new LayoutParams(dpToPx(40), dpToPx(40));
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        titleBar.addView(menuButton, params);

        contentContainer = new RelativeLayout(context);
        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.topMargin = dpToPx(40);
        // From here on, the addView and setPadding overrides route subclass content into this
        // container.
        super.addView(contentContainer, params);  // 添加子布局

        backButton.setOnClickListener(new BackButtonClickListener(this));
        menuButton.setOnClickListener(new MenuButtonClickListener(this));

        // This view registers as the popup's listener, so a chosen item's index reaches
        // onMenuClicked.
        menuPopup = new MenuPopup(menuButton);
        menuPopup.setListener(this);
    }

    protected final void addMenuItem(MenuItem item) {
        menuPopup.addItem(item);             // 向菜单中添加一项子item
    }

    // 展示按钮menuButton
    public void showMenu() {
        menuButton.setVisibility(VISIBLE);
    }

    // 隐藏按钮menuButton
    public void hideMenu() {
        // INVISIBLE keeps the icon's 40dp slot in the layout; the title stays centred because it
        // is centred in the bar, not relative to the icons.
        menuButton.setVisibility(INVISIBLE);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    // 左侧返回箭头的点击回调
    public boolean onBackClicked(View backButton) {
        // The default does nothing and returns false; subclasses override it to react to the back
        // arrow.
        return false;
    }

    /**
     * Empty by default; subclasses that add items with addMenuItem override this to act on the
     * selected index.
     */
    @Override
    public void onMenuClicked(int menuIndex) {
    }
}
