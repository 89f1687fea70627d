/*
 * Shows a course's lesson list in a RecyclerView, lets the user switch between lesson groups from
 * a popup menu, and turns a tap on a lesson into playback requests on the host
 * CourseRecordDetailActivity. The host pushes data in through setLessons, setVersions and
 * selectLesson. Taps and menu choices call back into the host to play a lesson, refresh its other
 * fragments or swap the selected group. Both directions read the shared state: the lessons field,
 * the versions list and the adapter's playing lesson id. The host must be a
 * CourseRecordDetailActivity, since onAttach casts to it.
 */
package com.zaltenex.newclass.studycenter.coursedetail;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.db.entity.DBLesson;
import com.velrono.data.models.LessonGroup;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.BaseScreenFragment;
import com.zaltenex.newclass.studycenter.coursedetail.adapter.CourseRecordListAdapter;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class CourseRecordDetailFragment extends BaseScreenFragment {
    public static CourseRecordDetailFragment newInstance() {
        return new CourseRecordDetailFragment();
    }

    private TextView versionView;
    private RecyclerView recyclerView;
    private CourseRecordListAdapter adapter;
    /**
     * Lessons currently shown; the click handler indexes into this list by adapter position, so it
     * must match the adapter's data.
     */
    private List<DBLesson> lessons;
    /**
     * Lesson groups; the version selector is visible only when there are two or more, and the menu
     * picks a group by group id 1 or 0.
     */
    private List<LessonGroup> versions;
    private CourseRecordDetailActivity activity;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the fragment is attached to any other activity,
        // and every callback to the host goes through this reference.
        this.activity = (CourseRecordDetailActivity)activity;
    }

    public void setLessons(List<DBLesson> lessons) {
        this.lessons = lessons;
        // Before onCreateView the adapter is null, so the list is only stored here, where the
        // click handler still reads it.
        if(adapter!=null) {
            adapter.setData(this.lessons);
        }
    }

    public void setVersions(List<LessonGroup> versions) {
        this.versions = versions;
        if (getActivity() != null) {
            // Runs the visibility change on the UI thread so the method can be called from any
            // thread; nothing is posted while the fragment has no activity.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The view may not exist yet; onCreateView applies the same
                    // more-than-one-group rule when it inflates the layout.
                    if (versionView == null) {
                        return;
                    }
                    if (CourseRecordDetailFragment.this.versions != null && CourseRecordDetailFragment.this.versions.size() > 1) {
                        versionView.setVisibility(View.VISIBLE);
                    } else {
                        versionView.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    public void updateVersionText(final int version) {
        // With zero or one group the selector is hidden, so the label is left unchanged.
        if (versions != null && versions.size() > 1) {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (versionView == null) {
                            return;
                        }
                        // Group id 1 gets the first label; every other value, including 0, gets
                        // the second, matching the ids used in showVersionMenu.
                        if (version == 1) {
                            versionView.setText("最新版");
                        } else {
                            versionView.setText("赠送版");
                        }
                    }
                });
            }
        }
    }

    public void selectLesson(DBLesson lesson){

        // Marks the lesson as playing by id and redraws all rows so the previous highlight is
        // cleared.
        adapter.setPlayingLessonId(lesson.getSafeLesson_id());
        adapter.notifyDataSetChanged();
    }

    /**
     * 设置当前播放列表的焦点
     * @param position 播放item所在位置
     */
    public void scrollToLesson(int position){

        if (adapter != null) {
            // Only an upper-bound check: a position equal to or past the data size is ignored.
            if (adapter.getDatas().size() > position) {
                recyclerView.scrollToPosition(position);
            }
        }

    }

    public void refreshList(){
        if(this.adapter!=null)
            this.adapter.notifyDataSetChanged();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.course_record_list_frg_layout,null);
        versionView = (TextView)view.findViewById(R.id.course_record_list_type_class_view);
        // Versions may have arrived before the view existed, so the stored list is applied now;
        // while versions is still null the view keeps its layout visibility.
        if (versions != null) {
            versionView.setVisibility(versions.size() > 1 ? View.VISIBLE : View.GONE);
        }
        recyclerView = (RecyclerView)view.findViewById(R.id.course_record_list_recycler_view);
        // 设置布局管理器
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        ((LinearLayoutManager)layoutManager).setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);


        // 设置适配器
        adapter = new CourseRecordListAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        // The adapter is assigned above before this call, so if the host calls back into
        // setLessons or selectLesson here it reaches a live adapter.
        activity.showLessonList(this);

        versionView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                showVersionMenu(v);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        adapter.setClickListener(new CourseRecordListAdapter.OnCourseRecordItemClickListener() {
            @Override
            public void onCourseRecordItemClick(int position) {
                // 选中item
                if(lessons==null || lessons.size()<=position)
                    return;

                //重复点击
                if(adapter.getPlayingLessonId()==lessons.get(position).getSafeLesson_id()){
                    return;
                }

                int lessonId = lessons.get(position).getSafeLesson_id();
                EventTracker.trackEvent(getContext(), "RecordedCourse_clickVideoList");
                // A lesson without a valid video can still be played when the host reports it
                // downloaded for this position and id; otherwise a toast is shown and the
                // highlight and player stay unchanged.
                if (!lessons.get(position).isValidVideo() && !activity.isLessonDownloaded(position, lessonId)) {
                    ToastUtils.show(getContext(), "视频暂未更新，请耐心等待！");
                    return;
                }
                // The highlight is updated before playback is requested; then the host starts the
                // upload service, switches the player and refreshes the course and question
                // fragments with the same lesson id.
                adapter.setPlayingLessonId(lessonId);
                adapter.notifyDataSetChanged();

                //开始统计日志上传
                activity.startUploadService();

                activity.playLesson(position, lessonId);//更新播放器

                //更新课程信息和答疑
                activity.refreshCourseFragment(lessonId);
                activity.refreshQuestionFragment(lessonId);
            }
        });

        return view;
    }

    /**
     * 显示版本菜单
     */
    private void showVersionMenu(View v){
        PopupMenu popupMenu = new PopupMenu(getActivity(), v);
        MenuInflater menuInflater = popupMenu.getMenuInflater();
        menuInflater.inflate(R.menu.course_class_type_menu, popupMenu.getMenu());
        // Setting the listener after show() works because it is only consulted when an item is
        // picked.
        popupMenu.show();
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                // Either item sets the label, then the first group with the matching id (1 or 0)
                // replaces lessons, is reported to the host and reloaded into the adapter; if no
                // group has that id, only the label changes.
                if(id==R.id.new_class_type_menu){
                    //最新版
                    versionView.setText("最新版");
                    if(versions!=null && versions.size()>0){
                        for(LessonGroup lessonGroup : versions){
                            if(lessonGroup.getGroupId()==1){
                                lessons = lessonGroup.getLessons();
                                activity.selectModelAndLessons(lessonGroup.getGroupId(),lessons);
                                adapter.setData(lessons);
                                adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }

                }
                else if(id==R.id.old_class_type_menu){
                    versionView.setText("赠送版");
                    if(versions!=null && versions.size()>0) {
                        for (LessonGroup lessonGroup : versions) {
                            if (lessonGroup.getGroupId() == 0) {
                                lessons = lessonGroup.getLessons();
                                activity.selectModelAndLessons(lessonGroup.getGroupId(),lessons);
                                adapter.setData(lessons);
                                adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                }
                return false;
            }
        });
    }
}
