/*
 * Recharge record screen: three tabs (支付成功, 未支付, 支付失败) over a ViewPager of RechargeListView pages
 * with record types 2, 1 and 3, and an orange indicator under the active tab. A tab's first page
 * is requested when it is selected (tab 0 from the constructor); later pages are requested when a
 * list calls requestPage. Each request goes to PayApi.requestPayRecord with a RecordListCallback,
 * which fills the list of that type and clears the shared loading flag. Tab positions and the
 * indicator are derived from the screen width and recomputed on configuration change.
 */
package com.c3733.sdk.core.pay.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.c3733.sdk.core.account.AccountInfo;
import com.c3733.sdk.core.adapter.ViewPagerAdapter;
import com.c3733.sdk.core.net.PayApi;
import com.c3733.sdk.core.pay.PayController;
import com.c3733.sdk.core.util.LoadingDialog;

import java.util.List;

@SuppressLint("ResourceAsColor")
public final class RechargeRecordView extends PayBaseView implements ViewPager.OnPageChangeListener, PageLoadListener {

    private TextView[] tabViews;
    private String[] tabTitles;
    private RelativeLayout tabBar;
    private View indicator;
    private ViewPager pager;      // 三个listview对应一个pager

    /**
     * Indexes match the tabs and pager positions, while each list's type (2, 1, 3) is what the API
     * and the callback use.
     */
    RechargeListView[] pages;   // pager适配器需要的三个子布局

    /**
     * Holds the latest parsed page and is replaced by each successful callback.
     */
    List<AccountInfo> records;   // 当前加载的这一页数据集合

    private ViewPagerAdapter pagerAdapter;   // 每个子view都是listview

    /**
     * Set by fetchRecords and cleared by RecordListCallback on every outcome. While it is set,
     * loadPage does nothing, so a tab selected during a request stays unloaded until it is
     * selected again.
     */
    boolean loading;     // 是否正在加载一页数据

    public RechargeRecordView(PayController payController, Context context) {
        super(payController, context);
        // pages is read by loadPage, so initData must already have run by the time the super
        // constructor returns.
        loadPage(0);
    }

    /**
     * 滑动到这一页时，若该页尚未加载则请求第一页数据
     *
     * @param index    页的索引
     */
    private void loadPage(int index) {
        if (loading) {                 // 如果正在加载一页数据
            return;
        }
        RechargeListView listView = pages[index];     // 取得指定索引的页
        if (!listView.loaded) {               // loaded:listview 是否已经加载
            // The first load always asks for page 1; after that, the list's own page counter
            // supplies the later page numbers through requestPage.
            fetchRecords(listView.getType(), 1);        // type为2 表示获取支付成功的列表  type为1 表示未支付   type为3 表示支付失败
        }
    }

    /**
     * 获取充值记录列表
     *
     * @param type     记录类型
     * @param page     页码
     */
    private void fetchRecords(int type, int page) {
        LoadingDialog.show(getContext(), null);             // 加载
        loading = true;
        // The type is sent as a string, for example "2" for the 支付成功 tab.
        PayApi.requestPayRecord(type + "", page, new RecordListCallback(this, type));
    }

    @Override
    protected void bindListeners() {    // 添加监听器
        pager.setOnPageChangeListener(this);      // 当前显示的页面变化时的监听器
        for (RechargeListView listView : pages) {   //  pages 是一个RechargeListView数组
            listView.setLoadListener(this);
        }
    }

    @Override
    public void requestPage(int type, int page) {
        // Called by a list that reached its bottom; unlike loadPage, this path does not check
        // loading.
        fetchRecords(type, page);
    }

    @Override
    protected void initView(Context context) {
        tabBar = new RelativeLayout(context);
        tabBar.setBackgroundColor(Color.WHITE);
        LayoutParams barParams = new LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(40));
        addView(tabBar, barParams);

        // Each tab gets a third of the screen width in pixels. At 1080px the tabs are 360px wide,
        // with left margins 0, 360 and 720.
        int width = context.getResources().getDisplayMetrics().widthPixels;

        // 分页标签
        tabTitles = new String[] { "支付成功", "未支付", "支付失败" };
        tabViews = new TextView[tabTitles.length];

        // 分页标签栏
        for (int i = 0; i < tabTitles.length; i++) {
            TextView tabView = new TextView(context);
            // The tag holds the tab index that onClick turns into a pager position.
            tabView.setTag(i);              // 设置和此View相关的可任意使用的数据
            tabView.setTextColor(Color.BLACK);    // 此处应该是标签 即  支付成功，未支付，支付失败
            tabView.setGravity(Gravity.CENTER);
            tabView.setTextSize(14);
            tabView.setText(tabTitles[i]);
            tabView.setOnClickListener(this);
            LayoutParams params = new LayoutParams(width / tabTitles.length, LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.leftMargin = width / tabTitles.length * i;
            tabViews[i] = tabView;

            tabBar.addView(tabView, params);    // 向tabBar中添加一个子view  即为   支付成功，未支付，支付失败
        }

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(1));
        final View divider = new View(context);
        divider.setBackgroundColor(0xffeeeeee);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        tabBar.addView(divider, params);                          // 下划线 向tabBar中添加一个子view

        indicator = new View(context);
        indicator.setBackgroundColor(0xffff6905);          // 设置橙色的指示符
        // The indicator is one tab wide, sits under tab 0, and is moved only through translationX.
        params = new LayoutParams(width / tabTitles.length, dpToPx(3));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);   // 设置指示符总是对齐父布局的底部
        tabBar.addView(indicator, params);         // 向tabbar中添加指示符

        pager = new ViewPager(context);
        pager.setBackgroundColor(0xffeeeeee);
        // A limit of 4, above the 3 pages, keeps every list alive, so paging state and scroll
        // position survive tab switches.
        pager.setOffscreenPageLimit(4);
        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The 40dp top margin places the pager below the tab bar.
        params.topMargin = dpToPx(40);
        addView(pager, params);                         // pager加入到view中
    }

    @Override
    protected void initData(Context context) {
        setTitle("充值记录");
        hideMenu();

        pages = new RechargeListView[3];
        pages[0] = new RechargeListView(context, 2);      // 支付成功
        pages[1] = new RechargeListView(context, 1);      // 未支付
        pages[2] = new RechargeListView(context, 3);      // 支付失败
        pagerAdapter = new ViewPagerAdapter(pages);
        pager.setAdapter(pagerAdapter);
    }

    @Override
    public void onClick(View view) {
        // Only the tab views register this listener, so the tag is always one of the Integer
        // indexes 0 to 2.
        int tag = (Integer) view.getTag();      // 获取其对应的tag  据此切换到对应的页
        // When the position changes, the pager reports it to onPageSelected, which then calls
        // loadPage.
        pager.setCurrentItem(tag);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        int width = getResources().getDisplayMetrics().widthPixels;
        for (int i = 0, len = tabViews.length; i < len; i++) {
            LayoutParams params = (LayoutParams) tabViews[i].getLayoutParams();
            // Widths and margins are recomputed for the new width. For example, 1920px gives 640px
            // tabs at 0, 640 and 1280.
            params.width = width / tabViews.length;
            params.leftMargin = width / tabViews.length * i;
        }
        LayoutParams params = (LayoutParams) indicator.getLayoutParams();       // 设置指示符的参数
        params.width = width / tabViews.length;

        // The indicator jumps straight under the current tab, for example tab 2 at 1920px gives
        // 1280px, because no scroll callback follows a rotation.
        indicator.setTranslationX(pager.getCurrentItem() * (width / tabViews.length));
        requestLayout();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int width = indicator.getLayoutParams().width;
        // positionOffset is the swipe fraction. Position 0, offset 0.5 and a 360px width give
        // 180px, halfway between tab 0 and tab 1.
        indicator.setTranslationX(width * positionOffset + position * width);
    }

    @Override
    public void onPageSelected(int position) {      // 选中某页时加载该页数据  position是索引
        loadPage(position);
    }
}
