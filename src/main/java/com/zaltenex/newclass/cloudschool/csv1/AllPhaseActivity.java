/*
 * Shows a class's learning phases as an expandable list: each group is a phase category and each
 * child is a tutor phase with its date range and completion percentage. onCreate reads the class
 * id and name from the intent. loadPhases then asks the server first, falls back to locally stored
 * phases, and fills the adapter with the first non-empty list. The server result is also saved
 * locally, replacing earlier entries for the same id and class name. Tapping a child opens
 * PhaseDetailActivity unless that phase has not started, and a failed load can be retried by
 * tapping the failure view.
 */
package com.zaltenex.newclass.cloudschool.csv1;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrono.data.DataManager;
import com.velrono.data.server.entity.Phase;
import com.velrono.data.server.response.PhaseRes;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.utils.UserUtils;
import com.zaltenex.newclass.widget.DataFailedView;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.utils.DensityUtils;
import com.lorlanex.android.platform.utils.ProgressDialogUtils;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yy.android.educommon.log.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AllPhaseActivity extends AppBaseActivity {

    private DataFailedView failedView;
    private ExpandableListView expandableListView;
    private PhaseAdapter adapter;
    /**
     * -1 marks a missing extra; onCreate finishes the activity while it is still -1, so the
     * loading code always runs with a real id.
     */
    private int caId = -1;
    /**
     * Sent to the server with caId, and used together with it as the key of the locally stored
     * phases.
     */
    private String classes;

    private ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView
            .OnChildClickListener() {
        @SensorsDataInstrumented
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                    int childPosition, long id) {
            Phase phase = adapter.getPhase(groupPosition);
            Phase.TutorPhase tutorPhase = adapter.getTutorPhase(groupPosition, childPosition);
            // startTime and endTime are compared with System.currentTimeMillis(), so they are
            // treated as epoch milliseconds; a phase starting in the future shows a toast instead
            // of opening.
            if (System.currentTimeMillis() < tutorPhase.startTime) {
                ToastUtils.show(AllPhaseActivity.this, "本阶段学习时间还未到哦");
            } else {
                EventTracker.onEvent(AllPhaseActivity.this, "LearningCenter_Yunsishu_Alltasks_Details");
                // Completion is complete * 100 / count in integer arithmetic, so it is truncated:
                // 2 of 3 tasks gives 200 / 3 = 66. A missing count object or a count of 0 leaves
                // 0, which also avoids dividing by zero.
                int progress = 0;
                if (tutorPhase.mTutorStudentTaskCount != null &&
                        tutorPhase.mTutorStudentTaskCount.count != 0) {
                    // 阶段完成度 不是从服务器下拉 采用本地自己计算
                    progress = tutorPhase.mTutorStudentTaskCount.complete * 100 /
                            tutorPhase.mTutorStudentTaskCount.count;
                }
                // The detail screen gets the class id, the group's categoryId, the tutor phase id
                // and name, the computed percentage and the date range, formatted the same way as
                // the list row.
                PhaseDetailActivity.start(AllPhaseActivity.this, caId, phase.categoryId, tutorPhase.id,
                        tutorPhase.name, progress,
                        (dateFormat.format(tutorPhase.startTime) + " - " + dateFormat
                                .format(tutorPhase.endTime)), classes, false);
            }
            SensorsDataAutoTrackHelper.trackExpandableListViewOnChildClick(parent, v, groupPosition, childPosition);
            // Returning true marks the click as handled by this listener.
            return true;
        }
    };

    /**
     * caId travels under the "caid" extra that onCreate reads back, with -1 meaning absent.
     */
    public static void start(Context context, int caId, String classesName) {
        Intent intent = new Intent(context, AllPhaseActivity.class);
        intent.putExtra("caid", caId);
        intent.putExtra("classes", classesName);
        context.startActivity(intent);
    }

    /**
     * Shared by the click listener and the adapter to turn start and end times into the "start -
     * end" text.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("", Locale
            .getDefault());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        caId = getIntent().getIntExtra("caid", -1);
        classes = getIntent().getStringExtra("classes");

        // No phases can be loaded without a class id, so the activity closes before any layout is
        // inflated.
        if (caId == -1) {
            finish();
            return;
        }

        setContentView(R.layout.activity_cloud_all_task);
        expandableListView = (ExpandableListView) findViewById(R.id.cloud_task_view);
        // Removes the default expand/collapse indicator from group rows.
        expandableListView.setGroupIndicator(null);
        expandableListView.setOnChildClickListener(childClickListener);

        // Attached to the list only once data arrives, in showPhases.
        adapter = new PhaseAdapter(this);

        failedView = (DataFailedView) findViewById(R.id.data_failed_view);
        // Tapping the failure or empty view starts the whole load again.
        failedView.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                loadPhases();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        loadPhases();
    }

    private void loadPhases() {
        // concat subscribes to the cache source only after the server source completes. first()
        // takes the first non-null, non-empty list, so a non-empty server answer ends the chain
        // before the cache is read. If the server call errors, onErrorResumeNext switches to the
        // cache alone. When no non-empty list appears, first() raises an error downstream of
        // onErrorResumeNext, which reaches onError and shows the load-failed state.
        Subscription subscription = Observable.concat(
                loadPhasesFromServer(), loadPhasesFromCache()
        ).onErrorResumeNext(loadPhasesFromCache())
        .first(new Func1<List<Phase>, Boolean>() {
            @Override
            public Boolean call(List<Phase> phases) {
                return phases != null && phases.size() > 0;
            }
        })
        .subscribeOn(Schedulers.io())
        .doOnSubscribe(new Action0() {
            @Override
            public void call() {
                // Shown on the main thread because the later subscribeOn(mainThread) governs
                // doOnSubscribe; onCompleted and onError both dismiss it.
                ProgressDialogUtils.showProgressDialog(AllPhaseActivity.this);
            }
        })
        .subscribeOn(AndroidSchedulers.mainThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<List<Phase>>() {
            @Override
            public void onCompleted() {
                ProgressDialogUtils.dismissProgressDialog();
            }

            @Override
            public void onError(Throwable e) {
                Logger.error(this, e);
                ProgressDialogUtils.dismissProgressDialog();
                failedView.showLoadFailed();
            }

            @Override
            public void onNext(List<Phase> phases) {
                showPhases(phases);
            }

            // Adds the phases, then sets the adapter before expanding, because expanding needs the
            // list's groups in place.
            private void showPhases(List<Phase> phases) {
                if (phases != null && phases.size() > 0) {
                    adapter.addPhases(phases);
                    expandableListView.setAdapter(adapter);
                    adapter.expandAllGroups();
                } else {
                    failedView.showEmpty("");
                }
            }
        });

        // Adding it to the base activity's compositeSubscription lets it be cancelled along with
        // the activity's other requests.
        compositeSubscription.add(subscription);

        // Clears the failure or empty view left by an earlier attempt when a new load starts.
        failedView.hide();
    }

    /**
     * Reads the phases stored for this caId and classes; a non-null list is emitted and the source
     * completes.
     */
    private Observable<List<Phase>> loadPhasesFromCache() {
        return Observable.create(new Observable.OnSubscribe<List<Phase>>() {
            @Override
            public void call(Subscriber<? super List<Phase>> subscriber) {
                List<Phase> phases = DataManager.getInstance().getLocalStorage()
                        .getTaskPhases(caId, classes);
                if (phases != null) {
                    subscriber.onNext(phases);
                    subscriber.onCompleted();
                }
            }
        });
    }

    /**
     * If the response's data list is non-empty, the phases stored for this caId and classes are
     * deleted and the new list saved, so only the latest answer is kept. A null or empty list is
     * passed on without touching storage, and first() then rejects it and moves on to the cache. A
     * null response becomes a null item that first() also rejects.
     */
    private Observable<List<Phase>> loadPhasesFromServer() {
        return DataManager.getInstance().getServerApi().getPhases(UserUtils.getToken(), caId, classes)
                .flatMap(new Func1<PhaseRes, Observable<List<Phase>>>() {

                    @Override
                    public Observable<List<Phase>> call(PhaseRes phases) {
                        if (phases != null) {
                            if (phases.data != null && phases.data.size() > 0) {
                                DataManager.getInstance().getLocalStorage().deleteTaskPhases(caId, classes);
                                DataManager.getInstance().getLocalStorage().saveTaskPhases(phases.data, caId, classes);
                            }
                            return Observable.just(phases.data);
                        }
                        return Observable.just(null);
                    }
                });
    }

    /**
     * Keeps phases and their tutor-phase lists in two parallel lists, so group index i in phases
     * always matches child list i in tutorPhases.
     */
    private class PhaseAdapter extends BaseExpandableListAdapter {
        private Context context;
        private List<Phase> phases = new ArrayList<>();
        private List<List<Phase.TutorPhase>> tutorPhases =
                new ArrayList<>();

        public PhaseAdapter(Context context) {
            this.context = context;
        }

        /**
         * Appends rather than replaces; each phase's mTutorPhases list becomes that group's
         * children.
         */
        public void addPhases(List<Phase> phases) {
            for (int i = 0; i < phases.size(); i++) {
                this.phases.add(phases.get(i));
                this.tutorPhases.add(phases.get(i).mTutorPhases);
            }
        }

        public void expandAllGroups() {
            for (int i = 0; i < phases.size(); i++) {
                expandableListView.expandGroup(i);
            }
        }

        @Override
        public int getGroupCount() {
            return phases.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return tutorPhases.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return getPhase(groupPosition);
        }

        public Phase getPhase(int groupPosition) {
            return phases.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return getTutorPhase(groupPosition, childPosition);
        }

        public Phase.TutorPhase getTutorPhase(int groupPosition, int childPosition) {
            return tutorPhases.get(groupPosition).get(childPosition);
        }

        /**
         * Group and child ids are all 0; the list does not rely on them as keys because
         * hasStableIds returns false.
         */
        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder groupViewHolder = null;
            // The holder is created once per inflated row and kept in its tag, so recycled rows
            // skip findViewById.
            if (convertView == null) {
                groupViewHolder = new GroupViewHolder();
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.layout_cloud_task_group_item, null);

                groupViewHolder.titleText =
                        (TextView) convertView.findViewById(R.id.title_text);
                convertView.setTag(groupViewHolder);

                // The row handles the tap with its own listener, so the list's group click, which
                // would collapse the group, does not fire; the listener only reports the tap to
                // analytics.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            } else {
                groupViewHolder = (GroupViewHolder) convertView.getTag();
            }
            Phase phase = (Phase) getGroup(groupPosition);
            groupViewHolder.titleText.setText(phase.categoryName);
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildViewHolder childViewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.layout_cloud_task_child_item, null);
                childViewHolder = new ChildViewHolder();
                childViewHolder.taskNumberText =
                        (TextView) convertView.findViewById(R.id.task_number);
                childViewHolder.titleText =
                        (TextView) convertView.findViewById(R.id.title_text);
                childViewHolder.timeText =
                        (TextView) convertView.findViewById(R.id.time_text);
                childViewHolder.progressBar =
                        (ProgressBar) convertView.findViewById(R.id.progressBar);
                childViewHolder.progressText =
                        (TextView) convertView.findViewById(R.id.progress_text);

                childViewHolder.spaceLine = convertView.findViewById(R.id.space_line);
                childViewHolder.divider = (ImageView) convertView.findViewById(R.id.divider);

                convertView.setTag(childViewHolder);
            } else {
                childViewHolder = (ChildViewHolder) convertView.getTag();
            }

            Phase.TutorPhase tutorPhase = (Phase.TutorPhase) getChild(groupPosition,
                    childPosition);

            // A child is last when its position plus one equals the group's child count: in a
            // group of 3, position 2 is last. The last row shows the space line and a full-width
            // divider, and other rows get a divider inset 23dp on each side. Both branches set
            // every property because rows are recycled.
            int size = tutorPhases.get(groupPosition).size();
            if (size == (childPosition + 1)) {
                childViewHolder.spaceLine.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams = ((RelativeLayout
                        .LayoutParams)childViewHolder.divider.getLayoutParams());
                layoutParams.leftMargin = 0;
                layoutParams.rightMargin = 0;
                childViewHolder.divider.setLayoutParams(layoutParams);
            } else {
                childViewHolder.spaceLine.setVisibility(View.GONE);
                RelativeLayout.LayoutParams layoutParams = ((RelativeLayout
                        .LayoutParams)childViewHolder.divider.getLayoutParams());
                layoutParams.leftMargin = DensityUtils.dp2px(context, 23);
                layoutParams.rightMargin = DensityUtils.dp2px(context, 23);
                childViewHolder.divider.setLayoutParams(layoutParams);
            }

            // A phase is current when now lies within startTime and endTime, both inclusive.
            // Current phases get the blue circle background; all others get the selector
            // background and resource colours.
            if (tutorPhase.startTime <= System.currentTimeMillis() && System.currentTimeMillis()
                    <= tutorPhase.endTime) {
                childViewHolder.taskNumberText.setBackgroundResource( R.drawable.shape_circle_blue_bg );
                childViewHolder.taskNumberText.setTextColor(Color.parseColor(""));
                childViewHolder.titleText.setTextColor(Color.parseColor(""));
                childViewHolder.timeText.setTextColor(Color.parseColor(""));
            } else {
                childViewHolder.taskNumberText.setBackgroundResource( R.drawable.textview_selector_cloud_task );
                childViewHolder.taskNumberText.setTextColor(context.getResources().getColor(R.color.textcolor_task_number));
                childViewHolder.titleText.setTextColor(context.getResources().getColor(R.color.textcolor_task_content));
                childViewHolder.timeText.setTextColor(context.getResources().getColor(R.color.textcolor_task_content2));
            }

            // Numbering restarts at 1 in each group because it comes from childPosition.
            childViewHolder.taskNumberText.setText(String.valueOf(childPosition + 1));
            childViewHolder.titleText.setText(tutorPhase.name);
            childViewHolder.timeText.setText(dateFormat.format(tutorPhase.startTime) + " - " + dateFormat.format(tutorPhase.endTime));

            // Same truncated percentage as the click listener, so the row and the detail screen
            // agree; 1 of 4 tasks gives 100 / 4 = 25, shown as "25%".
            int progress = 0;
            if (tutorPhase.mTutorStudentTaskCount != null && tutorPhase.mTutorStudentTaskCount
                    .count != 0) {
                // 阶段完成度 不是从服务器下拉 采用本地自己计算
                progress = tutorPhase.mTutorStudentTaskCount.complete * 100 /
                        tutorPhase.mTutorStudentTaskCount.count;
            }
            childViewHolder.progressBar.setProgress(progress);
            childViewHolder.progressText.setText(progress + "%");

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children must be selectable for onChildClick to be delivered.
            return true;
        }

        private class GroupViewHolder {
            public TextView titleText;
        }

        private class ChildViewHolder {
            public TextView taskNumberText;
            public TextView titleText;
            public TextView timeText;
            public TextView progressText;
            public ProgressBar progressBar;
            public View spaceLine;
            public ImageView divider;
        }
    }
}
