/*
 * Shows a web page under a 40dp header with back, title and close controls, hosted in a
 * FloatDialog and exposed to page scripts as the ttw_w object. Callers set the URL, an optional
 * POST body and the title, then call show(), which attaches to the FloatDialog and loads the page.
 * Back, from the header or the hardware key, walks the WebView history and closes the dialog once
 * the history runs out. Script calls report payment results through CoreApi, copy gift codes, open
 * external links, refresh the session and log out.
 */
package com.c3733.sdk.core.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.c3733.sdk.GameSDK;
import com.c3733.sdk.core.CoreApi;
import com.c3733.sdk.core.view.BaseView;
import com.c3733.sdk.core.account.CoreHelper;
import com.c3733.sdk.core.image.ImageCache;
import com.c3733.sdk.core.util.LogUtil;
import com.c3733.sdk.utils.ToastUtil;

@SuppressLint({"ResourceAsColor", "JavascriptInterface"})
public class WebViewDialog extends BaseView implements DialogInterface.OnKeyListener {

    private TextView backButton;
    private TextView titleView;
    private ImageView closeButton;

    WebView webView;

    // Kept so show() can load the page: a null postData means a plain load, anything else a POST
    // with that body.
    String url;
    byte[] postData;
    // Created by the first show() and reused; close and back handling assume show() has already
    // run.
    FloatDialog floatDialog;

    public WebViewDialog(Context context) {
        super(context);
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected final void initView(Context context) {
        this.setBackgroundColor(Color.WHITE);

        RelativeLayout header = new RelativeLayout(context);
        header.setBackgroundColor(0xffff6905);
        RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(40));
        this.addView(header, headerParams);

        backButton = new TextView(context);
        backButton.setTextSize(16);
        backButton.setTextColor(Color.WHITE);
        backButton.setText("返回");
        backButton.setCompoundDrawablePadding(dp2px(5));
        backButton.setPadding(dp2px(10), 0, dp2px(10), 0);
        backButton.setGravity(Gravity.CENTER_VERTICAL);
        Drawable image = ImageCache.loadDrawable("arrow_left_white");
        image.setBounds(0, 0, dp2px(10), dp2px(15));
        backButton.setCompoundDrawables(image, null, null, null);
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp2px(40));
        header.addView(backButton, backParams);

        titleView = new TextView(context);
        titleView.setTextSize(18);
        titleView.setTextColor(Color.WHITE);
        titleView.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp2px(40));
        titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        header.addView(titleView, titleParams);

        closeButton = new ImageView(context);
        closeButton.setScaleType(ImageView.ScaleType.FIT_XY);
        closeButton.setPadding(dp2px(8), dp2px(8), dp2px(8), dp2px(8));
        closeButton.setImageBitmap(ImageCache.getBitmap("close_white"));
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(dp2px(40), dp2px(40));
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        header.addView(closeButton, closeParams);

        webView = new WebView(context);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // The software layer type turns off hardware acceleration for this WebView alone.
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Registers this object under the name ttw_w, so page scripts can call its
        // @JavascriptInterface methods.
        webView.addJavascriptInterface(this, "ttw_w");

        RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A top margin equal to the header height puts the page directly below the header.
        webParams.topMargin = dp2px(40);
        this.addView(webView, webParams);

    }

    @Override
    protected final void bindListeners() {
        webView.setWebViewClient(new DialogWebViewClient(this));

        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    protected final void initData(Context context) {

    }

    @Override
    protected final void initParams(Context context) {

    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            goBack();
        } else if (v == closeButton) {
            // Close skips the history; a destroyed WebView must not be used again, so this
            // instance cannot load another page afterwards.
            webView.destroy();
            floatDialog.dismiss();
        }
    }

    public void postUrl(String url, byte[] postData) {
        this.url = url;
        this.postData = postData;
        // Loads at once and also stores the URL and body, so a later show() posts the same data
        // again.
        webView.postUrl(url, postData);
    }

    @JavascriptInterface
    public void updateSession() {
        // JavaScript bridge calls arrive off the main thread, so the WebViewLoader is posted to
        // the main looper, where WebView work must happen.
        new Handler(Looper.getMainLooper()).post(new WebViewLoader(this));
    }

    @JavascriptInterface
    public void loadUrlToBrowse(String url) {
        openExternalUrl(url);
    }

    @JavascriptInterface
    public void verifyOrder() {

    }

    @JavascriptInterface
    public void goToGame() {
        LogUtil.info("back to game");
        // This form always reports success, while the int form below treats only 1 as success and
        // any other code as failure.
        CoreApi.paySuccess("支付成功");
    }

    @JavascriptInterface
    public void goToGame(int code) {
        LogUtil.info("back to game");
        if (code == 1) {
            CoreApi.paySuccess("支付成功");
        } else {
            CoreApi.payError("支付失败");
        }
    }

    @JavascriptInterface
    public void goToGift(String code) {
        LogUtil.debug("get gift", code);

        // Copies the code to the clipboard for the player to paste, and the toast confirms the
        // copy.
        CoreHelper.copyToClipboard(this.getContext(), code);

        ToastUtil.showLongToast("复制成功，请尽快使用");
    }

    @JavascriptInterface
    public void logout() {
        // Logs out through the SDK first, then sends the action.logout broadcast, which
        // LocalBroadcastManager delivers only inside this app.
        GameSDK.defaultSDK().logout();

        Intent intent = new Intent("action.logout");
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    void openExternalUrl(String url) {
        try {
            LogUtil.debug("open url", url);

            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK is needed because this view's context may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        } catch (Exception e) {
            ToastUtil.showShortToast("未找到相关应用");

            e.printStackTrace();
        }
    }

    public void show() {
        if (floatDialog == null) {
            floatDialog = new FloatDialog(getContext(), false, this);
        }
        floatDialog.attachTo(this);

        // Only URLs starting with http (which also covers https) are loaded; anything else leaves
        // the dialog showing an empty page.
        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            LogUtil.debug("load url", url);

            if (postData == null) {
                webView.loadUrl(url);
            } else {
                webView.postUrl(url, postData);
            }
        }
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPostData(byte[] data) {
        this.postData = data;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // Lets the floating window lay itself out again for the new configuration before the view
        // handles the change.
        if (floatDialog != null) {
            floatDialog.relayout();
        }

        super.onConfigurationChanged(newConfig);
    }

    private void goBack() {
        // Walks the history one page at a time, and with nothing left, back behaves like close.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            webView.destroy();
            floatDialog.dismiss();
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Consumes the back key-down event; the matching key-up returns false, so one press goes
        // back only one page.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            goBack();
            return true;
        }
        return false;
    }
}
