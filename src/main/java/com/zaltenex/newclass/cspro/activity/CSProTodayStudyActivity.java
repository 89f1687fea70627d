/*
 * Shows the user's study tasks for the day as a sectioned card list, with a progress bar, a
 * completion prompt and buttons for the study report, review, a new batch of tasks and downloads.
 * onCreate reads the category and goods extras, binds the views and asks the presenter for the
 * task list. The presenter answers through the onGet…Success and Failure callbacks, and the same
 * request is repeated on swipe refresh, on a status-update event and, with its last flag true,
 * after the user confirms a new batch. Each successful result refills one list of sections that
 * the activity and its adapter share. It also hands the flattened tasks to StudyPathManager, so a
 * tapped row's position selects the task to launch. onDestroy empties that manager list and drops
 * the event subscription.
 */
package com.zaltenex.newclass.cspro.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velrono.data.DataManager;
import com.velrono.data.server.cspro.response.CSProStudyPathRes.StudyPathBean;
import com.velrono.data.server.cspro.response.CSProStudyStatusRes.StudyStatusBean;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.cspro.download.CSProDownloadTask.DownloadInfo;
import com.zaltenex.newclass.cspro.entity.ItemLabels;
import com.zaltenex.newclass.cspro.entity.StudyPathData;
import com.zaltenex.newclass.cspro.studypath.StudyPathManager;
import com.zaltenex.newclass.download.activity.AddDownloadActivity;
import com.zaltenex.newclass.message.MessageEvent;
import com.zaltenex.newclass.utils.DateUtils;
import com.zaltenex.newclass.utils.UserUtils;
import com.lorlanex.android.platform.utils.DensityUtils;
import com.lorlanex.android.platform.utils.ProgressDialogUtils;
import com.lorlanex.android.platform.utils.SpannableUtils;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.CommonDialog;
import com.lorlanex.android.platform.widgets.VerticalImageSpan;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yy.android.educommon.log.Logger;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CSProTodayStudyActivity extends AppBaseActivity implements CSProTodayStudyActivityContract.View {
    @BindView(R.id.tv_study_report)
    TextView mTvStudyReport;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(com.velrono.data.R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.g_robot)
    Group gRobot;
    @BindView(R.id.iv_robot)
    ImageView ivRobot;
    @BindView(R.id.tv_chat)
    TextView tvChat;
    @BindView(R.id.btn_review)
    Button btnReview;
    @BindView(R.id.btn_study_new)
    Button btnStudyNew;
    @BindView(R.id.tv_progress)
    TextView tvProgress;
    @BindView(R.id.study_progress_bar)
    ProgressBar studyProgressBar;

    private int categoryId;
    private String categoryName;
    private int goodsId;
    private String goodsName;
    private int secondCategoryId;
    private String secondCategoryName;
    private StudyPathAdapter studyPathAdapter;
    /**
     * Each entry pairs a section's header labels with its tasks in display order. The adapter
     * receives this same instance through setSections, so it must be refilled in place and
     * followed by a notify call.
     */
    private List<Pair<ItemLabels, List<StudyPathBean>>> sections = new ArrayList<>(0);

    private CSProTodayStudyActivityContract.Presenter presenter;

    /**
     * Puts each id and name under the extra key that onCreate reads back; the keys must match on
     * both sides.
     */
    public static void start(Context context,
                             int categoryId, String categoryName,
                             int secondCategoryId, String secondCategoryName,
                             int goodsId, String goodsName) {
        Intent intent = new Intent(context, CSProTodayStudyActivity.class);
        intent.putExtra("category_id", categoryId);
        intent.putExtra("category_name", categoryName);
        intent.putExtra("second_category_id", secondCategoryId);
        intent.putExtra("second_category_name", secondCategoryName);
        intent.putExtra("goods_id", goodsId);
        intent.putExtra("goods_name", goodsName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cspro_today_study);

        // The ids fall back to -1 and the names to null only when the activity is opened without
        // the extras that start() always supplies.
        categoryId = getIntent().getIntExtra("category_id", -1);
        categoryName = getIntent().getStringExtra("category_name");
        secondCategoryId = getIntent().getIntExtra("second_category_id", -1);
        secondCategoryName = getIntent().getStringExtra("second_category_name");
        goodsId = getIntent().getIntExtra("goods_id", -1);
        goodsName = getIntent().getStringExtra("goods_name");
        ButterKnife.bind(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Every card gets 15dp on the left, top and right, and only the last card also gets 15dp
        // below it. The gap between cards therefore comes from the top offsets alone, and the list
        // ends with the same margin; for 5 items, only position 4 gets a bottom offset.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int aroundPadding = DensityUtils.dip2px(view.getContext(), 15.0F);
                if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
                    outRect.set(aroundPadding, aroundPadding, aroundPadding, aroundPadding);
                } else {
                    outRect.set(aroundPadding, aroundPadding, aroundPadding, 0);
                }
            }
        });
        // The adapter starts empty, and the new-batch button and robot prompt stay hidden until a
        // result with a finished status shows them.
        studyPathAdapter = new StudyPathAdapter(this);
        recyclerView.setAdapter(studyPathAdapter);
        btnStudyNew.setVisibility(View.GONE);
        gRobot.setVisibility(View.GONE);

        // The presenter must exist before the first request and before checkStudyReport, which
        // skips its call while the presenter is still null.
        presenter = new CSProTodayStudyPresenter(DataManager.getInstance().getCSProApi(), this);
        presenter.getTodayStudyPathMode(UserUtils.getPassport(), categoryId, false);

        // A pull repeats the task request with the flag false and re-checks the report. Both task
        // callbacks stop the spinner.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.getTodayStudyPathMode(UserUtils.getPassport(), categoryId, false);
                checkStudyReport();
            }
        });

        // The report label's selected state doubles as the flag that a report exists. It starts
        // false, and only onGetIsHaveStudyReportSuccess changes it.
        mTvStudyReport.setSelected(false);
        checkStudyReport();

        // The subscription made here is removed in onDestroy, so onEvent gets status updates only
        // while the activity exists.
        EventBus.getDefault().register(this);
    }

    private void checkStudyReport() {
        if (presenter != null) {
            presenter.isHaveStudyReport(UserUtils.getPassport(), categoryId);
        }
    }

    @OnClick({
            R.id.btn_review,
            R.id.btn_study_new,
            com.lorlanex.android.class99.R.id.iv_back,
            R.id.tv_downlaod,
            R.id.tv_study_report
    })
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case com.lorlanex.android.class99.R.id.iv_back:
                finish();
                break;
            case R.id.tv_study_report:
                // Opens the report only when the last check found one. Otherwise it shows a toast
                // and checks again, so a report created since then enables the label for the next
                // tap.
                if (view.isSelected()) {
                    CSProTodayStudyReportActivity.start(this, categoryId);
                } else {
                    ToastUtils.showToast(this, "暂无学习报告，请先进行学习");
                    checkStudyReport();
                }
                break;
            case R.id.btn_review:
                // Asks the home screen to refresh for this category and then closes today's list.
                CSProHomeActivity.startWithRefresh(view.getContext(), true, categoryId);
                finish();
                break;
            case R.id.btn_study_new:
                // The new batch is requested only from the dialog's right button, and this is the
                // only call that passes true. Cancel does nothing.
                new CommonDialog.Builder(this)
                        .setTitle("小智老师提醒")
                        .setMessage("是否确认开启一批新任务")
                        .setLeftButton(R.string.cancel, null)
                        .setRightButton(R.string.ok, new CommonDialog.OnButtonClickListener() {
                            @Override
                            public void onClick(CommonDialog dialog, int which) {
                                presenter.getTodayStudyPathMode(UserUtils.getPassport(), categoryId, true);
                            }
                        })
                        .show();
                break;
            case R.id.tv_downlaod:
                downloadStudyPaths();
                break;
        }
    }

    /**
     * Gathers every task whose object type and resource type are both 1, the same test the adapter
     * uses for the video icon. Each becomes a download entry stamped with today's date as
     * yyyy-MM-dd and with this screen's category and goods values. With no sections nothing
     * happens; with sections but no such tasks, the download screen still opens with an empty
     * list.
     */
    private void downloadStudyPaths() {
        if (sections.size() > 0) {
            String date = new SimpleDateFormat("yyyy-MM-dd", Locale.SIMPLIFIED_CHINESE).format(new Date());
            ArrayList<DownloadInfo> downloadInfos = new ArrayList<>();
            for (Pair<ItemLabels, List<StudyPathBean>> section : sections) {
                for (StudyPathBean studyPath : section.second) {
                    if (studyPath.getObjType() == 1 && studyPath.getResourceType() == 1) {
                        DownloadInfo info = new DownloadInfo();
                        info.setCategoryId(categoryId);
                        info.setCategoryName(categoryName);
                        info.setSecondCategoryId(secondCategoryId);
                        info.setSecondCategoryName(secondCategoryName);
                        info.setDate(date);
                        info.setObjId(studyPath.getObjId());
                        info.setObjName(studyPath.getObjName());
                        info.setSubtitle(studyPath.getPakurl());
                        info.setResourceId(studyPath.getResourceId());
                        info.setFileSize(studyPath.getSize());
                        info.setGoodsId(goodsId);
                        info.setGoodsName(goodsName);
                        downloadInfos.add(info);
                    }
                }
            }
            AddDownloadActivity.start(this, 1, downloadInfos);
        }
    }

    @Override
    public void setPresenter(CSProTodayStudyActivityContract.Presenter presenter) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the list that row clicks index into, since it was filled from this screen's
        // data.
        StudyPathManager.getInstance().clearStudyPaths();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus 2 finds this handler by its onEvent name. Only status updates cause a reload, and
     * other event types are ignored.
     */
    public void onEvent(MessageEvent event) {
        switch (event.type) {
            case CSPRO_UPDATE_STUDY_STATUS:
                presenter.getTodayStudyPathMode(UserUtils.getPassport(), categoryId, false);
                break;
        }
    }

    @Override
    public void onGetTodayStudyPathModeSuccess(StudyPathData studyPathData) {
        // Header views change only when the response carries a status; otherwise they keep their
        // previous values, while the list below is still replaced.
        StudyStatusBean status = studyPathData.getStudyStatus();
        if (status != null) {
            // The bar shows finished tasks out of the total; 3 of 8 fills three eighths.
            studyProgressBar.setMax(status.getTotalCount());
            studyProgressBar.setProgress(status.getFinishCount());
            SpannableStringBuilder builder = new SpannableStringBuilder();
            SpannableUtils.appendStyledText(status.getPercent(), builder, true, 10, false, 0);
            tvProgress.setText(builder);

            // The robot prompt appears only when the day's tasks are finished, and the new-batch
            // button also needs isMore. An unfinished status hides both, which undoes an earlier
            // finished state on refresh.
            if (status.isFinished()) {
                gRobot.setVisibility(View.VISIBLE);
                tvChat.setText(Html.fromHtml(getString(R.string.today_study_robot_chat_message, UserUtils.getUserName())));
                btnStudyNew.setVisibility(status.isMore() ? View.VISIBLE : View.GONE);
            } else {
                //还有未完成的学习任务
                btnStudyNew.setVisibility(View.GONE);
                gRobot.setVisibility(View.GONE);
            }
        }

        // Refilled in place because the adapter holds this same list.
        sections.clear();
        sections.addAll(studyPathData.getStudyPaths());
        this.studyPathAdapter.setSections(sections);
        this.studyPathAdapter.notifyDataSetChanged();

        mRefreshLayout.setRefreshing(false);

        // Flattening the sections in order gives the manager a list whose indexes equal adapter
        // positions, and row clicks rely on that when they pass their position as the current
        // index. With sections of 3 and 2 tasks, position 3 is the first task of the second
        // section in both.
        List<StudyPathBean> studyPaths = new ArrayList<>();
        for (Pair<ItemLabels, List<StudyPathBean>> section : sections) {
            studyPaths.addAll(section.second);
        }
        StudyPathManager.getInstance().replaceStudyPaths(studyPaths);
    }

    @Override
    public void onGetTodayStudyPathModeFailure(Throwable error) {
        mRefreshLayout.setRefreshing(false);
        Logger.error(this, "onGetTodayStudyPathModeFailure: ", error);
    }

    @Override
    public void onGetIsHaveStudyReportSuccess(Boolean isHave) {
        if (isHave) {
            mTvStudyReport.setSelected(true);
        } else {
            mTvStudyReport.setSelected(false);
        }
    }

    @Override
    public void onGetIsHaveStudyReportFailure(Throwable error) {

    }

    @Override
    public void onShowProgressDialog() {
        // Skips the modal dialog while the swipe spinner is already showing, so a pull-to-refresh
        // shows one indicator only.
        if (!mRefreshLayout.isRefreshing()) {
            ProgressDialogUtils.showProgressDialog(this);
        }
    }

    @Override
    public void onDismissProgressDialog() {
        ProgressDialogUtils.dismissProgressDialog();
    }

    @Override
    public boolean isActive() {
        // Reports inactive as soon as finish() has been called.
        return !isFinishing();
    }

    /**
     * Presents the sections as one flat run of positions, section after section, with one row per
     * task. SectionIndexer maps between a position and its section, so a row can tell whether it
     * opens a section and must show that section's header.
     */
    class StudyPathAdapter extends RecyclerView.Adapter<StudyPathAdapter.StudyPathViewHolder> implements SectionIndexer {

        private List<Pair<ItemLabels, List<StudyPathBean>>> sections = new ArrayList<>(0);
        private Context context;

        public StudyPathAdapter(Context context) {
            this.context = context;
        }

        /**
         * Keeps the passed list itself, so any later change to it needs a notify call before the
         * list shows it.
         */
        public void setSections(List<Pair<ItemLabels, List<StudyPathBean>>> sections) {
            this.sections = sections;
        }

        @NonNull
        @Override
        public StudyPathViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new StudyPathViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cspro_item_today_study, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull StudyPathViewHolder holder, int position) {
            // Past the summed count getItemAt yields null, and the row is left as it was.
            final StudyPathBean studyPath = (StudyPathBean) getItemAt(position);
            if (studyPath == null) return;

            // A row shows its section header only when it is the first row of its section. With
            // section sizes 3 and 2, position 3 maps to section 1, whose first position is 3, so
            // the header shows; position 4 also maps to section 1 but its start is 3, so the
            // header is hidden.
            int sectionPosition = getSectionForPosition(position);
            int start = getPositionForSection(sectionPosition);
            if (start == position) {
                //小节标题位置
                holder.mSectionPanel.setVisibility(View.VISIBLE);
                ItemLabels itemLabels = sections.get(sectionPosition).first;
                // Each of the three labels is hidden when empty, so a header can show any subset
                // of them; the line and the dot follow the hint label.
                if (!TextUtils.isEmpty(itemLabels.getTitle())) {
                    holder.mTvStageName.setVisibility(View.VISIBLE);
                    holder.mTvStageName.setText(itemLabels.getTitle());
                } else {
                    holder.mTvStageName.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(itemLabels.getSubtitle())) {
                    holder.mTvChapterName.setVisibility(View.VISIBLE);
                    holder.mTvChapterName.setText(itemLabels.getSubtitle());
                } else {
                    holder.mTvChapterName.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(itemLabels.getHint())) {
                    holder.mTvSectionName.setVisibility(View.VISIBLE);
                    holder.mTvSectionName.setText(itemLabels.getHint());
                    holder.mSectionLine.setVisibility(View.VISIBLE);
                    holder.mSectionDot.setVisibility(View.VISIBLE);
                } else {
                    holder.mTvSectionName.setVisibility(View.GONE);
                    holder.mSectionLine.setVisibility(View.GONE);
                    holder.mSectionDot.setVisibility(View.GONE);
                }
            } else {
                holder.mSectionPanel.setVisibility(View.GONE);
            }

            // The leading e is a placeholder that the type icon replaces through an image span on
            // index 0. For revision tasks the e at index 2 carries the revise badge, so "e e name"
            // reads icon, space, badge, space, name, while "e  name" keeps two spaces after the
            // icon.
            SpannableString spannableString;
            if (studyPath.isRevise()) {
                spannableString = new SpannableString("e e " + studyPath.getObjName());
            } else {
                spannableString = new SpannableString("e  " + studyPath.getObjName());
            }
            //根据学习知识点类型设置相应的样式
            Drawable first;
            if (studyPath.getObjType() == 1) {
                if (studyPath.getResourceType() == 1) {
                    //视频知识点
                    first = ContextCompat.getDrawable(holder.itemView.getContext(), R.mipmap.cspro_ic_knowledge_video);
                } else {
                    //图文知识点
                    first = ContextCompat.getDrawable(holder.itemView.getContext(), R.mipmap.cspro_ic_knowledge_material);
                }
            } else {
                //套卷
                first = ContextCompat.getDrawable(holder.itemView.getContext(), R.mipmap.cspro_ic_knowledge_paper);
            }
            // Bounds are set from the intrinsic size because a drawable with empty bounds draws
            // nothing inside the span.
            first.setBounds(0, 0, first.getIntrinsicWidth(), first.getIntrinsicHeight());
            spannableString.setSpan(new VerticalImageSpan(first), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            if (studyPath.isRevise()) {
                //复习知识点，添加复习标志
                Drawable second = ContextCompat.getDrawable(holder.itemView.getContext(), R.mipmap.cspro_ic_revise_text);
                second.setBounds(0, 0, second.getIntrinsicWidth(), second.getIntrinsicHeight());
                spannableString.setSpan(new VerticalImageSpan(second), 2, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            holder.mTvTitle.setText(spannableString);

            //根据学习路径类型显示相应的视频进度或者作业完成情况
            if (studyPath.getObjType() == 1) {
                // Each branch that shows the progress panel sets the visibility of all its
                // children, so a recycled holder keeps nothing from its previous task. Video tasks
                // show duration and video progress, plus homework state when there is homework.
                // Picture-and-text tasks show only homework state and hide the panel when there is
                // none, and papers never show it.
                if (studyPath.getResourceType() == 1) {
                    //视频类型路径
                    holder.mProgressPanel.setVisibility(View.VISIBLE);
                    holder.mDivider1.setVisibility(View.VISIBLE);
                    holder.mTvVideoProgress.setVisibility(View.VISIBLE);
                    holder.mTvVideoDuration.setVisibility(View.VISIBLE);
                    holder.mTvVideoDuration.setText(DateUtils.formatDuration(studyPath.getLength()));
                    // A rate below 100 shows as a percentage, so 45 gives "45%"; 100 and above
                    // show the finished label.
                    if (studyPath.getVideoStudyRate() < 100) {
                        holder.mTvVideoProgress.setText(studyPath.getVideoStudyRate() + "%");
                    } else {
                        holder.mTvVideoProgress.setText("已完成");
                    }
                    if (studyPath.isHasHomeWork()) {
                        //有作业
                        holder.mDivider2.setVisibility(View.VISIBLE);
                        holder.mTvHomeworkProgress.setVisibility(View.VISIBLE);
                        holder.mTvHomeworkProgress.setText(studyPath.isHomeworkFinished() ? "已完成" : "未完成");
                    } else {
                        holder.mDivider2.setVisibility(View.GONE);
                        holder.mTvHomeworkProgress.setVisibility(View.GONE);
                    }
                } else {
                    //图文类型路径
                    if (studyPath.isHasHomeWork()) {
                        holder.mProgressPanel.setVisibility(View.VISIBLE);
                        holder.mDivider1.setVisibility(View.GONE);
                        holder.mDivider2.setVisibility(View.GONE);
                        holder.mTvVideoProgress.setVisibility(View.GONE);
                        holder.mTvVideoDuration.setVisibility(View.GONE);
                        holder.mTvHomeworkProgress.setVisibility(View.VISIBLE);
                        holder.mTvHomeworkProgress.setText(studyPath.isHomeworkFinished() ? "已完成" : "未完成");
                    } else {
                        holder.mProgressPanel.setVisibility(View.GONE);
                    }
                }
            } else {
                //套卷类型路径
                holder.mProgressPanel.setVisibility(View.GONE);
            }

            //根据完成状态设置路径状态
            if (studyPath.isComplete()) {
                // The status text and the enabled state always change together, so the enabled
                // state mirrors completion.
                holder.mTvKnowledgeStatus.setText("已完成");
                holder.mTvKnowledgeStatus.setEnabled(false);
            } else {
                holder.mTvKnowledgeStatus.setText("未完成");
                holder.mTvKnowledgeStatus.setEnabled(true);
            }

            // The click listener reads this tag, so it must be rewritten on every bind as the view
            // is reused for other positions.
            holder.itemView.setTag(position);
        }

        /**
         * Sums the task counts of all sections. Headers add no rows of their own because they sit
         * inside the card of a section's first task.
         */
        @Override
        public int getItemCount() {
            int count = 0;
            if (sections != null) {
                for (Pair<ItemLabels, List<StudyPathBean>> section : sections) {
                    count += section.second.size();
                }
            }
            return count;
        }

        /**
         * Walks the sections, adding up their sizes until the position falls inside one. With
         * sizes 3 and 2, position 4 passes the first section (start becomes 3) and returns item 1
         * of the second. Negative or too-large positions give null.
         */
        private Object getItemAt(int position) {
            int start = 0;
            for (int i = 0; i < sections.size(); i++) {
                if (position >= start && position < start + sections.get(i).second.size()) {
                    return sections.get(i).second.get(position - start);
                } else {
                    start += sections.get(i).second.size();
                }
            }
            return null;
        }

        /**
         * One entry per section, taken from its hint label, which may be empty.
         */
        @Override
        public Object[] getSections() {
            String[] sectionArray = new String[sections.size()];
            for (int i = 0; i < sections.size(); i++) {
                sectionArray[i] = sections.get(i).first.getHint();
            }
            return sectionArray;
        }

        /**
         * Clamps the index into range, then adds up the sizes of all earlier sections. With sizes
         * 3, 2 and 4, section 2 gives 5 and an index of 7 clamps to 2. With no sections the
         * clamping ends at -1, the loop does not run and 0 is returned.
         */
        @Override
        public int getPositionForSection(int sectionIndex) {
            if (sectionIndex < 0) {
                sectionIndex = 0;
            }
            if (sectionIndex > sections.size() - 1) {
                sectionIndex = sections.size() - 1;
            }

            if (sectionIndex == 0) {
                return 0;
            } else {
                int positionForIndex = 0;
                for (int i = 0; i < sectionIndex; i++) {
                    positionForIndex += sections.get(i).second.size();
                }
                return positionForIndex;
            }
        }

        @Override
        public int getSectionForPosition(int position) {
            // Position 0 maps to section 0 without scanning when that section has items, and
            // positions past the end also map to 0.
            if (position == 0 && !sections.isEmpty() && !sections.get(0).second.isEmpty()) {
                return 0;
            }
            // The same walk as getItemAt, but it returns the section index instead of the item.
            int start = 0;
            for (int i = 0; i < sections.size(); i++) {
                if (position >= start && position < start + sections.get(i).second.size()) {
                    return i;
                } else {
                    start += sections.get(i).second.size();
                }
            }
            return 0;
        }

        /**
         * Holds one row's views; the constructor fills the fields and installs the click handler
         * once per holder.
         */
        class StudyPathViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.tv_stage_name)
            TextView mTvStageName;
            @BindView(R.id.tv_chapter_name)
            TextView mTvChapterName;
            @BindView(R.id.tv_section_name)
            TextView mTvSectionName;
            @BindView(R.id.section_line)
            View mSectionLine;
            @BindView(R.id.section_dot)
            View mSectionDot;
            @BindView(R.id.tv_title)
            TextView mTvTitle;
            @BindView(R.id.tv_knowledge_status)
            TextView mTvKnowledgeStatus;
            @BindView(R.id.tv_video_duration)
            TextView mTvVideoDuration;
            @BindView(R.id.divider1)
            View mDivider1;
            @BindView(R.id.tv_video_progress)
            TextView mTvVideoProgress;
            @BindView(R.id.divider2)
            View mDivider2;
            @BindView(R.id.tv_homework_progress)
            TextView mTvHomeworkProgress;
            @BindView(R.id.card_view)
            CardView mCardView;
            @BindView(R.id.section_panel)
            View mSectionPanel;
            @BindView(R.id.progress_panel)
            View mProgressPanel;

            public StudyPathViewHolder(@NonNull View itemView) {
                super(itemView);
                // The fields must be bound before any onBindViewHolder call touches them.
                ButterKnife.bind(this, itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // The tag is the adapter position set in onBindViewHolder, and it matches
                        // the index into the manager's flattened list. The manager then supplies
                        // the task, and nothing launches when it returns null, for instance after
                        // its list has been cleared.
                        int index = (int) v.getTag();
                        StudyPathManager.getInstance().setCurrentIndex(index);
                        StudyPathBean studyPath = StudyPathManager.getInstance().getCurrentPath();
                        if (studyPath != null) {
                            StudyPathManager.launchStudyPath(context, studyPath,
                                    categoryId, secondCategoryId, goodsId);
                        }
                        // Click tracking runs after the launch step, whether or not a task was
                        // found.
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }
    }
}
