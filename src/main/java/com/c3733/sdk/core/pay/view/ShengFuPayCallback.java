/*
 * Turns the server reply to an order-status query into exactly one CoreApi.paySuccess or payError
 * call. Every path dismisses the loading dialog first and closes the view's payHost. That includes
 * a transport failure, a non-success reply and a malformed body, so the payment screen never stays
 * open after a reply arrives.
 */
package com.c3733.sdk.core.pay.view;

import com.c3733.sdk.core.CoreApi;
import com.c3733.sdk.core.net.ApiCallback;
import com.c3733.sdk.core.net.JsonResponse;
import com.c3733.sdk.core.util.LoadingDialog;
import com.c3733.sdk.core.util.LogUtil;

import org.json.JSONObject;

// 盛付卡支付订单信息回调，status 为 "2" 表示支付成功
final class ShengFuPayCallback extends ApiCallback {
    private ShengFuCardPayView payView;

    ShengFuPayCallback(ShengFuCardPayView view) {
        payView = view;
    }

    @Override
    public final void onFailure(int code, String error) {
        LoadingDialog.dismiss();

        payView.payHost.close();

        CoreApi.payError("获取订单信息失败");
    }

    @Override
    public final void onSuccess(JsonResponse response) {
        LoadingDialog.dismiss();

        if (response.isSuccess()) {
            try {
                // A missing field or a missing status throws here and falls into the catch, which
                // reports the same message as a transport failure.
                JSONObject orderData = response.getObjectField("a");
                String status = orderData.getString("status");
                if ("2".equals(status)) {
                    CoreApi.paySuccess("支付成功");
                } else {
                    CoreApi.payError("支付失败");
                }

                payView.payHost.close();

            } catch (Exception e) {
                payView.payHost.close();

                LogUtil.error(e);

                CoreApi.payError("获取订单信息失败");
            }
        } else {
            payView.payHost.close();

            CoreApi.payError(response.getMsg());
        }
    }
}
