/*
 * Exposes SDK operations to the page shown in WebPanel. WebPanel registers it as "client". WebView
 * calls these methods on its own background thread, so anything that touches the UI is posted to a
 * Handler, while simple queries such as the version, the install check and the URL launches run
 * directly on the calling thread.
 */
package com.c3733.sdk.core.floatview;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.c3733.sdk.core.PropertyVersion;
import com.c3733.sdk.core.account.CoreHelper;
import com.c3733.sdk.core.util.LogUtil;
import com.c3733.sdk.core.util.ShowLoadingRunnable;
import com.c3733.sdk.utils.ToastUtil;

import java.net.URISyntaxException;

import org.json.JSONObject;

public class JavaScriptInterface {

    WebPanel host;
    private Handler handler;

    public JavaScriptInterface(WebPanel webPanel) {
        host = webPanel;
        // The no-argument Handler binds to the looper of the thread that builds the interface;
        // WebPanel builds it in initView, so the posted runnables run on that thread.
        handler = new Handler();
    }

    @JavascriptInterface
    public String init() {
        // Returns the JSON text {"verify":1}; the catch only guards JSONObject.put's checked
        // exception.
        JSONObject object = new JSONObject();
        try {
            object.put("verify", 1);
        } catch (Exception e) {
            LogUtil.error(e);
        }
        return object.toString();
    }

    @JavascriptInterface
    public void updateSession() {
        // Unlike the other methods, this posts to the main looper explicitly instead of the
        // constructor's Handler.
        new Handler(Looper.getMainLooper()).post(new RequestRunnable(this));
    }

    @JavascriptInterface
    public void close() {
        LogUtil.debug("close window");
        handler.post(new CancelFloatRunnable(this));
    }

    @JavascriptInterface
    public void logout() {
        handler.post(new LogoutRunnable());
    }

    @JavascriptInterface
    public void showLoadingDialog() {
        handler.post(new ShowLoadingRunnable(host.getContext(), null));
    }

    @JavascriptInterface
    public void showLoadingDialog(String msg) {
        handler.post(new ShowLoadingRunnable(host.getContext(), msg));
    }

    @JavascriptInterface
    public void dismissLoadingDialog() {
        handler.post(new DismissLoadingRunnable());
    }

    @JavascriptInterface
    public int sdkVersionCode() {
        return PropertyVersion.getInstance().versionCode;
    }

    @JavascriptInterface
    public String sdkVersionName() {
        return PropertyVersion.getInstance().versionName;
    }

    @JavascriptInterface
    public boolean checkInstall(String pkgName) {
        return CoreHelper.isPackageInstalled(host.getContext(), pkgName);
    }

    @JavascriptInterface
    public void openApp(String pkgName) {
        try {
            // getLaunchIntentForPackage returns null for a package that has no launcher entry; the
            // null dereference below is then caught and reported with the same toast as a failed
            // start.
            Intent intent = host.getContext().getPackageManager().getLaunchIntentForPackage(pkgName);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            host.getContext().startActivity(intent);
        } catch (Exception e) {
            ToastUtil.showShortToast("未找到相关应用");
            LogUtil.error(e);
        }
    }

    @JavascriptInterface
    public void openUrl(String url) {
        openUrl(url, null);
    }

    @JavascriptInterface
    public void openUrl(String url, String pkgName) {
        try {
            LogUtil.info("open url", url);
            Intent intent = Intent.parseUri(url, 0);
            // The parsed intent has its explicit component and selector cleared and the BROWSABLE
            // category added, so it resolves only through action, data and category, narrowed
            // further to pkgName when that is given.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (!TextUtils.isEmpty(pkgName)) {
                intent.setPackage(pkgName);
            }
            host.getContext().startActivity(intent);
        } catch (URISyntaxException e) {
            ToastUtil.showShortToast("uri解析失败");
            LogUtil.error(e);
        } catch (Exception e) {
            ToastUtil.showShortToast("未找到相关应用");
            LogUtil.error(e);
        }
    }

    @JavascriptInterface
    public void showToast(String text) {
        handler.post(new ToastRunnable(text));
    }
}
