/*
 * Shows second-level FAQ categories as checkable titles and marks the row whose id equals
 * selectedId with a checked state and a visible check image. Taps do not change the mark here;
 * they are forwarded with the category id and position to the registered
 * OnFaqInfoTitleClickListener. selectedId is read only in onBindViewHolder, so moving the mark
 * needs setSelectedId followed by a rebind of the affected rows, for example through the adapter's
 * notify methods.
 */
package com.zaltenex.newclass.faq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.server.faq.entity.FaqServiceSecondCategoryBean;
import com.zaltenex.newclass.R;
import com.lorlanex.android.platform.widgets.AbstractBaseRecycleViewAdapter;

public class FAQInfoTitleListAdapter extends AbstractBaseRecycleViewAdapter<FaqServiceSecondCategoryBean> {

    /**
     * Compared with each category id during binding; until setSelectedId is called it holds 0, so
     * only a category with id 0 appears checked.
     */
    private int selectedId;

    public OnFaqInfoTitleClickListener clickListener;

    public void setClickListener(OnFaqInfoTitleClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public FAQInfoTitleListAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with false applies its layout params while leaving the attach to
        // RecyclerView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_faq_group_act_title, parent, false);
        return new TitleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final TitleViewHolder h = (TitleViewHolder) holder;
        final FaqServiceSecondCategoryBean secondCategoryBean = getItem(position);
        h.titleView.setText(secondCategoryBean.name);
        // Both branches set the state because holders are reused; without the else a recycled row
        // could keep another category's check.
        if (secondCategoryBean.id == selectedId) {
            h.titleView.setChecked(true);
            h.checkedImage.setVisibility(View.VISIBLE);
        } else {
            h.titleView.setChecked(false);
            // INVISIBLE keeps the image's space, so titles stay aligned whether or not they are
            // checked.
            h.checkedImage.setVisibility(View.INVISIBLE);
        }
        // A new listener per bind captures this row's category and position; the null check lets
        // the adapter run without a listener.
        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onFaqInfoTitleClick(secondCategoryBean.id, position);
                }
            }
        });
    }

    /**
     * Only stores the id; rows already on screen keep their old mark until rebound.
     */
    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
    }

    class TitleViewHolder extends RecyclerView.ViewHolder {
        CheckedTextView titleView;
        ImageView checkedImage;

        public TitleViewHolder(View itemView) {
            super(itemView);
            this.titleView = (CheckedTextView) itemView.findViewById(R.id.ctv_faq_group_second_category_title_view);
            this.checkedImage = (ImageView) itemView.findViewById(R.id.faq_group_second_category_title_checked_img);
        }
    }


    public interface OnFaqInfoTitleClickListener {
        void onFaqInfoTitleClick(int secondCategoryId, int position);
    }
}
