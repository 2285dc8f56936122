/*
 * Card showing one recharge record: the time at the top, a centred amount label and bold amount, a
 * divider, then label/value rows for payment method, order number and status. initView builds
 * every view inside a rounded white RelativeLayout and chains positions through fixed view ids.
 * setRecord fills the time, amount, method and order number from an AccountInfo; the status text
 * is set separately by setStatus from a numeric code.
 */
package com.c3733.sdk.core.pay.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.c3733.sdk.core.account.AccountInfo;
import com.c3733.sdk.core.account.CoreHelper;
import com.c3733.sdk.core.view.BaseView;
import com.c3733.sdk.core.util.DateUtil;

@SuppressLint("ResourceAsColor")
public final class RecordDetailView extends BaseView {
    /**
     * Holds every child view, inset 10dp on each side.
     */
    private RelativeLayout container;
    // 时间
    private TextView timeView;
    // 金额标签
    private TextView amountLabel;
    // 金额
    private TextView amountView;
    // 支付方式和订单号、支付情况写死
    private TextView methodLabel, orderNoLabel, statusLabel;
    // 方式
    private TextView methodView;
    // 订单号
    private TextView orderNoView;
    // 支付情况
    private TextView statusView;

    public RecordDetailView(Context context) {
        super(context);
    }

    @Override
    protected void initData(Context context) {
    }

    @Override
    protected void bindListeners() {
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * 设置充值支付情况
     * @param status    1 未支付  2 支付成功  3 支付失败
     */
    public void setStatus(int status) {
        // The codes follow the record types used by RechargeRecordView (2 for the 支付成功 tab). Any
        // other code leaves the current text unchanged.
        switch (status) {
            case 1:
                statusView.setText("未支付");
                break;
            case 2:
                statusView.setText("支付成功");
                break;
            case 3:
                statusView.setText("支付失败");
                break;
        }
    }

    @Override
    protected void initView(Context context) {
        final int margin = dpToPx(10);
        // Only bottom padding is set, leaving 10dp below the card.
        setPadding(0, 0, 0, margin);

        container = new RelativeLayout(context);
        container.setPadding(margin, margin, margin, margin);
        // White background with 5dp rounded corners.
        container.setBackgroundDrawable(CoreHelper.createRoundedDrawable(0xffffffff, dpToPx(5)));
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        addView(container, params);

        // 时间
        timeView = new TextView(context);
        // The ids let the RelativeLayout rules below (BELOW, RIGHT_OF, ALIGN_BASELINE) refer to
        // siblings, so they must stay distinct within the container.
        timeView.setId(0x106);
        timeView.setTextColor(0xff767575);
        timeView.setTextSize(14);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        container.addView(timeView, params);
        // 金额标签
        amountLabel = new TextView(context);
        amountLabel.setId(0x101);
        amountLabel.setText("支付金额：");
        amountLabel.setTextColor(0xff9a9a9a);
        amountLabel.setTextSize(12);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, timeView.getId());
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.topMargin = dpToPx(10);
        container.addView(amountLabel, params);
        // 金额
        amountView = new TextView(context);
        amountView.setId(0x107);
        amountView.setTextSize(18);
        amountView.getPaint().setFakeBoldText(true);
        amountView.setTextColor(0xff000000);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, amountLabel.getId());
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.topMargin = dpToPx(3);
        container.addView(amountView, params);
        // 分隔线
        View divider = new View(context);
        divider.setBackgroundColor(0xffeeeeee);
        params = new LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(1));
        // Both the divider (10dp margin, 1dp tall) and methodLabel (16dp margin) hang below
        // amountView, which leaves a 16-10-1=5dp gap between the divider and the first row.
        params.addRule(RelativeLayout.BELOW, amountView.getId());
        params.topMargin = dpToPx(10);
        container.addView(divider, params);
        // 支付方式
        methodLabel = new TextView(context);
        methodLabel.setId(0x102);
        methodLabel.setText("支付方式：");
        methodLabel.setGravity(Gravity.RIGHT);
        methodLabel.setTextColor(0xff9a9a9a);
        methodLabel.setTextSize(12);
        params = new LayoutParams(dpToPx(80), LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, amountView.getId());
        params.topMargin = dpToPx(16);
        container.addView(methodLabel, params);
        methodView = new TextView(context);
        methodView.setTextSize(12);
        methodView.setTextColor(0xff000000);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // RIGHT_OF together with ALIGN_BASELINE puts the value beside its label, with both texts
        // on one baseline.
        params.addRule(RelativeLayout.RIGHT_OF, methodLabel.getId());
        params.addRule(RelativeLayout.ALIGN_BASELINE, methodLabel.getId());
        container.addView(methodView, params);
        // 订单号
        orderNoLabel = new TextView(context);
        orderNoLabel.setId(0x103);
        orderNoLabel.setText("订单号：");
        orderNoLabel.setGravity(Gravity.RIGHT);
        orderNoLabel.setTextColor(0xff9a9a9a);
        orderNoLabel.setTextSize(12);
        params = new LayoutParams(dpToPx(80), LayoutParams.WRAP_CONTENT);
        // Each row hangs BELOW the previous label with 5dp spacing, so the order method, order
        // number, status comes from this chain.
        params.addRule(RelativeLayout.BELOW, methodLabel.getId());
        params.topMargin = dpToPx(5);
        container.addView(orderNoLabel, params);
        orderNoView = new TextView(context);
        orderNoView.setTextSize(12);
        orderNoView.setTextColor(0xff000000);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.RIGHT_OF, orderNoLabel.getId());
        params.addRule(RelativeLayout.ALIGN_BASELINE, orderNoLabel.getId());
        container.addView(orderNoView, params);
        // 支付情况
        statusLabel = new TextView(context);
        statusLabel.setId(0x104);
        statusLabel.setText("支付情况：");
        statusLabel.setGravity(Gravity.RIGHT);
        statusLabel.setTextColor(0xff9a9a9a);
        statusLabel.setTextSize(12);
        params = new LayoutParams(dpToPx(80), LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, orderNoLabel.getId());
        params.topMargin = dpToPx(5);
        container.addView(statusLabel, params);
        statusView = new TextView(context);
        statusView.setId(0x105);
        statusView.setTextSize(12);
        statusView.setTextColor(0xff000000);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.RIGHT_OF, statusLabel.getId());
        params.addRule(RelativeLayout.ALIGN_BASELINE, statusLabel.getId());
        container.addView(statusView, params);
    }

    /**
     * 设置充值详细
     * @param record    充值记录
     */
    public void setRecord(AccountInfo record) {
        // A null record leaves all the texts as they were.
        if (record == null) {
            return;
        }
        // The amount is inserted as given, for example "50" becomes "¥ 50元".
        amountView.setText("¥ " + record.amount + "元");        // 金额
        // An empty value or the literal text "null", which org.json's getString returns for a JSON
        // null, is shown as 未知.
        methodView.setText(TextUtils.isEmpty(record.payType) || "null".equalsIgnoreCase(record.payType) ?
                "未知" : record.payType);       // 支付方式
        orderNoView.setText(record.orderId);      // 订单号
        // record.time must be a whole number of seconds. Long.parseLong throws
        // NumberFormatException otherwise, and it is not caught here; 1500000000 seconds becomes
        // 1500000000000 ms.
        long time = Long.parseLong(record.time);  // 时间
        timeView.setText(DateUtil.format(time * 1000, "yyyy-MM-dd HH:mm:ss"));
    }
}
