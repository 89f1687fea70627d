/*
 * Bottom sheet listing goods-related rows (service, gift and coupon entries with gray dividers) in
 * a vertical RecyclerView. Builder settings are collected in DialogParams and copied into the
 * dialog's fields by apply() before the dialog is shown. onCreate then reads those fields to fill
 * the title, cancel text, background and the adapter's data. The title, cancel-text and background
 * setters also update the views directly once onCreate has run. setData only stores the list, so
 * data must be set before the dialog is first shown.
 */
package com.zaltenex.newclass.mall.goodsdetail.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltenex.newclass.R;
import com.zaltenex.newclass.mall.goodsdetail.viewholder.GoodsCouponHolder;
import com.zaltenex.newclass.mall.goodsdetail.viewholder.GoodsGiftHolder;
import com.zaltenex.newclass.mall.goodsdetail.viewholder.GoodsServiceHolder;
import com.zaltenex.newclass.mall.goodsdetail.viewholder.GrayItemDividerViewHolder;
import com.lorlanex.android.platform.model.BottomListItem;
import com.lorlanex.android.platform.model.Visitable;
import com.lorlanex.android.platform.widgets.BaseBottomDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

/**
 * 商品相关(服务/礼包/优惠券)底部弹窗
 */
public class GoodsRelatedBottomListDialog<T extends BottomListItem> extends BaseBottomDialog {

    private RecyclerView mRecyclerView;
    private TextView mTextTitle;
    private TextView mTextCancel;

    private TextView mCancelBtn;

    /**
     * Created in onCreate, so getAdapter returns null until the dialog has been shown.
     */
    private BottomListDialogAdapter mAdapter;
    private View mContainerView;
    /**
     * Handed to the adapter once in onCreate; the field and the adapter then hold the same list
     * object.
     */
    private List<Visitable> mVisitableList;

    private String mTitleStr;
    private String mCancelButtonStr;
    private RecyclerView.ItemDecoration mItemDecoration;
    /**
     * Zero means unset, and onCreate then falls back to white, so a fully transparent color cannot
     * be chosen through this field before the dialog is created.
     */
    private int mContainerViewBgColor;

    public GoodsRelatedBottomListDialog(@NonNull Context context) {
        super(context);
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bottom_list_dialog);
        mTextTitle = findViewById(R.id.text_title);
        mTextCancel = findViewById(R.id.text_cancel);
        // Empty or null text keeps whatever the layout defines; the same holds for the cancel text
        // below.
        if (!TextUtils.isEmpty(mTitleStr)) {
            mTextTitle.setText(mTitleStr);
        }
        if (!TextUtils.isEmpty(mCancelButtonStr)) {
            mTextCancel.setText(mCancelButtonStr);
        }
        mContainerView = findViewById(R.id.container);
        if (mContainerViewBgColor != 0) {
            mContainerView.setBackgroundColor(mContainerViewBgColor);
        } else {
            mContainerView.setBackgroundColor(Color.WHITE);
        }

        mRecyclerView = findViewById(com.velrono.data.R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        if (mItemDecoration != null) {
            mRecyclerView.addItemDecoration(mItemDecoration);
        }
        // The adapter takes the list reference only here, so a later setData call changes the
        // dialog field but not the rows shown.
        mAdapter = new BottomListDialogAdapter();
        mAdapter.setVisitables(mVisitableList);
        mRecyclerView.setAdapter(mAdapter);

        // Finds the same view as mTextCancel; a tap dismisses first and then reports the click to
        // analytics.
        mCancelBtn = findViewById(R.id.text_cancel);
        mCancelBtn.setOnClickListener(view -> {
            GoodsRelatedBottomListDialog.this.dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        // The window spans the full screen width and is only as tall as its content.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The argument goes straight to setBackgroundColor, so it must be a resolved color int. Before
     * onCreate it is only stored, and a value of 0 is later replaced by white. After onCreate, 0
     * is applied as it is.
     */
    public void setContainerViewBgColor(int colorId) {
        mContainerViewBgColor = colorId;
        if (mContainerView != null) {
            mContainerView.setBackgroundColor(mContainerViewBgColor);
        }
    }

    @Override
    public void setTitle(int titleId) {
        // Resolved to a String at once so onCreate can apply it later; the TextView is touched
        // only if it already exists.
        mTitleStr = getContext().getString(titleId);
        if (mTextTitle != null) {
            mTextTitle.setText(mTitleStr);
        }
    }

    @Override
    public void setTitle(@Nullable CharSequence title) {
        // Null clears the stored title, so onCreate keeps the layout's default text; a view that
        // already exists is set to null text.
        mTitleStr = title == null ? null : title.toString();
        if (mTextTitle != null) {
            mTextTitle.setText(mTitleStr);
        }
    }

    public void setCancelBtnText(String text) {
        mCancelButtonStr = text;
        if (mTextCancel != null) {
            mTextCancel.setText(mCancelButtonStr);
        }
    }

    /**
     * Only stores the list; call it before the dialog is shown, because the adapter receives the
     * reference in onCreate.
     */
    public void setData(List<Visitable> visitables) {
        this.mVisitableList = visitables;
    }

    public BottomListDialogAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * Reachable from DialogParams.apply because nested classes share private access. The
     * decoration is added only in onCreate, so setting it afterwards has no effect.
     */
    private void setItemDecoration(RecyclerView.ItemDecoration itemDecoration) {
        mItemDecoration = itemDecoration;
    }

    /**
     * View types are the layout ids returned by each Visitable's type(), so onCreateViewHolder
     * inflates viewType directly.
     */
    public class BottomListDialogAdapter extends RecyclerView.Adapter {

        private List<Visitable> mVisitables;

        public void setVisitables(List<Visitable> visitables) {
            this.mVisitables = visitables;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // A type that matches none of the four layouts leaves holder null, and that null is
            // returned.
            RecyclerView.ViewHolder holder = null;
            switch (viewType) {
                case R.layout.goods_detail_service_info_item:
                    // Rows are inflated against the list, so they take its width; dividers are
                    // inflated without a parent. Only the service holder also receives the dialog context.
                    holder = new GoodsServiceHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false), getContext());
                    break;
                case R.layout.goods_detail_gift_info_item:
                    holder = new GoodsGiftHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
                    break;
                case R.layout.goods_detail_coupon_info_item:
                    holder = new GoodsCouponHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
                    break;
                case R.layout.goods_detail_item_divider:
                    holder = new GrayItemDividerViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, null));
                    break;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((com.lorlanex.android.platform.viewholder.ItemViewHolder) holder).bind(holder.itemView.getContext(), mVisitables.get(position));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
            onBindViewHolder(holder, position);
        }

        @Override
        public int getItemViewType(int position) {
            return mVisitables.get(position).type();
        }

        @Override
        public int getItemCount() {
            // A null list gives zero rows, so getItemViewType and onBindViewHolder are never
            // reached. That happens when setData was never called or apply skipped an empty list.
            return null == mVisitables ? 0 : mVisitables.size();
        }

        public List<Visitable> getDatas() {
            return mVisitables;
        }
    }

    /**
     * Collects settings in a DialogParams; nothing reaches a dialog until create() applies them
     * all.
     */
    public static class Builder {
        private final DialogParams mParams;

        public Builder(Context context) {
            mParams = new DialogParams(context);
        }

        public Builder setTitle(CharSequence title) {
            mParams.mTitle = title;
            return this;
        }

        /**
         * The raw List is not checked here; its elements are later read as Visitable.
         */
        public Builder setVisitableList(List visitableList) {
            mParams.mVisitableList = visitableList;
            return this;
        }

        public Builder setItemDecoration(RecyclerView.ItemDecoration itemDecoration) {
            mParams.mItemDecoration = itemDecoration;
            return this;
        }

        public Builder setContainerViewBgColor(int color) {
            mParams.mContainerViewBgColor = color;
            return this;
        }

        /**
         * Each call builds a fresh dialog from the same params, so several dialogs made this way
         * share the same list and decoration objects.
         */
        public GoodsRelatedBottomListDialog create() {
            final GoodsRelatedBottomListDialog dialog = new GoodsRelatedBottomListDialog(mParams.mContext);
            mParams.apply(dialog);
            return dialog;
        }
    }


    public static class DialogParams {
        public final Context mContext;
        public CharSequence mTitle;
        public List<Visitable> mVisitableList;
        public RecyclerView.ItemDecoration mItemDecoration;
        public int mContainerViewBgColor;

        public DialogParams(Context context) {
            this.mContext = context;
        }

        /**
         * An empty title and an empty or null list are skipped, so the dialog keeps its defaults.
         * Decoration and background are always passed on. An unset background therefore arrives as
         * 0 and ends up white in onCreate.
         */
        public void apply(GoodsRelatedBottomListDialog dialog) {
            if (!TextUtils.isEmpty(mTitle)) {
                dialog.setTitle(mTitle);
            }
            if (null != mVisitableList && mVisitableList.size() > 0) {
                dialog.setData(mVisitableList);
            }
            dialog.setItemDecoration(mItemDecoration);
            dialog.setContainerViewBgColor(mContainerViewBgColor);
        }

    }

}
