/*
 * Draws the bottom strip with a remove icon and a label, shown while the icon is dragged, and
 * answers whether a point lies in its hit area. The hit area is a fixed rectangle in screen
 * pixels, built from the screen size in initData and rebuilt on each configuration change.
 * updateHover swaps the icon bitmap and the label colour to match the answer.
 */
package com.c3733.sdk.core.floatview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.c3733.sdk.core.account.CoreHelper;
import com.c3733.sdk.core.image.ImageCache;
import com.c3733.sdk.core.view.BaseView;

/**
 * 删除区域控件
 */
@SuppressLint("ResourceAsColor")
public final class RemoveZoneView extends BaseView {

    private ImageView iconImage;
    private TextView label;

    private RectF hitArea;

    public RemoveZoneView(Context context) {
        super(context);
    }

    @Override
    protected final void bindListeners() {

    }

    @Override
    protected final void initView(Context context) {
        // Translucent black at the bottom, fading to transparent at the top.
        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{0x55000000, 0});
        setBackgroundDrawable(gradient);
        int pad = dp2px(10);

        /**
         * 删除图标
         */
        iconImage = new ImageView(context);
        iconImage.setId(0x00001111);
        iconImage.setScaleType(ImageView.ScaleType.FIT_XY);
        iconImage.setImageBitmap(ImageCache.getBitmap("remove"));
        int size = dp2px(40);
        RelativeLayout.LayoutParams iconLp = new RelativeLayout.LayoutParams(size, size);
        iconLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(iconImage, iconLp);

        /**
         * 文本标题
         */
        label = new TextView(context);
        label.setPadding(pad / 2, pad, pad / 2, pad / 2);
        label.setText("拖到此处隐藏");
        label.setTextColor(Color.WHITE);
        label.setTextSize(16);
        RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The id set above lets the label sit under the icon in this RelativeLayout.
        titleLp.addRule(RelativeLayout.BELOW, iconImage.getId());
        addView(label, titleLp);
    }

    public final boolean updateHover(float cx, float cy) {
        // RectF.contains excludes the right and bottom edges, so a centre on the screen's bottom
        // row counts as outside.
        boolean inside = hitArea.contains(cx, cy);
        iconImage.setImageBitmap(ImageCache.getBitmap(inside ? "remove_ready" : "remove"));
        label.setTextColor(inside ? 0xFFFF6905 : 0xFFffffff);
        return inside;
    }

    @Override
    protected final void initData(Context context) {
        hitArea = new RectF();
        int sw = CoreHelper.getScreenWidth(context), sh = CoreHelper.getScreenHeight(context);
        int ds = dp2px(60);
        hitArea.left = sw / 2 - ds;
        // At 1080 × 1920 px with ds = 180, the area spans x from 360 to 720 and y from 1650 to
        // 1920.
        hitArea.top = sh - ds * 1.5f;
        hitArea.right = sw / 2 + ds;
        hitArea.bottom = sh;
    }

    @Override
    public final void onClick(View v) {

    }

    @Override
    protected final void onConfigurationChanged(Configuration newConfig) {
        // Recomputes the hit area for the new screen size before the base view handles the change.
        initData(getContext());
        super.onConfigurationChanged(newConfig);
    }
}
