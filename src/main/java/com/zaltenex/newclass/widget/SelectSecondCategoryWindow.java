/*
 * Shows second-level categories in a full-screen popup as a three-column grid and reports the
 * user's pick through a listener. The constructor inflates the layout and wires the grid, its
 * spacing, the adapter and the close view. Callers then set a listener, push rows with setData and
 * mark the current choice with setSelectedId. requestCategoryList only asks the listener to fetch
 * data, so the grid fills once the caller answers with setData. A tap on an item that is not
 * already selected stores its id in the adapter and passes position and id to the listener; a tap
 * on the close view dismisses the popup and then tells the listener.
 */
package com.zaltenex.newclass.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.server.entity.SecondCategoryWindowBean;
import com.zaltenex.newclass.R;
import com.lorlanex.android.platform.utils.DensityUtils;
import com.lorlanex.android.platform.widgets.AbstractBaseRecycleViewAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class SelectSecondCategoryWindow extends PopupWindow implements View.OnClickListener {

    private Context context;
    private RecyclerView recyclerView;
    private View closeView;
    private SecondCategoryAdapter adapter;
    private OnSelectSecondCategoryWindowListener listener;

    public void setListener(OnSelectSecondCategoryWindowListener listener) {
        this.listener = listener;
    }

    /**
     * The adapter is built during construction, so after the constructor this refreshes the whole
     * grid with the new rows.
     */
    public void setData(List<SecondCategoryWindowBean> dataList) {
        if (adapter != null) {
            adapter.setData(dataList);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Only stores the id; nothing redraws here, so the highlight shows on the next bind, for
     * example the setData call that follows.
     */
    public void setSelectedId(int selectedId) {
        if (adapter != null) {
            adapter.setSelectedId(selectedId);
        }
    }

    public SelectSecondCategoryWindow(Context context) {
        this(context, null);
    }

    public SelectSecondCategoryWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        View root = LayoutInflater.from(context).inflate(R.layout.select_second_category_win_layout, null);
        recyclerView = root.findViewById(R.id.select_second_category_recycler_view);
        closeView = root.findViewById(R.id.select_second_category_close_view);

        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Picks insets by column in the three-wide grid. Every cell gets 15dp on top.
                // Column one gets 15dp on the left, column three gets 15dp on the right, and the
                // middle column gets 13dp on each side. Position 4 gives 4 % 3 = 1 and (4 + 1) % 3
                // = 2, so it falls to the middle case.
                int pos = parent.getChildAdapterPosition(view);
                if (pos % 3 == 0) {
                    outRect.set(DensityUtils.dpToPx(context, 15f), DensityUtils.dpToPx(context, 15f), 0, 0);
                } else if (( pos + 1) % 3 == 0) {
                    outRect.set(0, DensityUtils.dpToPx(context, 15f), DensityUtils.dpToPx(context, 15f), 0);
                } else {
                    outRect.set(DensityUtils.dpToPx(context, 13f), DensityUtils.dpToPx(context, 15f), DensityUtils.dpToPx(context, 13f), 0);
                }
            }
        });
        adapter = new SecondCategoryAdapter(context);// 数据源
        recyclerView.setAdapter(adapter);
        closeView.setOnClickListener(this);
        setContentView(root);
        // Gives the popup a non-null background drawable.
        setBackgroundDrawable(new BitmapDrawable());
        // The window covers the whole screen, and the close view sits inside this full-size
        // content.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Does nothing while no listener is set.
     */
    public void requestCategoryList() {
        if (listener != null) {
            listener.onGetSecondCategoryList();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only the close view is registered with this handler, so this branch is the only one that
        // acts.
        int vId = v.getId();
        if (vId == R.id.select_second_category_close_view) {
            dismiss();
            if (listener != null) {
                listener.onCloseViewClick();
            }
        }
        // Click tracking runs after the dismiss and the listener call.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Holds the selected category id separately from the rows. It stays 0 until set, so a row
     * whose id is 0 shows as selected at first.
     */
    class SecondCategoryAdapter extends AbstractBaseRecycleViewAdapter<SecondCategoryWindowBean> {

        private int selectedId;

        public void setSelectedId(int selectedId) {
            this.selectedId = selectedId;
        }

        public SecondCategoryAdapter(Context context) {
            super(context);
        }

        private View createItemView(ViewGroup parent, int layoutId) {
            return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new CategoryViewHolder(createItemView(parent, R.layout.item_select_second_category_layout));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            CategoryViewHolder viewHolder = (CategoryViewHolder) holder;
            final SecondCategoryWindowBean bean = getItem(position);
            // Matches on category id, not on position, so the highlight follows the row when the
            // data order changes.
            if (bean.secondCategoryId == selectedId) {
                viewHolder.nameView.setSelected(true);
            } else {
                viewHolder.nameView.setSelected(false);
            }
            viewHolder.nameView.setText(bean.secondCategoryName);
            // Each bind attaches a new listener that captures this row's bean and its bound
            // position.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // A tap on the row that is already selected is only tracked and triggers no
                    // callback.
                    if (bean.secondCategoryId == selectedId) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    // The new id is stored before the listener check. The grid redraws to move the
                    // highlight only inside the listener branch.
                    selectedId = bean.secondCategoryId;
                    if (listener != null) {
                        listener.onSecondCategoryItemClick(position, bean.secondCategoryId);
                        notifyDataSetChanged();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        class CategoryViewHolder extends RecyclerView.ViewHolder {

            public TextView nameView;

            public CategoryViewHolder(View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.item_second_category_name_view);
            }
        }
    }

    /**
     * Callbacks to the host: a request to load the list, the picked item's position and category
     * id, and the close-view tap.
     */
    public interface OnSelectSecondCategoryWindowListener {
        void onGetSecondCategoryList();

        void onSecondCategoryItemClick(int pos, int secondCategoryId);

        void onCloseViewClick();
    }
}
