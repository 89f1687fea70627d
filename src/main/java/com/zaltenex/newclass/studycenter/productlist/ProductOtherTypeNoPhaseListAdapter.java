/*
 * RecyclerView adapter for a single product type: one header row followed by the items of one list
 * (e-papers, e-books, lives, mock exams or secret resources). Which list is shown is chosen by
 * typeData.productsInfo.type. getItemCount, getItemViewType and onCreateViewHolder all switch on
 * the same type codes (2, 10, 13, 14, 15), and onBindViewHolder dispatches on the holder class.
 * Position 0 is the header, and every later position maps to list index position - 1. E-book rows
 * read ebookItems, while the header and all other rows read typeData. Clicks are forwarded to an
 * optional OnTypeItemClickListener and also reported to SensorsDataAutoTrackHelper. Neither data
 * setter notifies the adapter, so the caller must refresh the list after setting data.
 */
package com.zaltenex.newclass.studycenter.productlist;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.db.entity.DBEBook;
import com.velrono.data.server.entity.Category;
import com.velrono.data.server.entity.StageEPaper;
import com.velrono.data.server.entity.StageLive;
import com.velrono.data.server.entity.StageMoKao;
import com.velrono.data.server.entity.StageOneTypeDataBean;
import com.velrono.data.server.entity.StageSercetResource;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.ebook.download.EBookDownloadItem;
import com.zaltenex.newclass.storage.StorageManager;
import com.zaltenex.newclass.utils.LiveEnterHelper;
import com.zaltenex.newclass.widget.EBookDownloadRoundProgress;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yy.android.educommon.utils.DateRangeUtils;

import io.vov.vitamio.utils.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 直播、模考、试卷、电子书、密卷列表适配器
 */
public class ProductOtherTypeNoPhaseListAdapter extends RecyclerView.Adapter {
    /**
     * Source for the header and for the non-e-book rows. While it is null, getItemCount returns 0,
     * so nothing is bound.
     */
    private StageOneTypeDataBean typeData;
    /**
     * May be null. Every click handler and the continue-download call check for null before using
     * it.
     */
    private OnTypeItemClickListener itemClickListener;
    private Context context;
    private int viewType;
    /**
     * Backs the e-book rows (type 10). It is never null: it is created in the constructor and only
     * cleared and refilled afterwards.
     */
    private List<EBookDownloadItem> ebookItems;

    /**
     * Used for the start of a time range, and for the end when the range crosses days. timeFormat
     * is used for the end when both ends fall on the same day.
     */
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("MM.dd HH:mm");
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    /**
     * Callbacks fired from row and button clicks, plus onContinueDownloadEbook, which fires from
     * binding rather than from a click.
     */
    public interface OnTypeItemClickListener {
        void onEpaperItemClick(StageEPaper stageEPaper);
        void onEpaperAnalyseItemClick(StageEPaper stageEPaper);
        void onMoKaoItemClick(StageMoKao stageMoKao);
        void onLiveItemClick(StageLive stageLive, int videoId);
        void onMoKaoAnalyseItemClick(StageMoKao stageMoKao);
        void onEBookTypeDownloadClick(EBookDownloadItem item);
        void onSecretResourceClick(StageSercetResource stageSercetResource);
        void onEBookItemClick(EBookDownloadItem item);
        void onContinueDownloadEbook(EBookDownloadItem item);
    }

    public ProductOtherTypeNoPhaseListAdapter(Context context, int viewType) {
        ebookItems = new ArrayList<>();
        this.context = context;
        this.viewType = viewType;
    }

    public void setOnTypeItemClickListener(OnTypeItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setTypeData(StageOneTypeDataBean typeData) {
        this.typeData = typeData;
    }

    /**
     * A null or empty argument is ignored, so it cannot clear the rows. The elements are copied
     * into the adapter's own list, so later changes to the caller's list do not affect the
     * adapter.
     */
    public void setEBookItems(List<EBookDownloadItem> items) {
        if (items != null && items.size() > 0) {
            ebookItems.clear();
            ebookItems.addAll(items);
        }
    }

    /**
     * attachToRoot is false because RecyclerView attaches the view itself, while the parent still
     * supplies the layout params.
     */
    private View createItemView(ViewGroup parent, int layoutResId) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The codes match what getItemViewType returns. Lives and mock exams share one layout, and
        // e-papers and secret resources share another. Any other code returns null.
        switch (viewType) {
            case 0:
                return new HeaderViewHolder(createItemView(viewGroup, R.layout.item_product_live_or_mokao_header_layout));
            case 2:
                return new EpaperViewHolder(createItemView(viewGroup, R.layout.item_product_secret_or_epaper_item_layout));
            case 10:
                return new EBookViewHolder(createItemView(viewGroup, R.layout.item_product_ebook_item_layout));
            case 13:
                return new LiveViewHolder(createItemView(viewGroup, R.layout.item_product_live_or_mokao_item_layout));
            case 14:
                return new MoKaoViewHolder(createItemView(viewGroup, R.layout.item_product_live_or_mokao_item_layout));
            case 15:
                return new SecretResourceViewHolder(createItemView(viewGroup, R.layout.item_product_secret_or_epaper_item_layout));
            default:
                break;
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof HeaderViewHolder) {
            HeaderViewHolder headerView = (HeaderViewHolder) viewHolder;
            // If typeData is null or the category id is not found, the related text is left as it
            // was. A recycled header can therefore keep an earlier name.
            if (typeData != null) {
                Category category = StorageManager.getInstance().getCategoryStorage().getCategoryById(typeData.categoryId);
                headerView.productNameView.setText(typeData.name);
                if (category != null) {
                    headerView.categoryNameView.setText(category.name);
                }
            }
        } else if (viewHolder instanceof EpaperViewHolder) {
            // Position 0 is the header, so position 3 reads epaper index 2.
            int realId = position - 1;
            EpaperViewHolder epaperViewHolder = (EpaperViewHolder) viewHolder;
            if (typeData.productsInfo != null) {
                final StageEPaper epaper = typeData.productsInfo.epaper.get(realId);
                epaperViewHolder.nameView.setText(epaper.name);
                // Status 2 shows the analysis button. INVISIBLE rather than GONE keeps its space,
                // so the row layout does not shift.
                if (epaper.is_finished == 2) {
                    epaperViewHolder.analyseView.setVisibility(View.VISIBLE);
                } else {
                    epaperViewHolder.analyseView.setVisibility(View.INVISIBLE);
                }

                epaperViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        if (itemClickListener != null)
                            itemClickListener.onEpaperItemClick(epaper);
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });

                epaperViewHolder.analyseView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        if (itemClickListener != null) {
                            itemClickListener.onEpaperAnalyseItemClick(epaper);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
            }
        }else if (viewHolder instanceof EBookViewHolder){
            int realId = position - 1;
            final EBookViewHolder eBookViewHolder = (EBookViewHolder) viewHolder;
            // Guards against ebookItems having changed size without a refresh. If the index is out
            // of range, the recycled row keeps its old contents.
            if (ebookItems != null && ebookItems.size() > realId) {
                final EBookDownloadItem item = ebookItems.get(realId);

                eBookViewHolder.nameView.setText(item.getData().getBookName());

                eBookViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onEBookItemClick(item);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });

                eBookViewHolder.downloadView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            //点击下载开始和继续下载时要显示progress并且要把下载按钮隐藏，否则会遮住后面的progress
                            if (!TextUtils.isEmpty(((DBEBook) item.getData()).getBookResourceUrl())) {
                                eBookViewHolder.downloadView.setVisibility(View.GONE);
                                eBookViewHolder.progressView.setVisibility(View.VISIBLE);
                            }

                            itemClickListener.onEBookTypeDownloadClick(item);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });

                //绑定下载状态
                bindDownloadState(eBookViewHolder, item);

                //按试读状态设置标题颜色
                setTextColorByStatus(eBookViewHolder.nameView, item.getData().getSafeIsTry());
            }
        }
        else if (viewHolder instanceof LiveViewHolder) {
            // Same header offset as the other rows: the live list is indexed by position - 1.
            int realId = position - 1;
            LiveViewHolder liveViewHolder = (LiveViewHolder) viewHolder;
            if (typeData.productsInfo != null) {
                final StageLive stageLive = typeData.productsInfo.live.get(realId);
                liveViewHolder.nameView.setText(stageLive.name);

                String dateFormatStr = null;
                // On the same day the end shows only the time, giving "MM.dd HH:mm - HH:mm".
                // Across days both ends show the date.
                if (DateRangeUtils.isSameDay(stageLive.start_time, stageLive.end_time)) {
                    dateFormatStr = dateTimeFormat.format(stageLive.start_time)
                            + " - " + timeFormat.format(stageLive.end_time);
                } else {
                    dateFormatStr = dateTimeFormat.format(stageLive.start_time)
                            + " - " + dateTimeFormat.format(stageLive.end_time);
                }
                liveViewHolder.dateView.setText(dateFormatStr);

                liveViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        if (itemClickListener != null) {
                            // Passes the video_id of the whole product with each live item, read
                            // when the click happens rather than at bind time.
                            itemClickListener.onLiveItemClick(stageLive, typeData.productsInfo.video_id);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });

                // Three states. Before the start boundary computed by LiveEnterHelper the row is
                // "未开始", after the end boundary it is "已结束", and in between it is "正在直播". Each
                // state also sets a matching color and border. Both comparisons use
                // System.currentTimeMillis(), so the times are in milliseconds.
                long nowTime = System.currentTimeMillis();
                if (nowTime < LiveEnterHelper.minusTwoHours(stageLive.start_time)) {
                    liveViewHolder.tagView.setText("未开始");
                    liveViewHolder.tagView.setTextColor(context.getResources().getColor(R.color.product_record_list_item_ready_to_learn_tag_color));
                    liveViewHolder.tagView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.border_record_list_ready_to_learn));
                } else if (nowTime > LiveEnterHelper.addOneHour(stageLive.end_time)) {
                    liveViewHolder.tagView.setText("已结束");
                    liveViewHolder.tagView.setTextColor(context.getResources().getColor(R.color.product_record_list_item_already_learn_tag_color));
                    liveViewHolder.tagView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.border_record_list_already_learn));
                } else {
                    liveViewHolder.tagView.setText("正在直播");
                    liveViewHolder.tagView.setTextColor(context.getResources().getColor(R.color.product_record_list_item_learning_tag_color));
                    liveViewHolder.tagView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.border_record_list_learning));
                }
                liveViewHolder.tagView.setVisibility(View.VISIBLE);
            }
        } else if (viewHolder instanceof MoKaoViewHolder) {
            int realId = position - 1;
            MoKaoViewHolder moKaoViewHolder = (MoKaoViewHolder) viewHolder;
            if (typeData.productsInfo != null) {
                final StageMoKao moKao = typeData.productsInfo.mokao.get(realId);
                moKaoViewHolder.nameView.setText(moKao.name);
                String dateFormatStr = null;
                if (DateRangeUtils.isSameDay(moKao.start_time, moKao.end_time)) {
                    dateFormatStr = dateTimeFormat.format(moKao.start_time)
                            + " - " + timeFormat.format(moKao.end_time);
                } else {
                    dateFormatStr = dateTimeFormat.format(moKao.start_time)
                            + " - " + dateTimeFormat.format(moKao.end_time);
                }
                moKaoViewHolder.dateView.setText(dateFormatStr);

                // The analysis button is shown only for type "paper", and only once status is 2 or
                // end_time has passed. Example: a paper whose end_time is one minute ago shows it
                // even if is_finished is not 2. Other mock exam types never show it.
                if ("paper".equals(moKao.type) && (moKao.is_finished == 2 || moKao.end_time <= System.currentTimeMillis())) {
                    moKaoViewHolder.analyseView.setVisibility(View.VISIBLE);
                } else {
                    moKaoViewHolder.analyseView.setVisibility(View.INVISIBLE);
                }

                moKaoViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        if (itemClickListener != null) {
                            itemClickListener.onMoKaoItemClick(moKao);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });

                // The analysis button is only visible under the condition above, but this listener
                // is attached for every mock exam row.
                moKaoViewHolder.analyseView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        if (itemClickListener != null) {
                            itemClickListener.onMoKaoAnalyseItemClick(moKao);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
            }
        } else if (viewHolder instanceof SecretResourceViewHolder) {
            // Secret resource rows have no analysis button. Only a whole-row click is forwarded.
            int realId = position - 1;
            SecretResourceViewHolder secretResourceViewHolder = (SecretResourceViewHolder) viewHolder;
            if (typeData.productsInfo != null) {
                final StageSercetResource secretResource
                        = typeData.productsInfo.secret_resource.get(realId);
                secretResourceViewHolder.nameView.setText(secretResource.name);
                secretResourceViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        if (itemClickListener != null) {
                            itemClickListener.onSecretResourceClick(secretResource);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
            }
        }
    }

    /**
     * When hasDownloaded() is false, only the download button shows. Otherwise the download button
     * is hidden. In that case state 5 hides the progress ring too, and any other state shows it
     * with a percentage.
     */
    private void bindDownloadState(EBookViewHolder eBookViewHolder, EBookDownloadItem item) {
        //存在于磁盘后验证状态，否则（或者当做下载失败）返回未下载
        if (!item.hasDownloaded()) {
            eBookViewHolder.downloadView.setVisibility(View.VISIBLE);
            eBookViewHolder.progressView.setVisibility(View.GONE);
        } else {
            eBookViewHolder.progressView.setVisibility(View.VISIBLE);
            eBookViewHolder.downloadView.setVisibility(View.GONE);
            int progress = 0;
            // State 5 is treated as finished: neither the button nor the progress ring is shown.
            if (item.getState() == 5) {
                //下载完成时隐藏进度
                eBookViewHolder.progressView.setVisibility(View.GONE);
            } else {
                //显示并获取进度
                eBookViewHolder.progressView.setVisibility(View.VISIBLE);
                long currentLength = item.getProgress();
                long totalLength = item.getFileLength();
                if (totalLength != 0) {
                    // Percentage rounded from the byte counts: 250 of 1000 gives 25. If
                    // totalLength is 0, progress stays 0.
                    progress = Math.round(currentLength * 100.0F / totalLength);
                }
                Log.d("downloading ebook", "downloading real progress is " + progress
                        + " and file alread length " + currentLength
                        + " total length is " + totalLength);
                //只有进度大于等于0才需要进一步处理
                if (progress >= 0) {
                    eBookViewHolder.progressView.setProgress(progress);
                    // Any progress below 100, including 0 when the total length is unknown, asks
                    // the listener to continue the download. At exactly 100 with a state other
                    // than 5, nothing further is requested.
                    if (progress < 100) {
                        //未下载完成，继续下载逻辑
                        if (itemClickListener != null) {
                            itemClickListener.onContinueDownloadEbook(item);
                        }
                    }
                }
            }
        }
    }

    /**
     * Statuses 0 and 2 use the hint color and 1 uses dark text. Any other value leaves the color
     * unchanged, so a recycled row may keep its previous color.
     */
    private void setTextColorByStatus(TextView view, int status) {
        switch (status) {
            case 0:
                view.setTextColor(context.getResources().getColor(R.color.common_hint_text_color));
                break;
            case 2:
                view.setTextColor(context.getResources().getColor(R.color.common_hint_text_color));
                break;
            case 1:
                view.setTextColor(context.getResources().getColor(R.color.common_black_text_333333));
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every row after the header returns the product type code itself. An unknown type, or a
        // missing productsInfo, returns 0, which creates a header holder for that position.
        if (position == 0) {
            //header
            return 0;
        } else {
            if (typeData.productsInfo != null) {
                switch (typeData.productsInfo.type) {
                    case 10:
                        return 10;
                    case 2:
                        return 2;
                    case 13:
                        return 13;
                    case 14:
                        return 14;
                    case 15:
                        return 15;
                    default:
                        return 0;
                }
            } else {
                //未知
                return 0;
            }
        }
    }

    @Override
    public int getItemCount() {

        // The header is counted only when the current type's list exists. With a null list or an
        // unknown type the count is 0, so even the header is hidden.
        if (typeData == null) {
            return 0;
        }
        if (typeData.productsInfo != null) {
            switch (typeData.productsInfo.type) {
                case 13:
                    // Each list adds 1 for the header: three lives give four rows, at positions 0
                    // to 3.
                    return typeData.productsInfo.live != null ? typeData.productsInfo.live.size() + 1 : 0;
                case 14:
                    return typeData.productsInfo.mokao != null ? typeData.productsInfo.mokao.size() + 1 : 0;
                case 2:
                    return typeData.productsInfo.epaper != null ? typeData.productsInfo.epaper.size() + 1 : 0;
                case 10:
                    // The e-book count comes from ebookItems and not from typeData, so both must
                    // be set for e-books to appear.
                    return ebookItems != null ? ebookItems.size() + 1 : 0;
                case 15:
                    return typeData.productsInfo.secret_resource != null ?
                            typeData.productsInfo.secret_resource.size() + 1 : 0;
                default:
                    return 0;
            }
        }
        return 0;
    }

    /**
     * Header fields are public. The other holders' private fields are still readable by the outer
     * adapter because these are inner classes.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView productNameView;
        public TextView categoryNameView;

        public HeaderViewHolder(View view) {
            super(view);

            productNameView = (TextView) view.findViewById(R.id.item_product_list_other_type_product_name);
            categoryNameView = (TextView) view.findViewById(R.id.item_product_list_other_type_category_name);
        }
    }

    /**
     * Uses the same view ids as MoKaoViewHolder, since both are inflated from the same layout.
     */
    public class LiveViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private TextView nameView;
        private TextView dateView;
        private TextView tagView;

        public LiveViewHolder(View view) {
            super(view);

            rootView = view.findViewById(R.id.item_product_live_or_mokao_item_root_view);
            nameView = (TextView) view.findViewById(R.id.item_product_live_or_mokao_item_handout_name_view);
            dateView = (TextView) view.findViewById(R.id.item_product_live_or_mokao_item_date_during_view);
            tagView = (TextView) view.findViewById(R.id.item_product_live_or_mokao_study_tag_type_view);
        }
    }

    /**
     * progressView is the ring that bindDownloadState and the download click show and hide in
     * place of downloadView.
     */
    public class EBookViewHolder extends RecyclerView.ViewHolder {

        private View rootView;
        private TextView nameView;
        private ImageView downloadView;
        public EBookDownloadRoundProgress progressView;

        public EBookViewHolder(View view) {
            super(view);

            rootView = view.findViewById(R.id.item_product_ebook_root_view);
            nameView = (TextView) view.findViewById(R.id.item_product_ebook_handout_name_view);
            downloadView = (ImageView) view.findViewById(R.id.item_product_ebook_download_view);
            progressView = (EBookDownloadRoundProgress) view.findViewById(R.id.item_product_ebook_progress_circle);
        }
    }

    /**
     * Adds analyseView to the shared live and mock exam layout. Its visibility is decided in
     * onBindViewHolder.
     */
    public class MoKaoViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private TextView nameView;
        private TextView dateView;
        private TextView tagView;
        public TextView analyseView;

        public MoKaoViewHolder(View view) {
            super(view);

            rootView = view.findViewById(R.id.item_product_live_or_mokao_item_root_view);
            nameView = (TextView) view.findViewById(R.id.item_product_live_or_mokao_item_handout_name_view);
            dateView = (TextView) view.findViewById(R.id.item_product_live_or_mokao_item_date_during_view);
            tagView = (TextView) view.findViewById(R.id.item_product_live_or_mokao_study_tag_type_view);
            analyseView = (TextView) view.findViewById(R.id.item_product_live_or_mokao_show_analysis_view);
        }
    }

    /**
     * Shares its layout with SecretResourceViewHolder and adds the e-paper analysis button.
     */
    public class EpaperViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private TextView nameView;
        private TextView analyseView;

        public EpaperViewHolder(View view) {
            super(view);

            rootView = view.findViewById(R.id.item_product_secret_or_paper_item_root_view);
            nameView = (TextView) view.findViewById(R.id.item_product_secret_or_paper_item_handout_name_view);
            analyseView = (TextView) view.findViewById(R.id.item_product_paper_show_analysis_view);
        }
    }

    /**
     * Looks up only the root and name views of the shared e-paper and secret resource layout.
     */
    public class SecretResourceViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private TextView nameView;

        public SecretResourceViewHolder(View view) {
            super(view);

            rootView = view.findViewById(R.id.item_product_secret_or_paper_item_root_view);
            nameView = (TextView) view.findViewById(R.id.item_product_secret_or_paper_item_handout_name_view);
        }
    }
}
