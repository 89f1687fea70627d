/*
 * Overlays a failure or empty-data page on its parent, hidden until one of the show methods is
 * called. The failure page sends taps to a retry listener, while both empty pages clear that
 * listener so taps do nothing. setOnClickListener does not attach to the view; it only stores the
 * listener that showLoadFailed later passes on.
 */
package com.zaltenex.newclass.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.zaltenex.newclass.R;

/**
 * 网络异常或者获取数据为空 页面
 */
public class DataFailedView extends FrameLayout {

    private View noDataView;
    private ImageView errorImage;
    private TextView descView;

    private OnClickListener retryListener = null;//重新加载 监听器

    public DataFailedView(Context context) {
        super(context);
        initView();
    }

    public DataFailedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // Inflated without a parent and then added, so the inflated root becomes this frame's
        // single child.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_data_failed, null);
        noDataView = (View) view.findViewById(R.id.rl_no_data);
        errorImage = (ImageView) view.findViewById(R.id.iv_error_page);
        descView = (TextView) view.findViewById(R.id.tv_error_page_desc);
        addView(view);
        setVisibility(GONE);
    }

    /**
     * Reads retryListener when called: set the listener before this call, since a later
     * setOnClickListener does not reach a page already shown.
     */
    public void showLoadFailed() {
        setVisibility(VISIBLE);
        errorImage.setImageResource(R.mipmap.icon_warn_error);
        descView.setText("获取失败，点击重试");
        noDataView.setOnClickListener(retryListener);
    }

    /**
     * Clearing the click listener keeps a tap on the empty page from triggering a retry that a
     * previous failure page had set.
     */
    public void showEmpty(String message) {
        setVisibility(VISIBLE);
        errorImage.setImageResource(R.mipmap.ic_empty_content);
        descView.setText(message);
        noDataView.setOnClickListener(null);
    }

    public void showEmptyWithIcon(@DrawableRes int imageResource, String message) {
        setVisibility(VISIBLE);
        errorImage.setImageResource(imageResource);
        descView.setText(message);
        noDataView.setOnClickListener(null);
    }

    public void hide() {
        setVisibility(GONE);
    }

    /**
     * 只保存为重试监听器，在加载失败时设置到页面上
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        retryListener = l;
    }
}
