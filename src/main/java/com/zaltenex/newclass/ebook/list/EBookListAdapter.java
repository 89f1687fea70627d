/*
 * Binds a list of e-book download items into grid cells and forwards taps on a cell or on its
 * download label to a listener supplied by the list screen. createItemHolder inflates one layout
 * for every cell, and bindItem fills it. bindItem picks a look for the cell: a folder, a
 * not-yet-published date, a download prompt, a progress bar, or no bottom bar. The choice depends
 * on the book data, the download state and network availability. bindItem also stores the bound
 * item as a tag on the clickable views, and the click handlers read that tag back, so a click
 * reports whatever item was last bound to that cell.
 */
package com.zaltenex.newclass.ebook.list;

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
import com.zaltenex.newclass.ebook.download.EBookDownloadItem;
import com.zaltenex.newclass.utils.DateUtils;
import com.lorlanex.android.platform.utils.DensityUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yy.android.educommon.utils.NetworkUtils;

import java.util.Iterator;
import java.util.List;

public class EBookListAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Backing list shared with the caller; getItemCount and bindItem read it directly, so changes
     * appear only after the caller notifies the adapter.
     */
    private List<EBookDownloadItem> ebookList;
    /**
     * May stay null; both click handlers check it before calling.
     */
    private EBookListActivity.OnEBookClickListener clickListener;
    /**
     * While false, bindItem hides every edit icon whatever the checked flags say.
     */
    private boolean editMode;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The unconditional cast works because createItemHolder only ever produces
        // EBookViewHolder, whatever the view type.
        bindItem((EBookViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemHolder(viewGroup, i);
    }

    /**
     * Click handlers are attached once per holder, so a rebind only has to refresh the item tags,
     * not the listeners.
     */
    public class EBookViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout itemLayout;
        public TextView titleText;
        public TextView downloadText;
        public ImageView coverImage;
        private ImageView editIcon;
        public RelativeLayout bottomLayout;
        private ProgressBar progressBar;
        private TextView publishTimeText;

        public EBookViewHolder(View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.ebook_item_layout);
            titleText = (TextView) itemView.findViewById(R.id.ebook_content_title);
            downloadText = (TextView) itemView.findViewById(R.id.ebook_bottom_download);
            coverImage = (ImageView) itemView.findViewById(R.id.ebook_content_image);
            editIcon = (ImageView) itemView.findViewById(R.id.ebook_edit_icon);
            bottomLayout = (RelativeLayout) itemView.findViewById(R.id.ebook_image_bottom_layout);
            progressBar = (ProgressBar) itemView.findViewById(R.id.ebook_bottom_progressbar);
            publishTimeText = (TextView) itemView.findViewById(R.id.ebook_bottom_publishTime);

            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The tag is the EBookDownloadItem set at the end of bindItem; a cell never
                    // bound to an in-range position would yield null here.
                    EBookDownloadItem item = (EBookDownloadItem) v.getTag();
                    if (clickListener != null) {
                        clickListener.onLayoutClick(item);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            downloadText.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    EBookDownloadItem item = (EBookDownloadItem) v.getTag();
                    if (clickListener != null) {
                        clickListener.onDownloadClick(item);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    public EBookListAdapter(Context context, List<EBookDownloadItem> list) {
        super();
        this.context = context;
        this.ebookList = list;
    }

    /**
     * Turning the mode on or off clears checked on every item, so no selection survives a mode
     * change; nothing is notified here, so visible cells change only after the caller triggers a
     * rebind.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;

        Iterator<EBookDownloadItem> it = ebookList.iterator();
        while (it.hasNext()) {
            EBookDownloadItem item = it.next();
            item.checked = false;
        }
    }

    @Override
    public int getItemCount() {
        return ebookList.size();
    }

    public EBookViewHolder createItemHolder(ViewGroup viewGroup, int i) {
        // Inflated with attachToRoot false so the RecyclerView attaches the view itself; the view
        // type argument is ignored.
        View v = LayoutInflater.from(context).inflate(R.layout.item_ebook_content, viewGroup, false);

        return new EBookViewHolder(v);
    }

    public void setOnEBookClickListener(EBookListActivity.OnEBookClickListener l) {
        this.clickListener = l;
    }

    public void bindItem(EBookViewHolder holder, int position) {
        // Out-of-range positions leave the holder untouched, including its item tags.
        if (position >= 0 && position < ebookList.size()) {
            EBookDownloadItem item = ebookList.get(position);
            DBEBook ebook = item.getData();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.coverImage.getLayoutParams();
            // The cover is a third of the screen width, and its height is the width less 24dp,
            // scaled by 4/3. For example, a 1080px screen at density 3 gives width 360 and height
            // (360 − 72) × 4 / 3 = 384 in integer arithmetic.
            params.width = DensityUtils.getScreenWidth(context)/3;
            params.height = (params.width - DensityUtils.dpToPx(context, 24.0F))*4/3;
            holder.coverImage.setLayoutParams(params);

            // The edit icon shows only in edit mode on a checked item; the other cases set GONE
            // explicitly because holders are reused.
            if (editMode) {
                if (item.checked) {
                    holder.editIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.editIcon.setVisibility(View.GONE);
                }
            } else {
                holder.editIcon.setVisibility(View.GONE);
            }

            // Book type 1 with sub-items is drawn as a folder: a fixed icon, the product name
            // instead of the book name, and no bottom bar.
            if (ebook.getBookType() == 1 && item.subItems != null) {
                holder.titleText.setText(ebook.getProductName());
                // Cancels any pending cover load and clears the cached URL tag. This keeps a late
                // load from replacing the folder icon, and makes the cover load again if the cell
                // is later rebound to a book.
                Glide.clear(holder.coverImage);
                holder.coverImage.setTag(holder.coverImage.getId(), null);
                holder.coverImage.setImageResource(R.drawable.icon_ebook_folder);
                holder.coverImage.setBackgroundResource(0);
                holder.downloadText.setVisibility(View.GONE);
                holder.bottomLayout.setVisibility(View.GONE);
            } else {
                holder.coverImage.setBackgroundResource(R.drawable.border_ebook_image);
                // A book with no resource URL, or whose publish time is now or later, shows its
                // formatted publish date instead of any download control.
                if (TextUtils.isEmpty(ebook.getBookResourceUrl()) || ebook.getBookPublishTime() >= System.currentTimeMillis()) {
                    holder.progressBar.setVisibility(View.GONE);
                    holder.downloadText.setVisibility(View.GONE);
                    holder.publishTimeText.setVisibility(View.VISIBLE);
                    holder.publishTimeText.setText(DateUtils.formatDate(ebook.getBookPublishTime()) + "发布");
                    holder.bottomLayout.setVisibility(View.VISIBLE);
                } else {
                    // Items not yet downloaded get the download label and no progress bar.
                    if (!item.hasDownloaded()) {
                        holder.downloadText.setVisibility(View.VISIBLE);
                        holder.downloadText.setText("下载");
                        holder.progressBar.setVisibility(View.GONE);
                        holder.bottomLayout.setVisibility(View.VISIBLE);
                    } else {
                        // States 1–4 and 6 show progress while the network is up, state 5 hides
                        // the bottom bar, and any other state falls back to the download label.
                        switch (item.getState()) {
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 6:
                                // Without a network the same states show the download label
                                // instead of the progress bar.
                                if (NetworkUtils.isNetworkAvailable(context)) {
                                    long progress = item.getProgress();
                                    long total = item.getFileLength();
                                    // The percentage is rounded from a float; e.g. 512 of 2048
                                    // gives 25, and a zero file length leaves 0 to avoid dividing
                                    // by zero.
                                    int r = 0;
                                    if (total != 0) {
                                        r = Math.round(((float)progress)*100/total);
                                    }
                                    holder.progressBar.setProgress(r);
                                    holder.downloadText.setVisibility(View.GONE);
                                    holder.progressBar.setVisibility(View.VISIBLE);
                                    holder.bottomLayout.setVisibility(View.VISIBLE);
                                } else {
                                    holder.downloadText.setVisibility(View.VISIBLE);
                                    holder.downloadText.setText("下载");
                                    holder.progressBar.setVisibility(View.GONE);
                                    holder.bottomLayout.setVisibility(View.VISIBLE);
                                }
                                break;
                            case 5:
                                holder.bottomLayout.setVisibility(View.GONE);
                                break;
                            default:
                                holder.downloadText.setVisibility(View.VISIBLE);
                                holder.downloadText.setText("下载");
                                holder.progressBar.setVisibility(View.GONE);
                                holder.bottomLayout.setVisibility(View.VISIBLE);
                                break;
                        }
                    }
                    // Hidden for every non-folder book except the unpublished case, since a
                    // recycled holder may still show it.
                    holder.publishTimeText.setVisibility(View.GONE);
                }

                holder.titleText.setText(ebook.getBookName());

                // This tag is keyed by the view's own id and remembers the URL last loaded into
                // this image, so rebinding with the same cover skips a new Glide request. An empty
                // cover URL never matches, so it is requested again on each bind.
                String tag = (String) holder.coverImage.getTag(holder.coverImage.getId());
                if (TextUtils.isEmpty(tag) || !tag.equals(ebook.getBookConverUrl())) {
                    Glide.with(context).load(ebook.getBookConverUrl())
                            .placeholder(R.drawable.item_background)
                            .error(R.drawable.item_background)
                            .into(holder.coverImage);
                    holder.coverImage.setTag(holder.coverImage.getId(), ebook.getBookConverUrl());
                }
            }

            // Both tags are set on every in-range bind because the click handlers in
            // EBookViewHolder read them to identify the item.
            holder.downloadText.setTag(ebookList.get(position));
            holder.itemLayout.setTag(ebookList.get(position));
        }
    }
}
