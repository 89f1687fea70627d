/*
 * Lists the downloaded videos of one purchased goods item in dated sections, where the user can
 * select and delete them or tap one to play it. onCreate reads the goods id, name and expiry time
 * from the intent. It then builds a presenter over the video table and the download manager and
 * requests the grouped records. Results arrive at onGetCSProDownloadVideoSuccess, which refills in
 * place the sections list the adapter reads. The adapter treats all sections as one flat run of
 * positions and maps each position back to its section and record by summing section sizes.
 * Deletion passes each selected record's timestamp, id and file name to the presenter, and
 * notifyDownloadChanged requests the list again.
 */
package com.zaltenex.newclass.download.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.db.DatabaseManager;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.cspro.activity.video.CSProVideoPlayActivity;
import com.zaltenex.newclass.download.bean.DownloadRecord;
import com.lorlanex.android.platform.utils.FormatUtils;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.LoadingDataStatusView;
import com.lorlanex.android.platform.widgets.TitleBar;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yy.android.educommon.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class CSProDownloadActivity extends EditableListActivity implements CSProDownloadActivityContract.View {
    /**
     * Built in onCreate, not through setPresenter.
     */
    private CSProDownloadActivityContract.Presenter presenter;

    private LoadingDataStatusView emptyView;

    /**
     * -1 when the extra is missing. It is passed to the presenter and to the play screen.
     */
    private int goodsId;
    /**
     * Compared with System.currentTimeMillis on each tap, so it is in epoch milliseconds. The
     * default of -1 makes every tap count as expired.
     */
    private long goodsExpireTime;
    /**
     * The same list instance is given to the adapter in createAdapter and only mutated afterwards,
     * so it must never be reassigned.
     */
    private List<Pair<String, List<DownloadRecord>>> sections = new ArrayList<>(0);

    /**
     * The argument is not stored; the presenter field is set in onCreate.
     */
    @Override
    public void setPresenter(CSProDownloadActivityContract.Presenter presenter) {
    }

    public static void start(Context context, int goodsId, String goodsName, long expireTime) {
        Intent intent = new Intent(context, CSProDownloadActivity.class);
        intent.putExtra("goods_id", goodsId)
                .putExtra("goods_name", goodsName)
                .putExtra("goods_expire_time", expireTime);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate runs; createAdapter copies goodsExpireTime into the adapter
        // by value.
        this.goodsId = getIntent().getIntExtra("goods_id", -1);
        this.goodsExpireTime = getIntent().getLongExtra("goods_expire_time", -1);
        String goodsName = getIntent().getStringExtra("goods_name");

        super.onCreate(savedInstanceState);

        presenter = new CSProDownloadPresenter(
                DatabaseManager.getInstance().getCSProVideoDao(),
                com.halzhang.android.download.DownloadManager.getInstance(this),
                this
        );

        TitleBar mTitleBar = findViewById(R.id.title_bar);
        mTitleBar.setTitle(goodsName);

        presenter.getCSProDownloadVideo(goodsId);

        emptyView = findViewById(R.id.iv_empty);
    }

    @Override
    public SelectableAdapter createAdapter() {
        return new DownloadSectionAdapter(sections, goodsExpireTime);
    }

    @Override
    protected void doDeleteInBackground() {
        super.doDeleteInBackground();
        // selectedPositions is keyed by flat adapter position; keyAt walks those keys in ascending
        // order.
        int size = getAdapter().selectedPositions.size();
        for (int i = 0; i < size; i++) {
            int key = getAdapter().selectedPositions.keyAt(i);
            // Maps the flat position back to its record, giving null if the position no longer
            // falls inside any section.
            DownloadRecord record = (DownloadRecord) getAdapter().getItem(key);
            if (record != null) {
                presenter.deleteDownloadVideo(
                        record.getTimestamp(),
                        record.getRecordId(),
                        record.getFileName()
                );
            }
        }
    }

    @Override
    protected void notifyDownloadChanged() {
        super.notifyDownloadChanged();

        // Requests the grouped records again so the list reflects the change.
        presenter.getCSProDownloadVideo(goodsId);
    }

    @Override
    public void onGetCSProDownloadVideoSuccess(List<Pair<String, List<DownloadRecord>>> sections) {
        // Clears and refills the existing list instead of replacing it, because the adapter holds
        // this same reference.
        this.sections.clear();
        if (sections != null && sections.size() > 0) {
            this.sections.addAll(sections);
        }
        // The count is summed from the sections just refilled, so an empty or null result shows
        // the empty image and text.
        if (getAdapter().getItemCount() == 0) {
            emptyView.showImageAndTextHidingProgress(R.mipmap.ic_empty_offline, "暂无下载内容");
            getAdapter().notifyDataSetChanged();
        } else {
            emptyView.setVisibility(View.GONE);
            getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onGetCSProDownloadVideoFailure(Throwable e) {
        Logger.error(this, "onGetCSProDownloadVideoFailure: ", e);
    }

    @Override
    public boolean isActive() {
        return !isFinishing();
    }

    /**
     * Presents the grouped records as one flat list. Each position belongs to the section whose
     * cumulative size range contains it, and the first row of each section also shows that
     * section's title.
     */
    private class DownloadSectionAdapter extends SelectableAdapter implements SectionIndexer {
        private List<Pair<String, List<DownloadRecord>>> sections;
        private long expireTime;

        public DownloadSectionAdapter(List<Pair<String, List<DownloadRecord>>> sections, long expireTime) {
            this.sections = sections;
            this.expireTime = expireTime;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new VideoViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cspro_item_download_video, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            VideoViewHolder viewHolder = (VideoViewHolder) holder;
            DownloadRecord record = (DownloadRecord) getItem(position);
            if (record == null) {
                return;
            }
            // With section sizes 3 and 2, position 3 maps to section 1 starting at 3, so its date
            // shows, while position 4 maps to the same section and hides it.
            int sectionIndex = getSectionForPosition(position);
            int sectionStartPosition = getPositionForSection(sectionIndex);
            if (position == sectionStartPosition) {
                viewHolder.dateView.setVisibility(View.VISIBLE);
                viewHolder.dateView.setText(this.sections.get(sectionIndex).first);
            } else {
                viewHolder.dateView.setVisibility(View.GONE);
            }
            viewHolder.titleView.setText(record.getName());
            viewHolder.sizeView.setText(FormatUtils.formatFileSize(record.getSize()));
            viewHolder.checkBox.setVisibility(isEditing() ? View.VISIBLE : View.GONE);
            // Lets the checkbox listener know which row it belongs to. It is set before
            // setChecked, so the listener that setChecked may fire acts on this row and only
            // re-applies its current selection.
            viewHolder.checkBox.setTag(R.id.tag_position, position);
            viewHolder.checkBox.setChecked(isSelected(position));

            // The click handler reads the record back from this tag.
            viewHolder.itemView.setTag(record);
        }

        /**
         * 数据按日期分组，依次累加各组的大小，找到 position 所在的组及组内下标
         */
        @Nullable
        @Override
        public Object getItem(int position) {
            // With section sizes 3 and 2, position 4 fails the first range 0 to 2, tempSize
            // becomes 3, then it falls in 3 to 4 and returns item 1 of the second section.
            // Position 5 or more returns null.
            int tempSize = 0;
            for (int i = 0; i < sections.size(); i++) {
                if (position >= tempSize && position < tempSize + sections.get(i).second.size()) {
                    return sections.get(i).second.get(position - tempSize);
                }
                tempSize += sections.get(i).second.size();
            }
            return null;
        }

        @Override
        public int getItemCount() {
            // A null sections list counts as 0 items.
            int size = 0;
            if (sections != null) {
                for (Pair<String, List<DownloadRecord>> item : sections) {
                    size += item.second.size();
                }
            }
            return size;
        }

        /**
         * sections 的 first 为分组的标题
         */
        @Override
        public Object[] getSections() {
            String[] mSections = new String[sections.size()];
            for (int i = 0; i < sections.size(); i++) {
                mSections[i] = sections.get(i).first;
            }
            return mSections;
        }

        @Override
        public int getPositionForSection(int sectionIndex) {
            // Out-of-range indexes are clamped to the first or last section. With no sections the
            // index becomes -1, the loop does nothing and 0 is returned.
            if (sectionIndex < 0) {
                sectionIndex = 0;
            }
            if (sectionIndex > sections.size() - 1) {
                sectionIndex = sections.size() - 1;
            }
            // 第一分段从0开始
            if (sectionIndex == 0) {
                return 0;
            }
            // 其它分段，累加前面各组的大小得到起始位置
            int tempSize = 0;
            for (int i = 0; i < sectionIndex; i++) {
                tempSize += sections.get(i).second.size();
            }
            return tempSize;
        }

        /**
         * 数据按日期分组，依次累加各组的大小，找到 position 所在的组
         */
        @Override
        public int getSectionForPosition(int position) {
            // Position 0 is always reported as section 0, even when there are no sections.
            if (position == 0) {
                return 0;
            }
            int tempSize = 0;
            for (int i = 0; i < sections.size(); i++) {
                if (position >= tempSize && position < tempSize + sections.get(i).second.size()) {
                    return i;
                }
                tempSize += sections.get(i).second.size();
            }
            // Positions past the last section fall back to section 0.
            return 0;
        }

        private class VideoViewHolder extends RecyclerView.ViewHolder {
            TextView dateView;
            TextView titleView;
            TextView sizeView;
            CheckBox checkBox;

            public VideoViewHolder(@NonNull View itemView) {
                super(itemView);
                dateView = itemView.findViewById(R.id.tv_date);
                titleView = itemView.findViewById(R.id.tv_title);
                sizeView = itemView.findViewById(R.id.tv_size);
                checkBox = itemView.findViewById(R.id.cb_select);

                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // The tag is null until the row has been bound at least once, and changes
                        // are ignored until then.
                        Object tag = buttonView.getTag(R.id.tag_position);
                        if (tag != null) {
                            int position = (int) tag;
                            if (isChecked) {
                                // The position is stored as both key and value; only the keys are
                                // read when deleting.
                                selectedPositions.put(position, position);
                            } else {
                                int index = selectedPositions.indexOfKey(position);
                                if (index > -1) {
                                    selectedPositions.removeAt(index);
                                }
                            }
                            // Republishes the updated selection through selectedLiveData after
                            // every change.
                            selectedLiveData.setValue(selectedPositions);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
                    }
                });
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // In edit mode a row tap toggles the checkbox, so the selection changes
                        // through the listener above.
                        if (isEditing()) {
                            checkBox.toggle();
                        } else {
                            // Once the current time passes the goods expiry, playback is refused
                            // with a toast.
                            if (System.currentTimeMillis() > expireTime) {
                                ToastUtils.show(v.getContext(), "商品已过期，请重新购买后查看！");
                            } else {
                                DownloadRecord record = (DownloadRecord) v.getTag();
                                CSProVideoPlayActivity.start(
                                        v.getContext(),
                                        record.getName(),
                                        record.getFileName(),
                                        record.getProgress(),
                                        record.getFileSize(),
                                        record.getPath(),
                                        record.getCategory(),
                                        record.getState(),
                                        goodsId,
                                        false, false, true);
                            }
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }
    }
}
