/*
 * Drop-down menu of MenuItem rows shown beside an anchor view, 100dp wide and as tall as its
 * items. addItem appends to the list the StringListAdapter was built with and refreshes it. A row
 * tap closes the popup and passes that item's id to the MenuClickListener, if one is set.
 */
package com.c3733.sdk.core.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.c3733.sdk.core.account.CoreHelper;
import com.c3733.sdk.core.adapter.StringListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 菜单项的弹框控件
 */
public final class MenuPopup extends PopupWindow implements AdapterView.OnItemClickListener {
    
    /**
     * The adapter is built over this list. addItem skips nulls, so every row has an item whose id
     * onItemClick can read.
     */
    private List<MenuItem> items = new ArrayList<MenuItem>();
    
    private ListView listView;
    private StringListAdapter adapter;
    private MenuClickListener listener;
    private View anchor;
    
    private int width;
    
    public MenuPopup(View anchor) {
        this.anchor = anchor;
        // Stored in pixels because showBelow derives its offsets from it.
        this.width = CoreHelper.dpToPx(anchor.getContext(), 100f);
        
        Context context = anchor.getContext();
        
        listView = new ListView(context);
        listView.setBackgroundDrawable(CoreHelper.createStrokedDrawable(0xeeffffff,
                CoreHelper.dpToPx(context, 5f), CoreHelper.dpToPx(context, 0.5f), 0xffcccccc)); // 弹框的背景
        listView.setDivider(CoreHelper.createRectDrawable(0xeeffffff));
        listView.setCacheColorHint(Color.TRANSPARENT);
        
        StateListDrawable selector = new StateListDrawable();   // item项目选中与非选中的背景
        selector.addState(new int[] { android.R.attr.state_pressed }, CoreHelper.createRoundedDrawable(
                        0x55ff6905, CoreHelper.dpToPx(context, 3f)));
        selector.addState(new int[] {}, CoreHelper.createRoundedDrawable(Color.TRANSPARENT, 0f));
        listView.setSelector(selector);
        
        adapter = new StringListAdapter(context, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        
        setContentView(listView);
        setWidth(width);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        
        setFocusable(true);
        setOutsideTouchable(true);
    }
    
    public final void addItem(MenuItem item) {
        if (item != null) {
            this.items.add(item);
            adapter.notifyDataSetChanged();
        }
    }

    public final void showBelow() {
        // With width = 200px (100dp at density 2): xoff = -200 + 40 = -160 and yoff = -10. The
        // popup's left edge sits 160px left of the anchor's left edge, so most of the menu extends
        // left, and it rises 10px.
        int xoff = -width + width / 5;  // 弹框水平偏移的量
        int yoff = -width / 20;
        showAsDropDown(anchor, xoff, yoff);
    }
    
    public final void setListener(MenuClickListener listener){
        this.listener = listener;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The popup is closed first, so it is already gone when the listener runs.
        dismiss();
        if (listener != null) {
            listener.onMenuClicked(items.get(position).id);
        }
    }
}
