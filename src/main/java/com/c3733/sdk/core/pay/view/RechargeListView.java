/*
 * One tab of the recharge records: a ListView of AccountInfo entries of a fixed record type, with
 * a footer text row and an empty-state message. The first page arrives through setRecords. After
 * that, when scrolling stops near the bottom and no load is pending, the PageLoadListener is asked
 * for the next page, and its reply comes back through appendRecords. The fields page, loaded,
 * loadingMore and noMore carry this paging state between calls, and any page with fewer than 8
 * records is taken as the last.
 */
package com.c3733.sdk.core.pay.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.c3733.sdk.core.account.AccountInfo;
import com.c3733.sdk.core.account.CoreHelper;
import com.c3733.sdk.core.adapter.PayItemAdapter;
import com.c3733.sdk.core.view.BaseView;
import com.c3733.sdk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public final class RechargeListView extends BaseView implements AbsListView.OnScrollListener {
    /**
     * Shared with the adapter and only changed in place before notifyDataSetChanged, so it must
     * not be replaced by another list.
     */
    private List<AccountInfo> items = new ArrayList<AccountInfo>();  // item的集合

    /**
     * type is fixed at construction and passed to the adapter and listener. page is the next page
     * to request: it starts at 1 and advances after each non-empty setRecords and each non-null
     * appendRecords.
     */
    private int type, page = 1;
    private PayItemAdapter adapter;
    private ListView listView;
    private TextView emptyView;

    /**
     * Set once the first-page reply has been handled, even if it was empty or failed.
     * RecordListCallback uses it to choose between setRecords and appendRecords, and
     * RechargeRecordView skips loading a tab once it is true.
     */
    public boolean loaded;
    private PageLoadListener loadListener;
    /**
     * atBottom comes from the last onScroll. loadingMore blocks a second request until
     * appendRecords clears it. noMore stops all further requests.
     */
    private boolean atBottom, loadingMore;
    private boolean noMore;
    private TextView footerView;

    public RechargeListView(Context context, int type) {
        super(context);
        this.type = type;
    }

    @Override
    protected void initData(Context context) {
    }

    @Override
    protected void bindListeners() {
        listView.setOnScrollListener(this);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // totalItemCount includes the footer row, and the +1 reports the bottom one row early.
        // With 10 items plus the footer (11 in total), first visible 5 and 5 visible give 5+5+1=11
        // ≥ 11, so atBottom is true even though the footer is not yet on screen.
        atBottom = (firstVisibleItem + visibleItemCount + 1 >= totalItemCount);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState != SCROLL_STATE_IDLE) {        // 只在停止滚动时处理
            return;
        }
        if (!atBottom || loadingMore) {             // 未滑到底部或正在加载时不处理
            return;
        }
        if (noMore) {       // 已无更多数据
            return;
        }
        if (loadListener != null) {      // 通过监听器请求下一页
            // The flag is set only when a listener exists; with none, nothing is requested and
            // loadingMore stays false.
            loadingMore = true;
            // page is the next page number, for example 2 after one full first page.
            loadListener.requestPage(type, page);
            footerView.setText("数据加载中...");
        }
    }

    @Override
    protected void initView(Context context) {
        final int padding = dpToPx(12);
        // A bottom padding of 0 lets the list run to the bottom edge.
        setPadding(padding, padding, padding, 0);

        listView = new ListView(context);
        listView.setDividerHeight(0);
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setSelector(CoreHelper.createRectDrawable(Color.TRANSPARENT));
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(listView, params);

        footerView = new TextView(context);               // 在底部添加一个尾部为数据加载完成
        footerView.setText("数据加载完成");
        footerView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(30)));
        footerView.setTextSize(18);
        footerView.setTextColor(0xff000000);
        footerView.setBackgroundDrawable(CoreHelper.createStrokedDrawable(0xffffffff, 0, dpToPx(0.5f), 0xffcccccc));
        footerView.setGravity(Gravity.CENTER);
        // The footer is added before any adapter is set, since older platforms accept
        // addFooterView only before setAdapter.
        listView.addFooterView(footerView);

        emptyView = new TextView(context);              // 无记录时提示没有数据的textview
        emptyView.setBackgroundDrawable(CoreHelper.createStrokedDrawable(0xffffffff, 0, dpToPx(0.5f), 0xffcccccc));
        emptyView.setVisibility(GONE);
        emptyView.setText("没有充值记录哦！");
        emptyView.setTextSize(14);
        emptyView.setTextColor(0xff444444);
        emptyView.setGravity(Gravity.CENTER);
        params = new LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(80));
        params.topMargin = dpToPx(30);
        addView(emptyView, params);
    }

    public void setLoadListener(PageLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public int getType() {
        return type;
    }

    /**
     * 设置第一页充值记录
     * @param records    记录列表，请求失败时为null
     */
    public void setRecords(List<AccountInfo> records) {
        // A null (failed) page and an empty page are handled alike: the empty message shows,
        // paging stops, and loaded becomes true so the tab is not requested again; page stays at
        // 1.
        if (records == null || records.isEmpty()) {     // 当前选择的页面没有记录 就显示没有数据提示
            setEmptyVisible(true);
            noMore = true;
            loaded = true;
            return;
        }
        footerView.setText("数据加载完成");
        page++;
        loaded = true;
        // A short page ends paging. For example, 5 records set noMore, and page becomes 2 but is
        // never requested.
        if (records.size() < 8) {
            noMore = true;
        }
        // The list is refilled in place so that an adapter already holding items sees the new
        // content.
        items.clear();
        items.addAll(records);

        setEmptyVisible(false);
        // The adapter is created only with the first non-empty page and then reused.
        if (adapter == null) {
            adapter = new PayItemAdapter(getContext(), type, items);
            listView.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 添加充值记录
     * @param records    下一页的记录，请求失败时为null
     */
    public void appendRecords(List<AccountInfo> records) {
        // On failure page is not advanced and noMore is unchanged, so the next stop at the bottom
        // asks for the same page again.
        if (records == null) {      // 请求下一页失败
            loadingMore = false;
            footerView.setText("数据加载完成");
            return;
        }
        page++;
        loadingMore = false;
        footerView.setText("数据加载完成");

        if (records == null || records.isEmpty()) {      // 已到最后一页，没有数据
            noMore = true;
            ToastUtil.showLongToast("已获取到全部订单");
            return;
        }
        // For example, 3 records set noMore, show the toast and remove the footer, while 8 records
        // keep paging open for the next bottom scroll.
        noMore = (records.size() < 8);          // 不足一页说明已是最后一页
        if (noMore) {
            ToastUtil.showLongToast("已获取到全部订单");
            listView.removeFooterView(footerView);    // 将footerview删除掉
        }
        items.addAll(records);
        adapter.notifyDataSetChanged();             // 刷新列表
    }

    @Override
    public void onClick(View view) {
    }

    private void setEmptyVisible(boolean visible) {
        emptyView.setVisibility(visible ? VISIBLE : GONE);      // 无记录时就提示为无数据
    }

}
