/*
 * Binds a horizontal strip of whiteboard frame thumbnails held in two parallel lists, where index
 * i in the frame info list matches index i in the id list. The owner supplies both lists through
 * setFrames and pushes thumbnail progress through updateFrame. Clicks, deletions and retry
 * requests go back to the owner through ThumbItemListener. The adapter itself is the click and
 * checked-change listener for every item, and it reads the frame id from each view's tag.
 * Selection state is one single highlighted id plus a set of multi-selected ids, and that set is
 * emptied whenever multi-select mode is toggled.
 */
package com.zaltenex.edu.module.whiteboardthumb.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltenex.edu.R;
import com.zaltenex.whiteboard.FrameInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public  class ThumbAdapter extends RecyclerView.Adapter<ThumbAdapter.ThumbViewHolder> implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    public interface ThumbItemListener {
        void onFrameClicked(String frameId);
        void onFrameDelete(String frameId);
        void onRetryPrepare(String frameId);
    }

    /**
     * Parallel to frameIds: updateFrame and onClick find an id's index in frameIds and read the
     * FrameInfo at the same index here.
     */
    private List<FrameInfo> frames = new ArrayList<FrameInfo>();
    private List<String> frameIds = new ArrayList<String>();
    /**
     * The single highlighted frame; ThumbHListView.setSelect also changes visible rows directly
     * when this value changes.
     */
    private String selectedFrameId = "";
    private boolean multiSelectEnabled = false;
    /**
     * Used as a set: key and value are both the frame id, so checking a frame twice keeps one
     * entry.
     */
    private Map<String, String> selectedFrames = new HashMap<String, String>();

    private ThumbItemListener itemListener;

    private int itemWidth;
    private int itemHeight;

    public ThumbAdapter(int itemWidth, int itemHeight) {
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
    }

    /**
     * Stores the caller's lists by reference and does not notify, so the caller must call
     * notifyDataSetChanged afterwards, as ThumbHListView.updateFrames does. Both lists must have
     * the same length and order.
     */
    public void setFrames(List<FrameInfo> frames, List<String> frameIds) {
        this.frames = frames;
        this.frameIds = frameIds;
    }

    public List<String> getFrameIds() {
        return frameIds;
    }

    /**
     * Only a change of status updates the row, and the new path is stored together with it. A call
     * with the same status as before leaves both path and view untouched; for example, repeating
     * status 2 with a new path keeps the old path.
     */
    public void updateFrame(String frameId, String thumbUrl, int thumbStatus) {
        int i = frameIds.indexOf(frameId);
        if (i >= 0) {
            FrameInfo frameInfo = frames.get(i);
            if (frameInfo != null && frameInfo.thumbStatus != thumbStatus) {
                frameInfo.thumbStatus = thumbStatus;
                frameInfo.thumbPath = thumbUrl;
                notifyItemChanged(i);
            }
        }
    }

    public void setSelectedFrameId(String frameId) {
        selectedFrameId = frameId;
    }

    public String getSelectedFrameId() {
        return selectedFrameId;
    }

    /**
     * Toggling either way drops earlier checks and rebinds every row so the checkboxes show or
     * hide. Calling with the current mode does nothing and keeps the selections.
     */
    public void setMultiSelectEnabled(boolean enabled) {
        if (multiSelectEnabled == enabled) {
            return;
        }
        multiSelectEnabled = enabled;
        selectedFrames.clear();
        notifyDataSetChanged();
    }

    public boolean isMultiSelectEnabled() {
        return multiSelectEnabled;
    }

    /**
     * Returns a fresh list that callers can change freely; its order follows HashMap iteration,
     * not the order of the strip.
     */
    public List<String> getSelectedFrames() {
        List<String> selectedList = new ArrayList<String>();
        for (String key : selectedFrames.keySet()) {
            selectedList.add(key);
        }
        return selectedList;
    }

    public void setItemListener(ThumbItemListener listener) {
        this.itemListener = listener;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Both clickable views carry the frame id in their tag, which onBindViewHolder sets.
        int vid = v.getId();
        if (vid == R.id.lc_wbc_thumb_bg) {
            String frameId = (String) v.getTag();
            // Nothing happens without a listener, including the retry check. A failed thumbnail
            // (status 3) produces two calls in this order: onFrameClicked, then onRetryPrepare.
            if (itemListener != null) {
                itemListener.onFrameClicked(frameId);

                int i = frameIds.indexOf(frameId);
                if (i >= 0) {
                    FrameInfo frameInfo = frames.get(i);
                    // status 3: thumbnail failed, ask for a retry
                    if (frameInfo != null && frameInfo.thumbStatus == 3) {
                        itemListener.onRetryPrepare(frameId);
                    }
                }
            }
        } else if (vid == R.id.lc_wbc_thumb_del) {
            String frameId = (String) v.getTag();
            if (itemListener != null) {
                itemListener.onFrameDelete(frameId);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    @SensorsDataInstrumented
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // This also fires when onBindViewHolder's setChecked changes a recycled box. Because the
        // tag is set before setChecked, the change is recorded against the frame being bound,
        // which keeps the map in line with what is shown.
        String frameId = (String) buttonView.getTag();
        if (isChecked) {
            selectedFrames.put(frameId, frameId);
        } else {
            selectedFrames.remove(frameId);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }

    @Override
    public ThumbAdapter.ThumbViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View itemRootView = inflater.inflate(R.layout.lc_wbc_thumb_item, parent, false);
        // The cast relies on inflating with the RecyclerView as parent, which gives the view
        // RecyclerView layout params. The margins are raw pixels, not density-scaled.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemRootView.getLayoutParams();
        params.width = itemWidth;
        params.height = itemHeight;
        params.setMargins(5, 15, 5, 5);

        ThumbViewHolder viewHolder = new ThumbViewHolder(itemRootView);
        // One adapter instance is the listener for every holder, so the handlers tell items apart
        // only by view id and tag.
        viewHolder.rootView.setOnClickListener(this);
        viewHolder.selectBox.setOnCheckedChangeListener(this);
        viewHolder.deleteButton.setOnClickListener(this);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ThumbViewHolder holder, int position) {

        Log.d("ThumbAdapter", "Element " + position + " set.");

        // Only content types 2 and 3 use thumbnails: status 2 loads the local file at thumbPath, a
        // status below 2 shows a loading image, and 3 shows a retry image. Types 4 and 5 get a
        // fixed icon and anything else a white fill.
        FrameInfo frameInfo = frames.get(position);
        if (frameInfo.contentType == 3 || frameInfo.contentType == 2) {
            if (frameInfo.thumbStatus == 2) {
                // 加载本地文件
                try {
                    // A missing file is only logged; exceptions, such as one from a null
                    // thumbPath, fall back to the failure drawable.
                    File f = new File(frameInfo.thumbPath);
                    if (f.exists()) {
                        Bitmap bm = BitmapFactory.decodeFile(frameInfo.thumbPath);
                        holder.thumbImage.setImageBitmap(bm);
                    } else {
                        Log.v("ThumbAdapter", "load bitmap not exists!");
                    }
                } catch (Exception e) {
                    holder.thumbImage.setImageResource(R.drawable.lc_loading_fail);
                    Log.v("ThumbAdapter", "load bitmap fail " + frameInfo.thumbPath);
                }
            } else if (frameInfo.thumbStatus < 2) { // 正在缩略
                holder.thumbImage.setImageResource(R.drawable.lc_loading);
            } else if (frameInfo.thumbStatus == 3) { // 缩略失败
                holder.thumbImage.setImageResource(R.drawable.lc_loading_retry);
            }
        } else if (frameInfo.contentType == 4  || frameInfo.contentType == 5) {
            holder.thumbImage.setImageResource(R.drawable.lc_content_type_audio_play);
        } else {
            holder.thumbImage.setImageResource(R.color.lc_white);
        }
        holder.thumbImage.setTag(frameInfo.id);
        holder.rootView.setTag(frameInfo.id);
        // Selection is redrawn from selectedFrameId on every bind, so rows scrolled back into view
        // after setSelect show the right state.
        holder.rootView.setSelected(frameInfo.id.compareTo(selectedFrameId) == 0);
        holder.selectBox.setTag(frameInfo.id);
        // INVISIBLE keeps the box's space, so items do not change layout when the mode switches.
        if (multiSelectEnabled) {
            holder.selectBox.setVisibility(View.VISIBLE);
            holder.selectBox.setChecked(selectedFrames.containsKey(frameInfo.id));
        } else {
            holder.selectBox.setVisibility(View.INVISIBLE);
        }
        holder.deleteButton.setTag(frameInfo.id);
        holder.deleteButton.setVisibility(frameInfo.deletable ? View.VISIBLE : View.GONE);
        // Whiteboard frames show a fixed label in place of a page number.
        if (frameInfo.isWhiteboard) {
            holder.pageNumberText.setText("白板");
        } else {
            holder.pageNumberText.setText("" + frameInfo.pageNumber);
        }
    }

    @Override
    public int getItemCount() {
        return frames.size();
    }

    /**
     * Looks up the item's subviews once per holder so that binding reuses them.
     */
    public static class ThumbViewHolder extends RecyclerView.ViewHolder {

        public final View rootView;
        public final ImageView thumbImage;
        public final TextView pageNumberText;
        public final CheckBox selectBox;
        public final ImageView deleteButton;

        public ThumbViewHolder(View itemRootView) {
            super(itemRootView);
            // This root listener only logs the position; the adapter's own listener is attached to
            // rootView in onCreateViewHolder.
            itemRootView.setOnClickListener(new View.OnClickListener() {

                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    Log.d("ThumbAdapter", "Element " + getAdapterPosition() + " clicked.");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            rootView = itemRootView.findViewById(R.id.lc_wbc_thumb_bg);
            thumbImage = (ImageView) itemRootView.findViewById(R.id.lc_wbc_thumb);
            selectBox = (CheckBox) itemRootView.findViewById(R.id.lc_wbc_select_thumb);
            deleteButton = (ImageView) itemRootView.findViewById(R.id.lc_wbc_thumb_del);
            pageNumberText = (TextView) itemRootView.findViewById(R.id.lc_wbc_thumb_page_number);
        }
    }

}
