/*
 * Binds e-book download items into grid cells showing a cover, a title, a publish date and an
 * edit-mode check icon, and passes cell taps to a listener set by the host screen.
 * onBindViewHolder gives each row one of three looks. A folder with sub-items gets a folder icon,
 * a book not yet released gets a publish-date caption, and any other book gets its cover image
 * with the bottom strip shown or hidden by download state. Each bound item is stored as the cell
 * layout's tag, so the view holder's click handler can hand that same item back. setEditMode
 * clears every item's check flag, and the caller must refresh the list afterwards.
 */
package com.zaltenex.newclass.ebook.download;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velrono.data.db.entity.DBEBook;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.ebook.list.EBookListActivity;
import com.zaltenex.newclass.utils.DateUtils;
import com.lorlanex.android.platform.utils.DensityUtils;
import com.lorlanex.android.platform.widgets.AbstractBaseRecycleViewAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yy.android.educommon.utils.NetworkUtils;

public class EBookDownloadAdapter extends AbstractBaseRecycleViewAdapter<EBookDownloadItem> {

    private boolean editMode = false;

    public EBookDownloadAdapter(Context context) {
        super(context);
    }

    /**
     * Switching mode in either direction unchecks all items, so a selection never survives
     * entering or leaving edit mode; the views only change once the caller notifies the adapter.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        for (EBookDownloadItem downloadItem : mDatas) {
            downloadItem.checked = false;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * Each view holder reads this field at tap time instead of copying it when created, so a
     * listener set after holders exist still receives clicks; while it is null, taps are ignored.
     */
    private EBookListActivity.OnEBookClickListener clickListener;

    public EBookViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_ebook_content, parent, false);
        return new EBookViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The position is checked against the current data size, so a stale position after a data
        // change skips binding instead of failing.
        EBookViewHolder itemHolder = (EBookViewHolder) holder;
        // 防止数据变动，导致position越界
        if (position < 0 || position >= mDatas.size()) return;
        EBookDownloadItem ebookItem = mDatas.get(position);
        DBEBook item = ebookItem.getData();
        RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) itemHolder.coverView.getLayoutParams();
        // The cover is a third of the screen wide, and its height is 4/3 of that width minus a
        // 24dp inset; for example, a 1080 px screen at density 3 gives width 360 and height (360 -
        // 72) * 4 / 3 = 384.
        params.width = DensityUtils.getScreenWidth(mContext) / 3;
        params.height = (params.width - DensityUtils.dpToPx(mContext, 24.0F)) * 4 / 3;
        itemHolder.coverView.setLayoutParams(params);
        // The check icon shows only for checked items in edit mode and is hidden in every other
        // case, because a recycled holder keeps the visibility from the row it showed before.
        if (editMode) {
            if (ebookItem.checked) {
                itemHolder.editIcon.setVisibility(View.VISIBLE);
            } else {
                itemHolder.editIcon.setVisibility(View.GONE);
            }
        } else {
            itemHolder.editIcon.setVisibility(View.GONE);
        }
        // Both are reset on every bind, and no branch below shows them again.
        itemHolder.progressBar.setVisibility(View.GONE);
        itemHolder.downloadText.setVisibility(View.GONE);
        // The folder look needs both book type 1 and a non-null sub-item list; a type-1 book
        // without sub-items falls through to the normal book look.
        if (item.getBookType() == 1 && ebookItem.subItems != null) { // 文件夹
            itemHolder.titleView.setText(item.getProductName());
            // Cancels any pending cover load and clears the cached URL tag, so a late image cannot
            // overwrite the folder icon and the next book bound to this holder reloads its cover.
            Glide.clear(itemHolder.coverView);
            itemHolder.coverView.setTag(itemHolder.coverView.getId(), null);
            itemHolder.coverView.setImageResource(R.drawable.icon_ebook_folder);
            itemHolder.coverView.setBackgroundResource(0);
            itemHolder.bottomLayout.setVisibility(View.GONE);
        } else {
            itemHolder.coverView.setBackgroundResource(R.drawable.border_ebook_image);
            // A book with no resource URL, or whose publish time has not yet come, is treated as
            // unpublished; the list screen applies the same test before acting on a tap.
            if (TextUtils.isEmpty(item.getBookResourceUrl()) ||
                    item.getBookPublishTime() >= System.currentTimeMillis()) {
                itemHolder.publishTimeView.setVisibility(View.VISIBLE);
                itemHolder.publishTimeView.setText(DateUtils.formatDate(item.getBookPublishTime())
                        + "发布");
                itemHolder.bottomLayout.setVisibility(View.VISIBLE);
            } else {
                if (!ebookItem.hasDownloaded()) {
                    itemHolder.bottomLayout.setVisibility(View.VISIBLE);
                } else {
                    // State 5 hides the bottom strip; every other state, like an item with no
                    // download id, keeps it visible.
                    switch (ebookItem.getState()) {
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 6:
                            if (NetworkUtils.isNetworkConnected(mContext)) {
                                itemHolder.bottomLayout.setVisibility(View.VISIBLE);
                            } else {
                                itemHolder.bottomLayout.setVisibility(View.VISIBLE);
                            }
                            break;
                        case 5:
                            itemHolder.bottomLayout.setVisibility(View.GONE);
                            break;
                        default:
                            itemHolder.bottomLayout.setVisibility(View.VISIBLE);
                            break;
                    }
                }
                itemHolder.publishTimeView.setVisibility(View.GONE);
            }
            itemHolder.titleView.setText(item.getBookName());
            // The cover URL last loaded into this view is kept under the view's own id as key, so
            // rebinding the same book skips a new image request; a missing or different URL starts
            // a load that uses the item background as both placeholder and error image.
            String tag = (String) itemHolder.coverView.getTag(itemHolder.coverView.getId());
            if (TextUtils.isEmpty(tag) || !tag.equals(item.getBookConverUrl())) {
                Glide.with(mContext)
                        .load(item.getBookConverUrl())
                        .placeholder(R.drawable.item_background)
                        .error(R.drawable.item_background)
                        .into(itemHolder.coverView);
                itemHolder.coverView.setTag(itemHolder.coverView.getId(),
                        item.getBookConverUrl());
            }
        }
        // The click handler reads this tag back to learn which item the cell shows.
        itemHolder.itemLayout.setTag(mDatas.get(position));

    }

    public void setOnEBookClickListener(EBookListActivity.OnEBookClickListener listener) {
        clickListener = listener;
    }


    /**
     * The class is inner rather than static so that its click handler can reach the adapter's
     * current listener.
     */
    public class EBookViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout itemLayout;
        public TextView titleView;
        public TextView downloadText;
        public ImageView coverView;
        private ImageView editIcon;
        public RelativeLayout bottomLayout;
        private ProgressBar progressBar;
        private TextView publishTimeView;

        public EBookViewHolder(View view) {
            super(view);
            itemLayout = (RelativeLayout) view.findViewById(R.id.ebook_item_layout);
            titleView = (TextView) view.findViewById(R.id.ebook_content_title);
            downloadText = (TextView) view.findViewById(R.id.ebook_bottom_download);
            coverView = (ImageView) view.findViewById(R.id.ebook_content_image);
            editIcon = (ImageView) view.findViewById(R.id.ebook_edit_icon);
            bottomLayout = (RelativeLayout) view.findViewById(R.id.ebook_image_bottom_layout);
            progressBar = (ProgressBar) view.findViewById(R.id.ebook_bottom_progressbar);
            // 在发布阶段 设置该控件可见
            publishTimeView = (TextView) view.findViewById(R.id.ebook_bottom_publishTime);
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(final View v) {
                    // The item is the one stored by onBindViewHolder and is passed on in every
                    // mode; the listener decides whether to toggle selection or open the book.
                    EBookDownloadItem item = (EBookDownloadItem) v.getTag();
                    if (clickListener != null) {
                        clickListener.onLayoutClick(item);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }
}
