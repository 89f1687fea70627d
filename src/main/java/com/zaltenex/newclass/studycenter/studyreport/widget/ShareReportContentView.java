/*
 * Builds a share card that shows one to four study statistics. The constructor inflates the layout
 * into this LinearLayout and caches its child views. Callers then set the category text and pass a
 * list of ReportItem. The list's size decides which slots and logo appear, and each item's type
 * code decides that slot's label, unit and count color. Lists of any other size leave the card
 * exactly as it was.
 */
package com.zaltenex.newclass.studycenter.studyreport.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltenex.newclass.R;
import com.zaltenex.newclass.studycenter.studyreport.ReportItem;
import com.zaltenex.newclass.widget.ItemStudyReportShareView;
import com.lorlanex.android.platform.widgets.CircleImageView;

import java.util.List;

public class ShareReportContentView extends LinearLayout {
    private Context context;

    private ViewGroup rootView;
    //分类选择View
    private TextView secondCategoryView;
    //描述文案View
    private TextView descView;
    //微信二维码图片View
    private CircleImageView wxCodeImgView;

    /**
     * Used only when the list holds exactly one item; in that case the four indexed slots are
     * hidden.
     */
    private ItemStudyReportShareView centerItem;
    //第一统计项View
    private ItemStudyReportShareView firstIndexItem;
    //第二统计项View
    private ItemStudyReportShareView secondIndexItem;
    //第三统计项View
    private ItemStudyReportShareView thirdIndexItem;
    //第四统计项View
    private ItemStudyReportShareView fourthIndexItem;
    //logo View
    private View logoView;

    public ShareReportContentView(Context context) {
        this(context, null);
    }

    public ShareReportContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must be assigned before initViews, which reads this field to inflate the layout.
        this.context = context;
        initViews();
    }

    private void initViews() {
        // With attachToRoot true, the layout becomes a child of this view and inflate returns this
        // view itself, so the lookups below search this view's own subtree.
        View contentView = LayoutInflater.from(context).inflate(R.layout.study_report_share_content_layout, this, true);
        //默认为0,0
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        rootView = contentView.findViewById(R.id.share_report_content_root_view);
        secondCategoryView = contentView.findViewById(R.id.share_report_content_second_category_view);
        wxCodeImgView = contentView.findViewById(R.id.share_report_content_desc_wxcode_img_view);

        descView = contentView.findViewById(R.id.share_report_content_desc_view);
        firstIndexItem = contentView.findViewById(R.id.first_index_item_report);
        secondIndexItem = contentView.findViewById(R.id.second_index_item_report);
        thirdIndexItem = contentView.findViewById(R.id.third_index_item_report);
        fourthIndexItem = contentView.findViewById(R.id.fourth_index_item_report);
        centerItem = contentView.findViewById(R.id.center_item_report);
        // findViewById returns null when the layout has no such id, so every case in the size
        // switch checks the logo before changing it.
        logoView = contentView.findViewById(R.id.iv_logo);
    }

    public void setSecondCategoryViewText(String categoryText) {
        secondCategoryView.setText(categoryText);
    }

    /**
     * A null list is ignored. An empty list reaches the switch and changes nothing.
     */
    public void setReportContent(List<ReportItem> reportItemList) {
        if (reportItemList == null) {
            return;
        }
        setReportListItemView(reportItemList);
    }

    /**
     * 根据统计项数量显示对应的统计项View
     */
    private void setReportListItemView(List<ReportItem> reportItemList) {
        if (reportItemList == null){
            return;
        }
        // The slot count follows the list size. For example, three items fill the first three
        // slots, hide the fourth and the center slot, and hide the logo. Two items fill two slots
        // and keep the logo visible.
        switch (reportItemList.size()) {
            case 1:
                if (logoView != null){logoView.setVisibility(VISIBLE);}
                firstIndexItem.setVisibility(GONE);
                secondIndexItem.setVisibility(GONE);
                thirdIndexItem.setVisibility(GONE);
                fourthIndexItem.setVisibility(GONE);
                centerItem.setVisibility(VISIBLE);
                bindReportItem(reportItemList.get(0),centerItem);
                break;
            case 2:
                if (logoView != null){logoView.setVisibility(VISIBLE);}
                firstIndexItem.setVisibility(VISIBLE);
                secondIndexItem.setVisibility(VISIBLE);
                thirdIndexItem.setVisibility(GONE);
                fourthIndexItem.setVisibility(GONE);
                centerItem.setVisibility(GONE);
                bindReportItem(reportItemList.get(0), firstIndexItem);
                bindReportItem(reportItemList.get(1), secondIndexItem);
                break;
            case 3:
                if (logoView != null){logoView.setVisibility(GONE);}
                firstIndexItem.setVisibility(VISIBLE);
                secondIndexItem.setVisibility(VISIBLE);
                thirdIndexItem.setVisibility(VISIBLE);
                fourthIndexItem.setVisibility(GONE);
                centerItem.setVisibility(GONE);
                bindReportItem(reportItemList.get(0), firstIndexItem);
                bindReportItem(reportItemList.get(1), secondIndexItem);
                bindReportItem(reportItemList.get(2), thirdIndexItem);
                break;
            case 4:
                if (logoView != null){logoView.setVisibility(GONE);}
                firstIndexItem.setVisibility(VISIBLE);
                secondIndexItem.setVisibility(VISIBLE);
                thirdIndexItem.setVisibility(VISIBLE);
                fourthIndexItem.setVisibility(VISIBLE);
                centerItem.setVisibility(GONE);
                bindReportItem(reportItemList.get(0), firstIndexItem);
                bindReportItem(reportItemList.get(1), secondIndexItem);
                bindReportItem(reportItemList.get(2), thirdIndexItem);
                bindReportItem(reportItemList.get(3), fourthIndexItem);
                break;
            // Sizes 0 or above 4 leave every slot with its previous visibility and content.
            default:
                break;
        }

    }

    /**
     * A null item is skipped, so its slot keeps whatever it showed before. Otherwise the item's
     * value is shown as the count.
     */
    private void bindReportItem(ReportItem reportItem, ItemStudyReportShareView shareReportItemView) {
        if (reportItem == null) {
            return;
        }
        // Type 1 is study hours, 2 is live lessons, 3 is homework questions and 4 is mock papers.
        // For example, type 2 with value 12 shows the completed-live-lessons label, 12 in the live
        // color, and the unit "节".
        switch (reportItem.type) {
            case 1:
                //"学习时长"
                shareReportItemView.setShareDescViewText("累计学习时长");
                shareReportItemView.setShareCountText(reportItem.value, getContext().getResources().getColor(R.color.share_report_video_text_color));
                shareReportItemView.setShareCountTypeView("小时");
                break;
            case 2:
                //"直播"
                shareReportItemView.setShareDescViewText("已完成直播课");
                shareReportItemView.setShareCountText(reportItem.value, getContext().getResources().getColor(R.color.share_report_live_text_color));
                shareReportItemView.setShareCountTypeView("节");
                break;
            case 3:
                //"作业"
                shareReportItemView.setShareDescViewText("已完成课后作业");
                shareReportItemView.setShareCountText(reportItem.value, getContext().getResources().getColor(R.color.share_report_homework_text_color));
                shareReportItemView.setShareCountTypeView("道");
                break;
            case 4:
                //"试卷"
                shareReportItemView.setShareDescViewText("已完成试卷模考");
                shareReportItemView.setShareCountText(reportItem.value, getContext().getResources().getColor(R.color.share_report_paper_text_color));
                shareReportItemView.setShareCountTypeView("套");
                break;
            // An unknown type code binds nothing, so the slot stays visible with its earlier text.
            default:
                break;
        }
    }

}
