/*
 * Side panel that slides in from the left edge inside a FloatDialog, with a title bar, back and
 * close buttons, a tab bar of user, gift and support tabs, and a WebView bridged to
 * JavaScriptInterface. Tabs load server URLs with the query bytes from CoreHelper as POST data,
 * and PanelWebClient records in-place navigation in history, which the back button unwinds.
 * Closing runs a slide-out animation whose listener dismisses the dialog. show() must be called
 * before setOnDismissListener or release(), since it creates the dialog.
 */
package com.c3733.sdk.core.floatview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.c3733.sdk.core.CoreApi;
import com.c3733.sdk.core.account.CoreHelper;
import com.c3733.sdk.core.image.ImageCache;
import com.c3733.sdk.core.net.JsonResponse;
import com.c3733.sdk.core.theme.ThemeManager;
import com.c3733.sdk.core.theme.ThemePalette;
import com.c3733.sdk.core.util.LogUtil;
import com.c3733.sdk.core.view.BaseView;
import com.c3733.sdk.core.view.SlideContainer;
import com.c3733.sdk.core.widget.FloatDialog;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public final class WebPanel extends BaseView implements DialogInterface.OnKeyListener {

    /**
     * Package-visible so that PanelAnimationListener can dismiss it; release() sets it to null.
     */
    FloatDialog dialog;
    private LinearLayout sideBar;
    private SlideContainer containerLayout;
    private TextView titleView;
    private WebView webView;
    private ImageView closeButton;
    private ImageView backButton;
    /**
     * Pages reached in place since the last tab load. loadPage clears it, PanelWebClient appends
     * to it and the back button removes the last entry.
     */
    List<String> history;
    private TabInfo[] tabs;
    private String currentUrl;
    /**
     * True while a slide animation runs. It is set and cleared by PanelAnimationListener, and
     * hidePanel starts nothing while it is true.
     */
    boolean animating = false;
    JavaScriptInterface jsInterface;

    public WebPanel(Context context) {
        super(context);
    }

    public final void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
    }

    public final void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    protected final void initView(Context context) {
        final ThemePalette palette = ThemeManager.getInstance().palette;
        containerLayout = new SlideContainer(context, null);
        LayoutParams panelLp = new LayoutParams(getPixelWith720(620), LayoutParams.MATCH_PARENT);
        panelLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        addView(containerLayout, panelLp);
        // 标题
        titleView = new TextView(context);
        titleView.setTextSize(18);
        titleView.setTextColor(palette.titleTextColor);
        titleView.setGravity(Gravity.CENTER);
        titleView.setClickable(true);
        titleView.setBackgroundColor(palette.titleBackgroundColor);
        RelativeLayout.LayoutParams titleLp = new LayoutParams(LayoutParams.MATCH_PARENT, dp(40));
        titleLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        containerLayout.addView(titleView, titleLp);

        backButton = new ImageView(context);
        backButton.setScaleType(ImageView.ScaleType.FIT_XY);
        backButton.setPadding(dp(15), dp(10), dp(15), dp(10));
        backButton.setImageDrawable(ImageCache.loadDrawable("arrow_left_white"));
        RelativeLayout.LayoutParams backLp = new LayoutParams(dp(40), dp(40));
        containerLayout.addView(backButton, backLp);

        closeButton = new ImageView(context);
        closeButton.setScaleType(ImageView.ScaleType.FIT_XY);
        closeButton.setImageDrawable(ImageCache.loadDrawable("close_white"));
        RelativeLayout.LayoutParams closeLp = new LayoutParams(dp(40), dp(40));
        closeLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        containerLayout.addView(closeButton, closeLp);

        sideBar = new LinearLayout(context);
        sideBar.setClickable(true);
        sideBar.setOrientation(LinearLayout.VERTICAL);
        sideBar.setBackgroundColor(palette.sideBarColor);
        RelativeLayout.LayoutParams lbarLp = new LayoutParams(dp(60), LayoutParams.MATCH_PARENT);
        lbarLp.topMargin = dp(40);
        containerLayout.addView(sideBar, lbarLp);

        webView = new WebView(context);
        webView.setBackgroundColor(palette.contentBackgroundColor);
        final WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        jsInterface = new JavaScriptInterface(this);
        webView.addJavascriptInterface(jsInterface, "client");
        RelativeLayout.LayoutParams wbLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        wbLp.topMargin = dp(40);
        // The sideBar's layout parameters are the lbarLp it was added with, so the web view starts
        // 60 dp from the left, beside the tab bar.
        wbLp.leftMargin = sideBar.getLayoutParams().width;
        containerLayout.addView(webView, wbLp);

        initTabs(context);
    }

    private void initTabs(Context context) {
        history = new ArrayList<String>();
        tabs = new TabInfo[3];
        // The first argument is the value that onClick and initHeader compare with each tab view's
        // id to tell the tabs apart.
        tabs[0] = new TabInfo(65539, "用户", "float_icon_user");
        tabs[1] = new TabInfo(65540, "礼包", "float_icon_gift");
        tabs[2] = new TabInfo(65541, "客服", "float_icon_help");
        for (TabInfo tab : tabs) {
            TabView item = new TabView(context);
            item.setTab(tab);
            item.setOnClickListener(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(60), dp(60));
            sideBar.addView(item, lp);
        }
    }

    @Override
    protected final void bindListeners() {
        webView.setWebViewClient(new PanelWebClient(this));
        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        setOnClickListener(this);
    }

    public final void postUrl(String url, byte[] postData) {
        currentUrl = url;
        webView.postUrl(url, postData);
    }

    @Override
    public final void onClick(View v) {
        // A tap on the area outside the slide container and the close button both start the
        // slide-out.
        if (v == this || v == closeButton) {
            hidePanel();
        } else if (v == backButton) {
            // With no in-place history the back button closes the panel; otherwise one entry is
            // removed and WebView steps back once, and if WebView cannot step back the panel
            // closes instead.
            if (history.isEmpty()) {
                LogUtil.debug("no history");
                hidePanel();
            } else {
                LogUtil.debug("go back:" + history.remove(history.size() - 1));
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    LogUtil.warn("can not go back");
                    hidePanel();
                }
            }
        } else {
            switch (v.getId()) {
                case 65539:
                    loadPage("用户中心", JsonResponse.getFloatUrl(), true);
                    break;

                case 65540:
                    loadPage("礼包中心", JsonResponse.getAdminGameUrl(), true);
                    break;

                case 65541:
                    loadPage("客服中心", JsonResponse.getKefuUrl(), true);
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    protected final void initHeader(Context context) {
        // When the SDK parameters ask for it, only the tab whose id is 65540 is set to GONE and
        // the others are set back to VISIBLE.
        if (CoreApi.getSDKParam().hideGiftTab) {
            int tabCount = tabs.length;
            for (int i = 0; i < tabCount; i++) {
                View tabView = sideBar.getChildAt(i);
                tabView.setVisibility(tabView.getId() == 65540 ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * A null or empty title leaves the current title unchanged, which is how reload() keeps it.
     * currentUrl is stored even when the URL is not loaded.
     */
    private void loadPage(String title, String url, boolean append) {
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        currentUrl = url;
        // Only URLs starting with "http" load; anything else leaves the page as it is but still
        // replaces currentUrl.
        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            LogUtil.debug("load url", url);
            // A tab load starts a new history, so the back button cannot step back into the
            // previous tab's pages.
            history.clear();
            byte[] postData = CoreHelper.buildQueryBytes();
            // With no query bytes the page is fetched with a plain GET; otherwise the bytes are
            // sent as the body of a POST.
            if (postData == null) {
                webView.loadUrl(url);
            } else {
                webView.postUrl(url, postData);
            }
        }
    }

    public final void showUserCenter() {
        loadPage("用户中心", JsonResponse.getFloatUrl(), true);
    }

    public final void show() {
        boolean created = false;
        if (dialog == null) {
            // The panel is passed as the dialog's key listener, so back presses reach onKey.
            dialog = new FloatDialog(getContext(), false, this);
            created = true;
        }
        dialog.setPosition(0);
        dialog.attachTo(this);
        // A reused dialog is relaid out, since the screen size may have changed since it was last
        // shown.
        if (!created) {
            dialog.relayout();
        }
        // Slides the container in from minus its own width to 0 over 300 ms. No listener is
        // attached, so animating stays false while it slides in.
        containerLayout.startAnimation(CoreHelper.createTranslateAnimation(-containerLayout.getLayoutParams().width, 0, 0, 0, 300, false, 0, Animation.RESTART));
    }

    public final void hide() {
        hidePanel();
    }

    private void hidePanel() {
        if (!animating) {
            // The reverse slide, from 0 to minus the width over 300 ms. Its listener dismisses the
            // dialog when it ends.
            Animation anim = CoreHelper.createTranslateAnimation(0, -containerLayout.getLayoutParams().width, 0, 0, 300, false, 0, Animation.RESTART);
            anim.setAnimationListener(new PanelAnimationListener(this));
            containerLayout.startAnimation(anim);
        }
    }

    @Override
    protected final void onConfigurationChanged(Configuration newConfig) {
        if (dialog != null) {
            dialog.relayout();
        }
        super.onConfigurationChanged(newConfig);
    }

    public final void reload() {
        // Reloads through loadPage, so a page first opened with postUrl is fetched again with
        // CoreHelper's query bytes, not its original post data.
        loadPage(null, currentUrl, true);
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the key-down of BACK is handled; the key-up and all other keys fall through to the
        // dialog's default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        } else {
            hidePanel();
            // The back key is consumed even when a slide is running and hidePanel does nothing.
            return true;
        }
    }

    public final void release() {
        // 退出登录时面板可能仍在显示：关闭它，悬浮图标已移除，不再回调
        dialog.setOnDismissListener(null);
        // dialog must be non-null here, so release() requires an earlier show().
        dialog.dismiss();
        // The WebView is destroyed and every reference is dropped; the panel cannot be shown again
        // afterwards.
        webView.destroy();
        webView = null;
        dialog = null;
        jsInterface = null;
    }
}
