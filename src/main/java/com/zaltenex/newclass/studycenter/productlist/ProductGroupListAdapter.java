/*
 * Shows a flat list of ProductTypeBean items in two row layouts chosen by objType. Types 0 and 13
 * use a row with lesson counters, and types 10 and 15 use a simpler row. A row whose
 * innerGroupIndex is 0 also shows a header with innerGroupName, so data ordered by group reads as
 * grouped sections. A tap on a row's content view passes the bound item to the registered
 * listener. The activity sets that listener and supplies the data through setData from the base
 * adapter.
 */
package com.zaltenex.newclass.studycenter.productlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.server.entity.ProductGroupBean;
import com.zaltenex.newclass.R;
import com.lorlanex.android.platform.widgets.AbstractBaseRecycleViewAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ProductGroupListAdapter extends AbstractBaseRecycleViewAdapter<ProductGroupBean.ProductTypeBean> {
    /**
     * May be null, in which case a tap is only reported to Sensors Data.
     */
    public OnNoGroupListItemClickListener itemClickListener;
    public interface OnNoGroupListItemClickListener {
        void onNoGroupListItemClick(ProductGroupBean.ProductTypeBean productTypeBean);
    }

    public void setItemClickListener(OnNoGroupListItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public ProductGroupListAdapter(Context context) {
        super(context);
    }


    private View inflateItemView(ViewGroup parent, int layoutId) {
        // attachToRoot is false so the parent's layout params apply while RecyclerView adds the
        // view itself.
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 or 1 comes from getItemViewType.
        if (viewType == 0) {
            return new LiveRecordViewHolder(inflateItemView(parent, R.layout.item_product_list_live_record_layout));
        } else if (viewType == 1) {
            return new EbookViewHolder(inflateItemView(parent, R.layout.item_product_material_ebook_layout));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Held final so the click listener reports the item bound at this moment, not the one at
        // the position when tapped.
        final ProductGroupBean.ProductTypeBean item = mDatas.get(position);
        if (holder instanceof EbookViewHolder) {
            EbookViewHolder viewHolder = (EbookViewHolder) holder;
            // The header appears only on the first item of a group. The GONE branch is needed so a
            // recycled row does not keep a header from its earlier item.
            if (item.innerGroupIndex == 0) {
                viewHolder.headerLayout.setVisibility(View.VISIBLE);
                viewHolder.groupNameView.setText(mDatas.get(position).innerGroupName);
            } else {
                viewHolder.headerLayout.setVisibility(View.GONE);
            }
            viewHolder.nameView.setText(item.name);
            // The listener is replaced on every bind, so a recycled row reports its current item.
            viewHolder.contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onNoGroupListItemClick(item);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // Type 10 gets the ebook icon and type 15 the inner-material icon.
            setTypeIcon(viewHolder.typeIconView, mDatas.get(position).objType);
        } else if (holder instanceof LiveRecordViewHolder) {
            LiveRecordViewHolder viewHolder = (LiveRecordViewHolder) holder;
            if (item.innerGroupIndex == 0) {
                viewHolder.headerLayout.setVisibility(View.VISIBLE);
                viewHolder.groupNameView.setText(mDatas.get(position).innerGroupName);
            } else {
                viewHolder.headerLayout.setVisibility(View.GONE);
            }
            viewHolder.nameView.setText(item.name);
            // Recorded rows (0) hide the third label as INVISIBLE, which keeps its space, and show
            // finished lessons second. Live rows show playback count second and finished third;
            // for example playBack 3 and finishLessonCount 2 give "回放3讲" and "已完成2讲".
            if (item.objType == 0) {
                viewHolder.thirdBottomView.setVisibility(View.INVISIBLE);
                viewHolder.secondBottomView.setText("已完成" + item.finishLessonCount + "讲");
            } else {
                viewHolder.thirdBottomView.setVisibility(View.VISIBLE);
                viewHolder.secondBottomView.setText("回放" + item.playBack + "讲");
                viewHolder.thirdBottomView.setText("已完成" + item.finishLessonCount + "讲");
            }
            // The first label shows lessonCount for both recorded and live rows.
            viewHolder.firstBottomView.setText("已更新" + item.lessonCount + "讲");
            viewHolder.contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onNoGroupListItemClick(item);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            setTypeIcon(viewHolder.typeIconView, mDatas.get(position).objType);
        }
    }

    private void setTypeIcon(ImageView typeView, int objType) {
        // An objType other than 0, 10, 13 or 15 sets no image.
        switch (objType) {
            case 0:
                typeView.setImageResource(R.mipmap.product_list_item_record_icon);
                break;
            case 10:
                typeView.setImageResource(R.mipmap.product_list_item_ebook_icon);
                break;
            case 13:
                typeView.setImageResource(R.mipmap.product_list_item_live_icon);
                break;
            case 15:
                typeView.setImageResource(R.mipmap.product_list_item_inner_material_icon);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Maps 0 and 13 to the counter row (0) and 10 and 15 to the simple row (1); any other type
        // falls back to the base adapter's view type.
        switch (mDatas.get(position).objType) {
            case 0:
            case 13:
                return 0;
            case 10:
            case 15:
                return 1;
            default:
                return super.getItemViewType(position);
        }
    }


    /**
     * Holds the row views for types 0 and 13; each view is looked up once per holder.
     */
    public class LiveRecordViewHolder extends RecyclerView.ViewHolder {
        public View headerLayout;
        public TextView groupNameView;
        public View contentView;
        public ImageView typeIconView;
        public TextView nameView;
        public TextView firstBottomView;
        public TextView secondBottomView;
        public TextView thirdBottomView;

        public LiveRecordViewHolder(View itemView) {
            super(itemView);
            headerLayout = itemView.findViewById(R.id.category_product_list_item_header_layout);
            groupNameView = itemView.findViewById(R.id.category_product_list_item_name_view);
            contentView = itemView.findViewById(R.id.category_product_list_item_content_view);
            nameView = itemView.findViewById(R.id.category_product_list_item_text_view);
            firstBottomView = itemView.findViewById(R.id.category_product_list_bottom_first_view);
            secondBottomView = itemView.findViewById(R.id.category_product_list_bottom_second_view);
            thirdBottomView = itemView.findViewById(R.id.category_product_list_bottom_third_view);
            typeIconView = itemView.findViewById(R.id.category_product_list_type_img);
        }
    }

    /**
     * Holds the row views for types 10 and 15; the ids differ from those of the counter row's
     * layout.
     */
    public class EbookViewHolder extends RecyclerView.ViewHolder {
        public View headerLayout;
        public TextView groupNameView;
        public View contentView;
        public ImageView typeIconView;
        public TextView nameView;

        public EbookViewHolder(View itemView) {
            super(itemView);
            headerLayout = itemView.findViewById(R.id.category_product_list_group_header_layout);
            groupNameView = itemView.findViewById(R.id.category_product_list_group_name_view);
            contentView = itemView.findViewById(R.id.category_product_list_group_content_view);
            nameView = itemView.findViewById(R.id.category_product_list_other_item_text_view);
            typeIconView = itemView.findViewById(R.id.category_product_list_other_type_img);
        }
    }
}
