/*
 * Drop-down that lists the saved accounts from AccountStore under an anchor view, with the same
 * width as the anchor. Rows come from RecordListAdapter, which is handed this popup;
 * AccountItemView reads the popup's selectedName to highlight the current account. Tapping a row
 * passes that Account to the listener, if one is set, and closes the popup. removeAccount deletes
 * the account from the store and from the in-memory list, then resizes the window. Create it after
 * the anchor has been laid out, because the anchor's width is read only once, in the constructor,
 * and is 0 before layout.
 */
package com.c3733.sdk.core.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.c3733.sdk.core.account.Account;
import com.c3733.sdk.core.account.CoreHelper;
import com.c3733.sdk.core.adapter.RecordListAdapter;
import com.c3733.sdk.core.util.AccountStore;

import java.util.List;

/**
 * 选择账号的弹框控件
 */
public final class AccountPopup extends PopupWindow implements AdapterView.OnItemClickListener{
    
    private Context context;
    private View anchor;
    
    /**
     * Given to the adapter at construction. removeAccount edits this list in place and then
     * notifies the adapter.
     */
    private List<Account> accounts;
    
    private OnAccountSelectListener listener;
    
    private ListView listView;
    private RecordListAdapter adapter;
    /**
     * Public because AccountItemView.bind reads it directly. Change it through setSelectedName so
     * that visible rows are redrawn.
     */
    public String selectedName;
    
    @SuppressWarnings("deprecation")
    public AccountPopup(View anchor) {
        this.anchor = anchor;
        context = anchor.getContext();
        
        setWidth(anchor.getWidth());
        setFocusable(true);
        setOutsideTouchable(true);
        
        // 获取保存过的账号
        accounts = AccountStore.getAccounts();
        // Must run after accounts and context are assigned, because updateHeight reads both.
        updateHeight();
        
        // 显示账号列表
        listView = new ListView(context);
        
        // 设置背景
        float bottomRight = CoreHelper.dpToPx(context, 5f);
        float bottomLeft = CoreHelper.dpToPx(context, 5f);
        int strokeWidth = CoreHelper.dpToPx(context, 0.5f);
        
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xeeffffff);
        // The array holds x,y radius pairs for the top-left, top-right, bottom-right and
        // bottom-left corners. Only the two bottom corners are rounded, so the square top edge
        // meets the anchor.
        background.setCornerRadii(new float[]{0, 0, 0, 0, bottomRight , bottomRight,  bottomLeft,bottomLeft});      
        background.setStroke(strokeWidth, 0xffcccccc);
        
        listView.setBackgroundDrawable(background);
        
        // item项目选中与非选中的的背景
        StateListDrawable selector = new StateListDrawable();  
        selector.addState(new int[] { android.R.attr.state_pressed }, CoreHelper.createRoundedDrawable(0x55ff6905,CoreHelper.dpToPx(context, 3f)));  
        selector.addState(new int[] {}, CoreHelper.createRoundedDrawable(Color.TRANSPARENT, 0f));
        listView.setSelector(selector);
        
        listView.setDividerHeight(0);
        listView.setCacheColorHint(Color.TRANSPARENT);
        
        setContentView(listView);
        
        adapter = new RecordListAdapter(context, this, accounts);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {        
        // A null or empty list, or a missing listener, skips the callback, but the popup is still
        // dismissed.
        if(accounts != null && !accounts.isEmpty() && listener != null){
            listener.onAccountSelected(accounts.get(position));
        }
        dismiss();
    }
    
    /**
     * The height is capped at three 45dp rows, and extra rows scroll. For example, 5 accounts give
     * 3 × 45 = 135dp, 2 accounts give 90dp, and none falls back to WRAP_CONTENT.
     */
    private void updateHeight(){
        if (accounts == null || accounts.isEmpty()) {
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        } else if (accounts.size() > 3) {
            setHeight(CoreHelper.dpToPx(context, 45f) * 3);
        } else {
            setHeight(accounts.size() * CoreHelper.dpToPx(context, 45f));
        }
    }
    
    public final void showAtAnchor(){
        // Shifting up by 0.5dp, the same as the stroke width, overlaps the anchor's bottom edge so
        // that the two borders meet.
        showAsDropDown(anchor, 0, -CoreHelper.dpToPx(context, 0.5f));
    }
    
    /**
     * Order matters here: the account leaves persistent storage and the shared list first, the
     * adapter then redraws, and update applies the newly computed height to the popup while it is
     * showing.
     */
    public final void removeAccount(Account account) {
        AccountStore.remove(account);
        accounts.remove(account);
        adapter.notifyDataSetChanged();
        updateHeight();
        update(getWidth(), getHeight());
    }
    
    public final void setListener(OnAccountSelectListener listener) {
        this.listener = listener;
    }
    
    public final void setSelectedName(String selectedName) {
        this.selectedName = selectedName;
        // Notifying makes the visible rows bind again, so the highlight moves to the new name.
        adapter.notifyDataSetChanged();
    }
}
