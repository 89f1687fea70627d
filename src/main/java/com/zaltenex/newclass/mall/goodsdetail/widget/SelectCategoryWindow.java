/*
 * Full-screen popup that shows categories as tags in a flow layout and reports the position of the
 * tapped tag. The content view is built in the constructor. setData installs a new tag adapter and
 * click listener and marks the starting tag. show places the window at the bottom of the given
 * parent, and tapping a tag or the close view dismisses it.
 */
package com.zaltenex.newclass.mall.goodsdetail.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltenex.newclass.R;
import com.lorlanex.android.platform.model.BottomListItem;
import com.lorlanex.android.platform.widgets.flowlayout.FlowLayout;
import com.lorlanex.android.platform.widgets.flowlayout.TagAdapter;
import com.lorlanex.android.platform.widgets.flowlayout.TagFlowLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * 选择分类的popwindow
 *
 */
public class SelectCategoryWindow extends PopupWindow implements View.OnClickListener {

    private OnSelectListener mOnSelectListener;

    public interface OnSelectListener {
        void onSelected(int position);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    public SelectCategoryWindow(Context context) {
        this(context, null);
    }

    /**
     * Declared below the constructors but assigned before initView runs, which needs it for
     * inflation.
     */
    private Context mContext;

    private View mCloseView;
    private TagFlowLayout mTagFlowLayout;

    public SelectCategoryWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.select_category_layout,
                null);
        mCloseView = contentView.findViewById(R.id.select_second_category_close_view);
        mCloseView.setOnClickListener(this);
        mTagFlowLayout = contentView.findViewById(R.id.flow_layout);
        setContentView(contentView);
        setBackgroundDrawable(new BitmapDrawable());
        // Both dimensions match the parent, so the popup covers the window it is shown in rather
        // than wrapping the tags.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Builds a new adapter on every call; each category supplies its tag text through its name
     * field, and selectPos marks the starting tag.
     */
    public void setData(List<BottomListItem> categories, int selectPos) {
        TagAdapter adapter = new TagAdapter<BottomListItem>(categories) {

            @Override
            public View getView(FlowLayout parent, int position, BottomListItem category) {
                // Inflated without a parent, so the root layout_ attributes of the tag layout are
                // not applied and the flow layout supplies its own params.
                TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout
                                .tag__schedule_goods_alias,
                        null);
                tv.setText(category.name);
                return tv;
            }

            @Override
            public boolean isEnable(int position) {
                // Every tag is clickable.
                return true;
            }
        };

        mTagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // The position is the index into categories; the listener is optional.
                if (null != mOnSelectListener) {
                    mOnSelectListener.onSelected(position);
                }
                // Dismisses after every tag tap, even with no listener; returning true marks the
                // tap as handled.
                dismiss();
                return true;
            }
        });

        mTagFlowLayout.setAdapter(adapter);
        // Runs after setAdapter so the selection applies to the tags just created.
        mTagFlowLayout.setSelected(selectPos);
    }

    public void show(View parentView) {
        // With zero offsets and a full-size popup, the window fills the window of parentView from
        // the bottom edge.
        this.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Only the close view dismisses; every click that reaches here is reported to analytics.
        if (view.getId() == R.id.select_second_category_close_view) {
            this.dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
