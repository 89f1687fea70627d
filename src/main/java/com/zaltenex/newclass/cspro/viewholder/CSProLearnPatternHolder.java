/*
 * Shows one study resource in a learning list, with an icon and extra text chosen by resource
 * type, and passes taps to a listener together with the row position. The position is kept in a
 * field by setPosition and the resource on the item view's tag by bind; the click handler reads
 * both when it fires. Video rows show the cached label or the file size, material rows show
 * neither extra text, and any other type shows the learn text.
 */
package com.zaltenex.newclass.cspro.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrono.data.server.cspro.entity.CSProStudyResourceBean;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.cspro.model.LearnPatternItem;
import com.lorlanex.android.platform.viewholder.ItemViewHolder;
import com.lorlanex.android.platform.utils.FormatUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class CSProLearnPatternHolder extends ItemViewHolder<LearnPatternItem> {

    /**
     * Latest value given to setPosition; sent with each click so the listener knows which row was
     * tapped.
     */
    private int position;
    public TextView resourceNameView; // 标题
    public TextView downloadedView; // 缓存状态或资源大小
    public TextView learnView;  // 学习文本
    public ImageView typeIconView; // 类型图标

    public CSProLearnPatternHolder(View itemView, final OnLearnPatternItemClickListener listener) {
        super(itemView);
        resourceNameView = (TextView) itemView.findViewById(R.id.tv_resource_name);
        downloadedView = (TextView) itemView.findViewById(R.id.tv_downloaded);
        learnView = (TextView) itemView.findViewById(R.id.tv_learn);
        typeIconView = (ImageView) itemView.findViewById(R.id.iv_type);

        itemView.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Reads the resource stored by bind; it is null when the bound item had no
                    // resource.
                    CSProStudyResourceBean data = (CSProStudyResourceBean) view.getTag();
                    listener.onLearnPatternItemClick(data, position);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    @Override
    public void setPosition(int position) {
        super.setPosition(position);
        this.position = position;
    }

    @Override
    public void bind(Context context, LearnPatternItem item) {
        CSProStudyResourceBean resource = item.studyResource;
        if (resource != null) {
            // Type 1 is video, 2 is material, anything else takes the last branch; each branch
            // sets the icon and both text views' visibility so recycled rows show nothing left
            // over.
            if (resource.getResourceType() == 1) { // 视频
                typeIconView.setImageResource(R.mipmap.icon_cspro_knowledge_review_video);
                // INVISIBLE rather than GONE keeps the hidden view's space, so the row layout
                // stays the same across types.
                learnView.setVisibility(View.INVISIBLE);
                downloadedView.setVisibility(View.VISIBLE);
                if (resource.isDownloaded()) { // 已下载
                    downloadedView.setText("已缓存");
                } else { // 显示资源大小
                    downloadedView.setText(FormatUtils.formatFileSize(resource.getSize()));
                }
            } else if (resource.getResourceType() == 2) { // 电子资料
                typeIconView.setImageResource(R.mipmap.icon_cspro_knowledge_review_material);
                learnView.setVisibility(View.INVISIBLE);
                downloadedView.setVisibility(View.INVISIBLE);
            } else { // 其他
                typeIconView.setImageResource(R.mipmap.icon_cspro_knowledge_review_homework);
                learnView.setVisibility(View.VISIBLE);
                downloadedView.setVisibility(View.INVISIBLE);
            }
            resourceNameView.setText(resource.getResourceName());
            itemView.setTag(resource);
        } else {
            // With no resource every view is blanked and the tag cleared, so a tap then reports
            // null with the current position.
            typeIconView.setImageDrawable(null);
            learnView.setVisibility(View.INVISIBLE);
            downloadedView.setVisibility(View.INVISIBLE);
            resourceNameView.setText(null);
            itemView.setTag(null);
        }
    }

    public interface OnLearnPatternItemClickListener {

        void onLearnPatternItemClick(CSProStudyResourceBean item, int position);
    }
}
