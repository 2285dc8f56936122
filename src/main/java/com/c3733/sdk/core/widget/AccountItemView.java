/*
 * Renders one saved account as a row in the account drop-down: the user name on top, a smaller
 * line below it with account.gameName after a recent-login label, a delete icon on the right and a
 * divider along the bottom. The row keeps the AccountPopup that created it and reads that popup's
 * selectedName on each bind to pick the title color. Tapping the delete icon opens a
 * ConfirmDeleteDialog with an AccountDeleteListener that is handed this row. The row does no
 * removal itself.
 */
package com.c3733.sdk.core.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.c3733.sdk.core.account.Account;
import com.c3733.sdk.core.image.ImageCache;
import com.c3733.sdk.core.view.BaseView;

/**
 * 显示一条账号记录
 */
@SuppressLint("ResourceAsColor")
public final class AccountItemView extends BaseView {
    
    /**
     * Owning popup; bind compares its public selectedName against the bound account's user name.
     */
    AccountPopup popup;
    
    private TextView titleView, timeView;
    private ImageView deleteIcon;
    private View divider;
    
    /**
     * Replaced on every bind, so it holds the account this row last displayed, which is what the
     * delete listener can reach through this row.
     */
    Account account;
    
    public AccountItemView(AccountPopup popup, Context context) {
        super(context);
        this.popup = popup;
    }

    @Override
    protected final void initView(Context context) {
        titleView = new TextView(context);
        titleView.setTextSize(14);
        titleView.setTextColor(0xff767574);
        titleView.setSingleLine();
        // The right padding matches the delete icon's width, so a long name ends in an ellipsis
        // before it reaches the icon instead of running underneath it.
        titleView.setPadding(dpToPx(20), 0, dpToPx(45), 0);  // 删除按钮的大小
        titleView.setEllipsize(TruncateAt.END);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams title = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(25));
        addView(titleView, title);
        
        timeView = new TextView(context);
        timeView.setTextSize(9);
        timeView.setTextColor(0xff9a9a99);
        timeView.setSingleLine();
        timeView.setPadding(dpToPx(20), 0, dpToPx(45), 0);
        timeView.setGravity(Gravity.TOP);
        timeView.setEllipsize(TruncateAt.END);
        RelativeLayout.LayoutParams time = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, dpToPx(20));
        // A top margin equal to the title's 25dp height stacks this line directly under the title
        // inside the RelativeLayout.
        time.topMargin = dpToPx(25);
        addView(timeView,time);
        
        //删除按钮图标
        deleteIcon = new ImageView(context);
        deleteIcon.setScaleType(ScaleType.FIT_XY);
        // Padding shrinks the drawn image but not the touch area: 45 - 18 - 17 = 10dp of image
        // each way, while the whole 45dp square stays tappable.
        deleteIcon.setPadding(dpToPx(18), dpToPx(18), dpToPx(17), dpToPx(17));
        deleteIcon.setImageBitmap(ImageCache.loadBitmap("close"));
        RelativeLayout.LayoutParams delete = new RelativeLayout.LayoutParams(dpToPx(45), dpToPx(45));
        delete.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addView(deleteIcon,delete);
        
        divider = new View(context);
        divider.setBackgroundColor(0xff9a9a99);
        RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 1);
        dividerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        dividerParams.leftMargin = dpToPx(20);
        dividerParams.rightMargin = dpToPx(17);
        addView(divider, dividerParams);
    }

    @Override
    protected final void initData(Context context) {
    }

    @Override
    protected final void bindListeners() {
        deleteIcon.setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        // The delete icon is the only view bound to this listener, so any click here means delete.
        new ConfirmDeleteDialog(getContext()).setListener(new AccountDeleteListener(this)).show();
    }
    
    public final void bind(Account account){
        this.account = account;
        titleView.setText(account.userName);
        
        // 判断是否是当前选中的账号
        if (!TextUtils.isEmpty(popup.selectedName) && popup.selectedName.equals(account.userName)) {
            titleView.setTextColor(0xffff6905);
        } else {
            titleView.setTextColor(0xff767574);
        }
        
        timeView.setText("最近登录："+account.gameName);
    }
    
    public final void setDividerVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the 1px slot, so rows with and without a divider have
        // the same height.
        divider.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
}
