/*
 * Handles the reply to one record-list request for a given record type and passes the result to
 * the RechargeListView of that type in the owning RechargeRecordView. Every outcome first clears
 * owner.loading and dismisses the loading dialog. A successful response's data is parsed as a JSON
 * array into AccountInfo records stored in owner.records. The target list's loaded flag picks the
 * call: setRecords for a first page, appendRecords for a later one, with null passed whenever the
 * request or the parsing failed.
 */
package com.c3733.sdk.core.pay.view;

import com.c3733.sdk.core.account.AccountInfo;
import com.c3733.sdk.core.net.ApiCallback;
import com.c3733.sdk.core.net.JsonResponse;
import com.c3733.sdk.core.util.LoadingDialog;
import com.c3733.sdk.core.util.LogUtil;
import com.c3733.sdk.utils.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

final class RecordListCallback extends ApiCallback {
    private RechargeRecordView owner;       // 父界面
    /**
     * This is the record type (2, 1 or 3), not the pager index; it is matched against each list's
     * getType.
     */
    private final int pageType;            // 页的类型

    RecordListCallback(RechargeRecordView owner, int pageType) {
        this.owner = owner;
        this.pageType = pageType;
    }

    @Override
    public void onFailure(int code, String msg) {
        // Clearing the flag lets loadPage request another tab's first page again.
        owner.loading = false;
        LoadingDialog.dismiss();

        // The three page types are distinct, so exactly one list matches and the loop stops there.
        for (RechargeListView listView : owner.pages) {
            if (pageType != listView.getType()) {             // 寻找本次请求对应的页
                continue;
            }
            // loaded is false only until the first-page reply is handled; setRecords sets it even
            // for a failed first page.
            if (listView.loaded) {    // 如果请求分页数据，失败后回调的ui处理
                listView.appendRecords(null);
            } else {          // 请求第一页数据 失败后回调的ui处理
                listView.setRecords(null);
            }
            break;
        }
        ToastUtil.showShortToast("请求失败");
    }

    @Override
    public void onSuccess(JsonResponse response) {
        owner.loading = false;
        LoadingDialog.dismiss();
        if (response.isSuccess()) {
            try {
                // A fresh list is built for each response; both setRecords and appendRecords copy
                // its entries into the list's own items.
                owner.records = new ArrayList<AccountInfo>();
                // Data that is not a JSON array throws here, and the page is handled as failed in
                // the catch block.
                JSONArray array = new JSONArray(response.getData());   // data 数据是一个array
                // getString throws for a missing key, so one malformed item discards the whole
                // page through the catch block.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    AccountInfo record = new AccountInfo();                            // 解析每条记录
                    // RecordDetailView.setRecord reads these fields back with the same mapping:
                    // time must be a seconds timestamp, and payType may be the text "null".
                    record.amount    = item.getString("b");  // 金额
                    record.time      = item.getString("d");  //时间戳
                    record.orderId   = item.getString("a");  //订单号
                    record.payType   = item.getString("c");  //支付方式
                    owner.records.add(record);           // 添加到记录中
                }

                for (RechargeListView listView : owner.pages) {
                    if (pageType != listView.getType()) {      // 匹配当前记录是对应哪个页
                        continue;
                    }
                    if (listView.loaded) {      // 已加载则追加数据
                        listView.appendRecords(owner.records);        // 对应页追加记录
                    } else {                  // 否则设置对应页记录
                        listView.setRecords(owner.records);
                    }
                    break;
                }
            } catch (Exception e) {
                // A parse failure is handled like a request failure, with the toast "数据异常".
                LogUtil.error(e);
                for (RechargeListView listView : owner.pages) {
                    if (pageType != listView.getType()) {
                        continue;
                    }
                    if (listView.loaded) {
                        listView.appendRecords(null);
                    } else {
                        listView.setRecords(null);
                    }
                    break;
                }
                ToastUtil.showShortToast("数据异常");
            }
        } else {
            // The server reported failure; its own message is shown as the toast.
            for (RechargeListView listView : owner.pages) {
                if (pageType != listView.getType()) {
                    continue;
                }
                if (listView.loaded) {
                    listView.appendRecords(null);
                } else {
                    listView.setRecords(null);
                }
                break;
            }
            ToastUtil.showShortToast(response.getMsg());
        }
    }
}
