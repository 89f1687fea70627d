/*
 * Shows the downloaded courses of one good as a flat list grouped under section titles, with an
 * edit mode for selecting and deleting them. onCreate builds the adapter over the shared
 * categories list and starts a load; onGetDownloadedCategoryCourseSuccess refills that list in
 * place. The adapter keeps the selected flat positions and publishes them through LiveData, and
 * the activity observes that to update its delete and select-all buttons. Deleting runs on an io
 * thread, then posts an update event and reloads. Any update event received while registered also
 * triggers a reload.
 */
package com.zaltenex.newclass.download;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.db.DatabaseManager;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.download.bean.DownloadItem;
import com.zaltenex.newclass.download.bean.DownloadedCourseItem;
import com.zaltenex.newclass.message.EventMessage;
import com.zaltenex.newclass.message.MessageKeys;
import com.lorlanex.android.platform.utils.FormatUtils;
import com.lorlanex.android.platform.utils.ProgressDialogUtils;
import com.lorlanex.android.platform.widgets.TitleBar;
import com.yy.android.educommon.log.Logger;
import com.yy.android.educommon.utils.SizeConverter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class DownloadedCategoryCourseActivity extends AppBaseActivity implements DownloadedCategoryCourseContract.View {

    /**
     * The same list instance is handed to the adapter, so clearing or refilling it here changes
     * what the adapter shows once it is notified.
     */
    private List<Pair<String, List<DownloadedCourseItem>>> categories = new ArrayList<>(0);
    private CourseAdapter adapter;

    private DownloadedCategoryCoursePresenter presenter;
    private DownloadItem downloadGood;
    /**
     * Copied from the good's type. It is the argument for every reload, both the first one and
     * those after deletes or update events.
     */
    private int categoryId;
    private TextView selectAllButton;
    private TextView deleteButton;

    /**
     * The body is empty. The activity uses the presenter field it creates in onCreate.
     */
    public void attachPresenter(DownloadedCategoryCourseContract.Presenter presenter) {

    }

    @Override
    public void setPresenter(DownloadedCategoryCourseContract.Presenter presenter) {
        attachPresenter(presenter);
    }

    /**
     * Puts the good under the key that onCreate reads back.
     */
    public static void start(Context context, DownloadItem downloadItem) {
        Intent intent = new Intent(context, DownloadedCategoryCourseActivity.class);
        intent.putExtra("extra_download_good", downloadItem);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_downloaded_category_course);
        // There is no null check. The good is dereferenced right away, when the adapter is built
        // and when the title is set.
        downloadGood = getIntent().getParcelableExtra("extra_download_good");

        selectAllButton = (TextView) findViewById(R.id.tv_select);
        deleteButton = (TextView) findViewById(R.id.tv_delete);

        RecyclerView recyclerView = (RecyclerView) findViewById(com.velrono.data.R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The good's count is passed in as the adapter's categoryId. A row click later forwards
        // that value as the last argument to the detail screen.
        adapter = new CourseAdapter(categories, downloadGood.count);
        recyclerView.setAdapter(adapter);

        final TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setOnRightClickListener(new TitleBar.OnRightClickListener() {
            @Override
            public void onRightClick(View v, TitleBar titleBar) {
                // Leaving edit mode clears the selection first, so hidden checkboxes keep no
                // selected positions. The bottom bar with the select-all and delete buttons is
                // visible only while editing.
                if (adapter.isEditable()) {
                    adapter.clearSelection();
                    adapter.setEditable(false);
                    adapter.notifyDataSetChanged();
                    titleBar.setRightText("管理");
                    findViewById(R.id.g_bottom).setVisibility(View.GONE);
                } else {
                    adapter.setEditable(true);
                    adapter.notifyDataSetChanged();
                    titleBar.setRightText("取消");
                    findViewById(R.id.g_bottom).setVisibility(View.VISIBLE);
                }
            }
        });

        titleBar.setTitle(downloadGood.title);
        categoryId = downloadGood.type;

        presenter = new DownloadedCategoryCoursePresenter(
                com.halzhang.android.download.DownloadManager.getInstance(this),
                DatabaseManager.getInstance().getDaoSession(),
                this);
        // First load. Results come back through the onGetDownloadedCategoryCourse callbacks.
        presenter.getDownloadedCategoryCourse(categoryId);

        // update the select-all and delete buttons when the selection changes
        adapter.selection.observe(this, new Observer<SparseIntArray>() {
            @Override
            public void onChanged(@Nullable SparseIntArray changes) {
                int selectCount;
                // A null value counts as nothing selected.
                if (changes == null) {
                    selectCount = 0;
                } else {
                    selectCount = changes.size();
                }
                // For example, with 5 courses and 3 checked, the button reads "删除(3)" and is
                // enabled. With 0 checked it is disabled and shows the plain label.
                if (selectCount == 0) {
                    deleteButton.setText("删除");
                    deleteButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.selector_download_enable_text_color));
                    deleteButton.setEnabled(false);
                } else {
                    deleteButton.setEnabled(true);
                    deleteButton.setTextColor(0xffe06165);
                    deleteButton.setText("删除(" + selectCount + ")");
                }

                // The button offers deselect-all only when every flat position is selected. With
                // an empty list, 0 equals 0, so it also shows the deselect-all text.
                if (selectCount == adapter.getItemCount()) {
                    selectAllButton.setText("取消全选");
                } else {
                    selectAllButton.setText("全选");
                }

            }
        });

        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle only changes the selection data. Notifying rebinds the rows so their
                // checkboxes show the new state.
                adapter.toggleSelectAll();
                adapter.notifyDataSetChanged();
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteSelected();
            }
        });

        // Registered until onDestroy. Events are delivered to onEventMainThread on the main
        // thread.
        EventBus.getDefault().register(this);
    }

    public void onEventMainThread(EventMessage eventMessage) {
        // Only the download-update key reloads the list; other keys are ignored. deleteSelected
        // posts this key itself, so after a delete the list is also reloaded through this path.
        switch (eventMessage.key) {
            case KEY_DOWNLOAD_ALREADY_DOWNLOAD_UPDATE:
                presenter.getDownloadedCategoryCourse(categoryId);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void deleteSelected() {
        // Each selected course has all of its lessons deleted. For each lesson index below
        // lessonCount, the matching entries of lessonDownloadIds and lessonIds are used, so both
        // lists need at least lessonCount entries, or the loop throws and ends in onError.
        Observable
            .create(new Observable.OnSubscribe<Boolean>() {
                @Override
                public void call(Subscriber<? super Boolean> subscriber) {
                    final int selectedCount = adapter.selectedPositions.size();

                    for (int i = 0; i < selectedCount; i++) {
                        int adapterPosition = adapter.selectedPositions.keyAt(i);
                        DownloadedCourseItem courseItem = (DownloadedCourseItem) adapter.getItemAt(adapterPosition);
                        if (courseItem != null) {
                            for (int j = 0; j < courseItem.lessonCount; j++) {
                                long downloadId = courseItem.lessonDownloadIds.get(j);
                                // The task is looked up before the delete call, so its file path
                                // is already in hand for removing the file afterwards.
                                com.halzhang.android.download.DownloadTask task = com.halzhang.android.download.DownloadManager.getInstance(getApplicationContext()).getTask(downloadId);
                                if (presenter.deleteDownloaded(courseItem.goodsId, courseItem.categoryId, courseItem.courseId, courseItem.lessonIds.get(j), downloadId)) {
                                    if (task != null) {
                                        // The file is removed only when the presenter reports
                                        // success and a download task exists for that id.
                                        SizeConverter.deleteFile(task.filePath);
                                    }
                                }
                            }
                        }
                    }

                    // true is emitted once, however many individual deletes failed.
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                }
            })
            .subscribeOn(Schedulers.io())
            .doOnSubscribe(new Action0() {
                @Override
                public void call() {
                    ProgressDialogUtils.showProgressDialog(DownloadedCategoryCourseActivity.this, false);
                }
            })
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<Boolean>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    Logger.error(this, "onError: ", e);
                    EventBus.getDefault().post(new EventMessage(MessageKeys.KEY_DOWNLOAD_ALREADY_DOWNLOAD_UPDATE));
                    ProgressDialogUtils.dismissProgressDialog();
                    adapter.notifyDataSetChanged();
                    // reload course download items
                    presenter.getDownloadedCategoryCourse(categoryId);
                }

                @Override
                public void onNext(Boolean aBoolean) {
                    EventBus.getDefault().post(new EventMessage(MessageKeys.KEY_DOWNLOAD_ALREADY_DOWNLOAD_UPDATE));
                    ProgressDialogUtils.dismissProgressDialog();
                    // Selected keys are flat positions in the old list, so they are cleared before
                    // the list is reloaded with different contents.
                    adapter.clearSelection();
                    adapter.notifyDataSetChanged();
                    // reload course download items
                    presenter.getDownloadedCategoryCourse(categoryId);
                }
            });
    }


    @Override
    public void onGetDownloadedCategoryCourseSuccess(List<Pair<String, List<DownloadedCourseItem>>> data) {
        // The list is cleared first, so a null or empty result leaves the screen empty instead of
        // showing stale courses.
        categories.clear();
        if (data != null && data.size() > 0) {
            categories.addAll(data);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onGetDownloadedCategoryCourseFailure(Throwable e) {
        // Only the message is logged. The current list stays as it was.
        Logger.log(this, "onGetDownloadedCategoryCourseFailure: ", e.getMessage());
    }

    @Override
    public boolean isActive() {
        return !isFinishing();
    }

    /**
     * Flattens the sections into one run of positions, counting items section by section in order.
     * For example, with section sizes 2 and 3, positions 0 to 1 fall in section 0 and 2 to 4 fall
     * in section 1. Section titles are not separate rows; they are shown as headers inside the
     * first item of each section.
     */
    private static class CourseAdapter extends RecyclerView.Adapter implements SectionIndexer {
        private boolean editable;
        private int categoryId;
        /**
         * Keys are flat adapter positions, and each key maps to itself. The same instance is
         * republished through selection after every change.
         */
        private SparseIntArray selectedPositions = new SparseIntArray(0);
        private androidx.lifecycle.MutableLiveData<SparseIntArray> selection;
        private List<Pair<String, List<DownloadedCourseItem>>> sections;

        /**
         * sections is kept by reference, not copied, so the activity's later changes to the list
         * show through.
         */
        private CourseAdapter(List<Pair<String, List<DownloadedCourseItem>>> sections, int categoryId) {
            this.sections = sections;
            this.categoryId = categoryId;
            this.selection = new androidx.lifecycle.MutableLiveData<>();
        }

        /**
         * Walks the running start of each section. With sizes 2 and 3, position 3 is not in [0,2)
         * but is in [2,5), so the result is 1. Positions past the end also give 0.
         */
        @Override
        public int getSectionForPosition(int position) {
            if (position == 0) {
                return 0;
            }

            int start = 0;
            for (int i = 0; i < sections.size(); i++) {
                if (position >= start && position < start + sections.get(i).second.size()) {
                    return i;
                }
                start += sections.get(i).second.size();
            }

            return 0;
        }

        /**
         * The index is clamped to the valid range. With no sections, the second clamp sets it to
         * -1, the loop does not run, and 0 is returned. With sizes 2 and 3, section 1 starts at 2.
         */
        @Override
        public int getPositionForSection(int sectionIndex) {

            if (sectionIndex < 0) {
                sectionIndex = 0;
            }
            if (sectionIndex > sections.size() - 1) {
                sectionIndex = sections.size() - 1;
            }

            int start = 0;
            if (sectionIndex == 0) {
                return start;
            }

            for (int i = 0; i < sectionIndex; i++) {
                start += sections.get(i).second.size();
            }

            return start;
        }

        /**
         * Marks every flat position from 0 to getItemCount()-1, then publishes once.
         */
        void selectAll() {
            final int itemCount = getItemCount();
            for (int i = 0; i < itemCount; i++) {
                selectedPositions.put(i, i);
            }
            selection.setValue(selectedPositions);
        }

        void clearSelection() {
            selectedPositions.clear();
            selection.setValue(selectedPositions);
        }

        /**
         * A full selection is cleared; a partial or empty selection becomes a full one.
         */
        void toggleSelectAll() {
            if (selectedPositions.size() == getItemCount()) {
                clearSelection();
            } else {
                selectAll();
            }
        }

        /**
         * The titles come from each section's first value, in section order.
         */
        @Override
        public Object[] getSections() {
            String[] sectionTitles = new String[sections.size()];
            for (int i = 0; i < sections.size(); i++) {
                sectionTitles[i] = sections.get(i).first;
            }
            return sectionTitles;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItem(((CourseViewHolder) holder), position);
        }

        @NonNull
        public CourseViewHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_downloaded_category_course, parent, false);
            return new CourseViewHolder(view);
        }

        /**
         * Null positions are skipped. The section header is shown only when this position is the
         * first of its section. With sizes 2 and 3, position 2 shows the header of section 1 and
         * position 3 hides it.
         */
        public void bindItem(@NonNull CourseViewHolder holder, int position) {
            DownloadedCourseItem item = (DownloadedCourseItem) getItemAt(position);
            if (item == null) {
                return;
            }
            int sectionIndex = getSectionForPosition(position);
            int sectionPosition = getPositionForSection(sectionIndex);
            if (sectionPosition == position) {
                holder.showSectionHeader();
            } else {
                holder.hideSectionHeader();
            }

            holder.categoryName.setText(sections.get(sectionIndex).first);
            holder.courseName.setText(item.courseName);
            holder.totalSize.setText(FormatUtils.formatFileSize(item.downloadedSize));
            holder.downloadCount.setText("已下载" + item.lessonCount);
            holder.checkBox.setVisibility(isEditable() ? View.VISIBLE : View.GONE);
            // The tag must be set before setChecked, because setChecked can fire the listener,
            // which reads this tag. An old tag from a recycled holder would update the wrong
            // position.
            holder.checkBox.setTag(R.id.tag_position, position);
            holder.checkBox.setChecked(selectedPositions.indexOfKey(position) > -1);
            // The click handler reads the item from this tag when it opens the detail screen.
            holder.itemView.setTag(item);
        }

        /**
         * The count is summed over all sections on each call. A null list counts as 0.
         */
        @Override
        public int getItemCount() {
            int itemCount = 0;
            if (sections != null) {
                for (Pair<String, List<DownloadedCourseItem>> section : sections) {
                    itemCount += section.second.size();
                }
            }
            return itemCount;
        }

        // maps a flat adapter position to the item inside its section
        @Nullable
        private Object getItemAt(int index) {
            int itemCount = 0;
            for (int i = 0; i < sections.size(); i++) {
                if (index >= itemCount && index < itemCount + sections.get(i).second.size()) {
                    return sections.get(i).second.get(index - itemCount);
                }
                itemCount += sections.get(i).second.size();
            }
            // Returned for an index beyond the last section. Callers check for null.
            return null;
        }

        boolean isEditable() {
            return editable;
        }

        void setEditable(boolean editable) {
            this.editable = editable;
        }

        private class CourseViewHolder extends RecyclerView.ViewHolder {
            TextView categoryName;
            TextView courseName;
            TextView downloadCount;
            TextView totalSize;
            CheckBox checkBox;

            public CourseViewHolder(@NonNull View itemView) {
                super(itemView);

                categoryName = (TextView) itemView.findViewById(R.id.tv_category_name);
                courseName = (TextView) itemView.findViewById(R.id.tv_course_name);
                downloadCount = (TextView) itemView.findViewById(R.id.tv_download_count);
                totalSize = (TextView) itemView.findViewById(R.id.tv_total_size);
                checkBox = (CheckBox) itemView.findViewById(R.id.cb_select);

                // Checking adds the position and unchecking removes it; each change republishes
                // the selection so the activity's observer updates the buttons. A view without a
                // position tag is ignored.
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        Object positionTag = buttonView.getTag(R.id.tag_position);
                        if (positionTag != null) {
                            int position = (int) positionTag;
                            if (isChecked) {
                                selectedPositions.put(position, position);
                            } else {
                                int id = selectedPositions.indexOfKey(position);
                                if (id > -1) {
                                    selectedPositions.removeAt(id);
                                }
                            }
                            selection.setValue(selectedPositions);
                        }
                    }
                });
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // In edit mode, a tap toggles the checkbox, and the checked listener
                        // updates the selection. Otherwise the tap opens the lesson detail for the
                        // course stored in the item tag.
                        if (isEditable()) {
                            checkBox.toggle();
                        } else {
                            DownloadedCourseItem item = (DownloadedCourseItem) v.getTag();
                            AlreadyDownloadDetailActivity.startDetailed(
                                    v.getContext(),
                                    item.lessonIds,
                                    item.goodsId,
                                    item.categoryId,
                                    item.courseId,
                                    item.courseName,
                                    item.courseType,
                                    categoryId
                            );
                        }
                    }
                });
            }

            /**
             * Header visibility is set on every bind, because recycled holders keep the state from
             * their last position.
             */
            public void showSectionHeader() {
                itemView.findViewById(R.id.g_section).setVisibility(View.VISIBLE);
            }

            public void hideSectionHeader() {
                itemView.findViewById(R.id.g_section).setVisibility(View.GONE);
            }
        }
    }
}
