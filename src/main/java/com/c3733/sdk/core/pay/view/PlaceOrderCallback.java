/*
 * Handles the place-order reply for the card payment view. The loading dialog is dismissed first
 * in every case. On success, the response's "b" field is URL-decoded as UTF-8 and loaded through
 * loadPayUrl. A network failure, an unsuccessful response, an empty decoded URL or an exception
 * while decoding each show a "下单失败" toast and call payHost.goBack.
 */
package com.c3733.sdk.core.pay.view;

import android.text.TextUtils;

import com.c3733.sdk.core.net.ApiCallback;
import com.c3733.sdk.core.net.JsonResponse;
import com.c3733.sdk.core.util.LoadingDialog;
import com.c3733.sdk.core.util.LogUtil;
import com.c3733.sdk.utils.ToastUtil;

import java.net.URLDecoder;

final class PlaceOrderCallback extends ApiCallback {
    private ShengFuCardPayView payView;

    PlaceOrderCallback(ShengFuCardPayView view) {
        payView = view;
    }

    @Override
    public void onFailure(int code, String msg) {
        LoadingDialog.dismiss();      // 取消加载
        ToastUtil.showShortToast("下单失败");
        payView.payHost.goBack();
    }

    @Override
    public void onSuccess(JsonResponse response) {
        LoadingDialog.dismiss();      // 取消加载
        if (response.isSuccess()) {
            try {
                // An exception from reading or decoding the field is caught below, logged, and
                // then falls through to the shared failure toast and goBack.
                String payUrl = URLDecoder.decode(response.getStringField("b"), "UTF-8");
                if (TextUtils.isEmpty(payUrl)) {
                    ToastUtil.showShortToast("下单失败");
                    payView.payHost.goBack();
                    return;
                }
                payView.loadPayUrl(payUrl);         // 在webView中加载支付地址
                // Returning here keeps the failure toast and goBack after the try block from
                // running once the page is loading.
                return;
            } catch (Exception e) {
                LogUtil.error(e);
            }
        }
        ToastUtil.showShortToast("下单失败");
        payView.payHost.goBack();
    }
}
