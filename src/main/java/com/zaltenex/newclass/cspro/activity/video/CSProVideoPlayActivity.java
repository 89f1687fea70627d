/*
 * Plays one course video, either from a URL passed in the launch intent or after fetching the
 * resource's stream details through KnowledgeResourcePresenter. The static start methods pack
 * their arguments into a CourseVideo and intent extras, and onCreate unpacks them. onCreate then
 * either plays at once or asks the presenter for details. The success callback fills the same
 * playItem with quality definitions, question ids and a start position before playing, while the
 * failure callback closes the screen after a short delay when there is no direct URL. Flags from
 * the intent decide whether the inherited mediaController shows its FAQ and next-task buttons.
 */
package com.zaltenex.newclass.cspro.activity.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.velrono.data.DataManager;
import com.velrono.data.server.cspro.entity.CSProResourceDetailBean;
import com.zaltenex.newclass.cspro.presenter.CSProKnowledgeRecourceContract;
import com.zaltenex.newclass.cspro.presenter.KnowledgeResourcePresenter;
import com.zaltenex.newclass.cspro.studypath.StudyPathManager;
import com.zaltenex.newclass.utils.UserUtils;
import com.zaltenex.newclass.video.CourseVideo;
import com.zaltenex.newclass.video.definition.Definition;
import com.lorlanex.android.platform.utils.ToastUtils;

public class CSProVideoPlayActivity extends CSProBaseVideoPlayActivity implements CSProKnowledgeRecourceContract.View {

    /**
     * Created in onCreate with this activity as its view, so the onGetKnowledgeResource callbacks
     * below are where its results arrive.
     */
    protected KnowledgeResourcePresenter presenter;

    /**
     * Shared by onCreate and the success callback: the callback adds to this same object, so
     * values set from the intent stay unless it overwrites them.
     */
    private CourseVideo playItem;
    private boolean showNextTask;
    private boolean showFaqQuestionButton;
    /**
     * Defaults to true here and in onCreate's getBooleanExtra, so question ids are attached unless
     * a caller passes false.
     */
    private boolean showHomework = true;

    @Override
    public void setPresenter(CSProKnowledgeRecourceContract.Presenter presenter) {
        bindPresenter(presenter);
    }

    /**
     * The extra keys written here must match the keys onCreate reads; playItem travels as a
     * Serializable extra.
     */
    public static void start(Context context, String packageName, String videoUrl, long startTime,
                             long endTime, String title, int categoryId, int lastPosition,
                             int goodsId, boolean showNextTask, boolean showFaqQuestionButton,
                             boolean showHomework){
        CourseVideo video = new CourseVideo();
        video.setName(packageName);
        video.setUrl(videoUrl);
        video.setEndTime(startTime);
        video.setStartTime(endTime);
        video.setTitle(title);
        video.setLastPosition(lastPosition);
        video.setWatchedDuration(categoryId);
        video.setType(goodsId);

        Intent intent = new Intent(context, CSProVideoPlayActivity.class);
        intent.putExtra("playItem", video);
        intent.putExtra("showNextTask", showNextTask);
        intent.putExtra("intent_category_id", categoryId);
        intent.putExtra("intent_goods_id", goodsId);
        intent.putExtra("showFAQQuestionButton", showFaqQuestionButton);
        intent.putExtra("showHomework", showHomework);
        context.startActivity(intent);
    }

    /**
     * Same as start but with a null package name, so the CourseVideo's name stays null until the
     * success callback sets it from the resource.
     */
    public static void startWithDefaultCategory(Context context, String videoUrl, long startTime,
                             long endTime, String title, int categoryId, int lastPosition, int goodsId,
                             boolean showNextTask, boolean showFaqQuestionButton,
                             boolean showHomework){
        start(context, null, videoUrl, startTime,
                endTime, title, categoryId, lastPosition,
                goodsId, showNextTask, showFaqQuestionButton, showHomework);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the extra is missing; in that case nothing plays and only the next-task and
        // play-list buttons are set.
        playItem = (CourseVideo)getIntent().getSerializableExtra("playItem");
        showNextTask = getIntent().getBooleanExtra("showNextTask", false);
        showFaqQuestionButton = getIntent().getBooleanExtra("showFAQQuestionButton", false);
        showHomework = getIntent().getBooleanExtra("showHomework", true);
        presenter = new KnowledgeResourcePresenter(this, DataManager.getInstance().getCSProApi());
        if (playItem != null) {
            // A direct URL wins; the presenter lookup runs only when the URL is empty and both the
            // end time and speed values are positive, otherwise nothing is requested.
            if (!TextUtils.isEmpty(playItem.getUrl())) {
                playItem(playItem);
            } else if (playItem.getEndTime() > 0 && playItem.getSpeed() > 0){
                presenter.getKnowledgeResourceByIdAndType(UserUtils.getToken(), categoryId, playItem.getEndTime(), playItem.getSpeed());
            }
            // The FAQ button needs both the caller's flag and a positive start time on the item.
            mediaController.setFQQQuestionText(showFaqQuestionButton && playItem.getStartTime() > 0);
        }
        // The next-task button also needs StudyPathManager to have a next path, so a true flag
        // alone does not show it.
        mediaController.setNextTaskButton(showNextTask && StudyPathManager.getInstance().getNextPath() != null);
        mediaController.setVideoPlayListView(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onGetKnowledgeResourceSuccess(CSProResourceDetailBean csProResourceDetailBean) {
        // Null only when the intent carried no item; a fresh CourseVideo lets the code below fill
        // it.
        if (playItem == null) {
            playItem = new CourseVideo();
        }
        // Records whether any of the three quality URLs was non-empty. For example, with only
        // mdurl set, one definition with code 2 is added; with none set, the plain url is added
        // under code 2.
        boolean haveClear = false;
        if (!TextUtils.isEmpty(csProResourceDetailBean.getSdurl())) {
            playItem.addDefinition(new Definition(3, csProResourceDetailBean.getSdurl()));
            haveClear = true;
        }
        if (!TextUtils.isEmpty(csProResourceDetailBean.getMdurl())) {
            playItem.addDefinition(new Definition(2, csProResourceDetailBean.getMdurl()));
            haveClear = true;
        }
        if (!TextUtils.isEmpty(csProResourceDetailBean.getHdurl())) {
            playItem.addDefinition(new Definition(1, csProResourceDetailBean.getHdurl()));
            haveClear = true;
        }
        if (!haveClear){
            playItem.addDefinition(new Definition(2, csProResourceDetailBean.getUrl()));
        }
        // Question ids are attached only when the launch flag allowed homework.
        if (csProResourceDetailBean.getQuestionList() != null && showHomework) {
            playItem.setSectionIds(csProResourceDetailBean.getQuestionList());
        }
        playItem.setName(csProResourceDetailBean.getResourceName());
        // The resource id goes into the same end-time field that onCreate used for the lookup.
        playItem.setEndTime((long) csProResourceDetailBean.getResourceId());
        // Scaled by 1000 as a long, so for example 90 becomes 90000 with no int overflow.
        playItem.setStartPosition(csProResourceDetailBean.getPosition() * 1000L);
        // Plays only if a playable URL came out of the definitions; otherwise the screen stays
        // open with nothing started.
        if (!TextUtils.isEmpty(playItem.getPlayableUrl())) {
            playItem(playItem);
        }
    }

    @Override
    public void onGetKnowledgeResourceFailure(Throwable throwable) {
        ToastUtils.showToast(this, "获取资源详细信息失败，请重试");
        // The finish is posted 1000 ms later on contentLayout, so the toast shows while the screen
        // is still up; with a direct URL the activity stays open.
        if (TextUtils.isEmpty(playItem.getUrl())) {
            contentLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                   finish();
                }
            }, 1000);
        }
    }

    @Override
    public boolean isActive() {
        // Reports active until finish() has been called.
        return !this.isFinishing();
    }

    /**
     * setPresenter routes here and the body is empty, so the passed presenter is not kept; the
     * field is assigned in onCreate instead.
     */
    public void bindPresenter(CSProKnowledgeRecourceContract.Presenter presenter) {
    }

    @Override
    public void onDismissProgressDialog() {
    }

    @Override
    public void onShowProgressDialog() {
    }
}
