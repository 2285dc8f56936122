/*
 * Long-pressing a log row copies that entry's text to the clipboard and shows a short toast. The
 * entry is looked up in owner.logs by row position.
 */
package com.c3733.sdk.core.widget;

import android.view.View;
import android.widget.AdapterView;

import com.c3733.sdk.core.account.CoreHelper;
import com.c3733.sdk.utils.ToastUtil;

/**
 * 长按log条目，copy文本到剪贴板
 */
final class LogItemLongClickListener implements AdapterView.OnItemLongClickListener {
    
    private LogFloatView owner;
    
    LogItemLongClickListener(LogFloatView owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {        
        LogEntry le = owner.logs.get(position);
        CoreHelper.copyToClipboard(owner.getContext(), le.text);
        ToastUtil.showShortToast("Copied!!");
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }
}
