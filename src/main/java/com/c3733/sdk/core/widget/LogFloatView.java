/*
 * Debug overlay that shows log entries in a list inside a system-alert window at the top of the
 * screen, with clear, drag and exit controls above the list. addLog appends an entry, trims the
 * list to 200 and schedules a scroll through LogFloatHandler. The package-private fields are
 * shared with DragTouchListener and LogItemLongClickListener, and this view is also handed to
 * LogAdapter and LogFloatHandler. show adds the view to the WindowManager and registers for
 * activity lifecycle callbacks, which hide the window while the host activity is stopped and show
 * it again on resume; hide undoes both. The context must be an Activity, because show, hide and
 * the destroy callback cast it.
 */
package com.c3733.sdk.core.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.c3733.sdk.core.view.BaseView;
import com.c3733.sdk.core.util.DateUtil;
import com.c3733.sdk.core.util.DialogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 日志浮动窗
 */
public final class LogFloatView extends BaseView implements Application.ActivityLifecycleCallbacks{
    
    private TextView clearButton, dragButton, exitButton;
    /**
     * DragTouchListener forwards move events here while a drag is in progress.
     */
    ListView logList;    
    /**
     * Positions in this list match list rows; LogItemLongClickListener looks entries up by row
     * position.
     */
    List<LogEntry> logs;    
    private BaseAdapter adapter;
    
    /**
     * Both fields are null until show runs; dragging and the resume and stop callbacks use them.
     */
    WindowManager windowManager;
    WindowManager.LayoutParams layoutParams;
        
    /**
     * Reset on each press and set once the finger passes the touch slop; DragTouchListener writes
     * it.
     */
    boolean dragging;   // 是否在拖动浮动控件
    /**
     * Raw screen coordinates of the last reference point, moved forward on each drag step.
     */
    PointF touchStart = new PointF();
    
    private int listHeight;
    
    public LogFloatView(Context context) {
        super(context);
    }

    @Override
    protected final void initView(Context context) {
        setBackgroundColor(0xcc000000);
        
        // For example, a screenHeight of 1920px gives 768px. The same value is used as the window
        // height in show.
        listHeight = (int) (screenHeight / 2.5);
        
        clearButton = new TextView(context);
        // The id exists only so that the list and the line can be placed BELOW this button.
        clearButton.setId(111);
        clearButton.setTextSize(14);
        clearButton.setTextColor(0xffda242a);
        clearButton.setText("清除");
        RelativeLayout.LayoutParams clearparams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(clearButton, clearparams); 
        
        dragButton = new TextView(context);
        dragButton.setTextSize(14);
        dragButton.setTextColor(0xffffffff);
        dragButton.setText("拖动");
        RelativeLayout.LayoutParams dragparams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        dragparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(dragButton, dragparams);
        
        exitButton = new TextView(context);
        exitButton.setTextSize(14);
        exitButton.setTextColor(0xffda242a);
        exitButton.setText("退出");
        RelativeLayout.LayoutParams exitparams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        exitparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addView(exitButton, exitparams);
        
        logList = new ListView(context);        
        RelativeLayout.LayoutParams listparams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, listHeight);
        listparams.addRule(RelativeLayout.BELOW, clearButton.getId());
        addView(logList, listparams);
        
        View lineView = new View(context);
        lineView.setBackgroundColor(0xffcccccc);
        RelativeLayout.LayoutParams lineparams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(0.5f));
        lineparams.addRule(RelativeLayout.BELOW, clearButton.getId());
        // The line is added after the list, so it draws over the list's top edge.
        addView(lineView, lineparams);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new LogFloatHandler(this);
    
    @Override
    protected final void bindListeners() {
        clearButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        
        dragButton.setOnTouchListener(new DragTouchListener(this));
        logList.setOnItemLongClickListener(new LogItemLongClickListener(this));
    }
    
    /**
     * 刷新界面代码
     */
    public final void addLog(int level, String tag, String text){
        // Keeps at most 200 entries, dropping the oldest first. It notifies the adapter directly,
        // so call it on the main thread, and only after initData has created logs and adapter.
        LogEntry le = new LogEntry();
        le.level = level;
        le.tag = tag;
        le.time = DateUtil.now();
        le.text = text;
        
        logs.add(le);
        // Only one entry is added per call, so one removal is enough. For example, the 201st entry
        // drops index 0 and leaves 200.
        if (logs.size() > 200) {
            logs.remove(0);
        }
        
        adapter.notifyDataSetChanged();
        
        //滚动到当前位置 
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 500);
    }
    
    @Override
    protected final void initData(Context context) {
        logs = new ArrayList<LogEntry>();
        adapter = new LogAdapter(this);
        logList.setAdapter(adapter);
    }
    
    @Override
    public final void onClick(View v) {
        // Only the clear and exit buttons use this listener, so every other click is exit.
        if (v == clearButton) {
            logs.clear();
            adapter.notifyDataSetChanged();
        } else {
            // 退出
            DialogHelper.getInstance().dismiss();
        }
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        // Events from other activities are ignored. Unregistering here stops callbacks once the
        // host is gone, and the window closes with it, as the exit button closes it.
        if (activity == getContext()) {
            ((Activity)getContext()).getApplication().unregisterActivityLifecycleCallbacks(this);
            DialogHelper.getInstance().dismiss();
        }
    }

    @Override
    public final void onActivityPaused(Activity activity) {
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        // The identity check limits this to the activity that hosts the overlay.
        if (activity == getContext()) {
            setVisibility(View.VISIBLE);
            // Requires show to have run, because windowManager and layoutParams are created there.
            windowManager.updateViewLayout(this, layoutParams);
        }
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        if (activity == getContext()) {
            // GONE keeps the system-level overlay off screen while its host activity is not in the
            // foreground.
            setVisibility(View.GONE); 
            windowManager.updateViewLayout(this, layoutParams);
        }
    }
    
    public final void show(){
        windowManager = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
        // TYPE_SYSTEM_ALERT needs the overlay permission. FLAG_NOT_FOCUSABLE leaves key input with
        // the activity underneath, while touches on this view still arrive.
        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                listHeight,
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.RGBA_8888);
        // With top gravity, layoutParams.y is the distance from the top edge, which is the value
        // DragTouchListener changes.
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        windowManager.addView(this, layoutParams);
        
        ((Activity)getContext()).getApplication().registerActivityLifecycleCallbacks(this);
    }
    
    public final void hide(){
        // Call only after show; WindowManager rejects removing a view it never added.
        windowManager.removeView(this);
        ((Activity)getContext()).getApplication().unregisterActivityLifecycleCallbacks(this);
    }
}
