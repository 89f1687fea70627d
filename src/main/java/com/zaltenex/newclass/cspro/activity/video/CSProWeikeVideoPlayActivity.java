/*
 * Plays a list of CourseVideos, either a list passed in the intent or one built from a batch
 * resource request. startWithPlayList and startWithResource write different extras. onCreate uses
 * a non-empty list when there is one, and only otherwise creates the presenter and requests
 * resources by id and type. The batch success callback turns each CSProResourceDetailBean into a
 * CourseVideo with its quality definitions and question ids and hands the list to playVideoList;
 * an empty or failed result shows a toast and closes the screen after one second.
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
import com.zaltenex.newclass.utils.UserUtils;
import com.zaltenex.newclass.video.CourseVideo;
import com.zaltenex.newclass.video.definition.Definition;
import com.lorlanex.android.platform.exception.CodedException;
import com.lorlanex.android.platform.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class CSProWeikeVideoPlayActivity extends CSProBaseVideoPlayActivity implements CSProKnowledgeRecourceContract.BatchView {

    /**
     * Created only on the resource path, so it is null when a play list was passed and
     * saveAndUploadLog must not run then.
     */
    protected KnowledgeResourcePresenter presenter;
    //播放列表
    private ArrayList<CourseVideo> playList;
    //播放集合的position
    private int playIndex;
    //资源ID
    private String resourceId;
    //资源类型
    private String resourceType;

    @Override
    public void setPresenter(CSProKnowledgeRecourceContract.Presenter presenter) {
        bindPresenter(presenter);
    }

    /**
     * 根据播放列表播放
     */
    public static void startWithPlayList(Context context, int categoryId, ArrayList<CourseVideo> playList, int goodsId, int index){
        Intent intent = new Intent(context, CSProWeikeVideoPlayActivity.class);
        intent.putExtra("intent_category_id", categoryId);
        // The list travels as a Serializable ArrayList extra; index picks the item to start from.
        intent.putExtra("intent_cspro_play_list", playList);
        intent.putExtra("intent_cspro_play_index", index);
        intent.putExtra("intent_goods_id", goodsId);
        context.startActivity(intent);
    }

    /**
     * 根据资源ID播放
     */
    public static void startWithResource(Context context, int categoryId, String resourceType, String resourceId,int goodsId, int index){
        Intent intent = new Intent(context, CSProWeikeVideoPlayActivity.class);
        intent.putExtra("intent_category_id", categoryId);
        intent.putExtra("intent_resource_type", resourceType);
        intent.putExtra("intent_resource_id", resourceId);
        // The index is passed on this path too and is applied to the fetched list once it arrives.
        intent.putExtra("intent_cspro_play_index", index);
        intent.putExtra("intent_goods_id", goodsId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unchecked cast; null when the activity was started through startWithResource.
        playList = (ArrayList<CourseVideo>) getIntent().getSerializableExtra("intent_cspro_play_list");
        playIndex = getIntent().getIntExtra("intent_cspro_play_index", 0);
        resourceId = getIntent().getStringExtra("intent_resource_id");
        resourceType = getIntent().getStringExtra("intent_resource_type");
        // A non-empty list takes priority even if resource extras are also present.
        if (playList != null && playList.size() > 0) {
            playVideoList(playList, playIndex);
        } else {
           // The play-list view is hidden only on the resource path.
           mediaController.setVideoPlayListView(false);
            presenter = new KnowledgeResourcePresenter(this, DataManager.getInstance().getCSProApi());
            saveAndUploadLog();
        }
        // The next-task button is hidden on both paths.
        mediaController.setNextTaskButton(false);
    }

    @Override
    protected void playVideoList(ArrayList<CourseVideo> playList, int index) {
        super.playVideoList(playList, index);
        // Both paths reach this override, so the FAQ text is turned off after the base class has
        // set up every list.
        mediaController.setFQQQuestionText(false);
    }

    private void saveAndUploadLog() {
        // Only sends the batch request; its result comes back through
        // onGetResourceDetailBatchSuccess or onGetResourceDetailBatchFailure.
        presenter.getKnowledgeResourceBatch(UserUtils.getToken(), categoryId, resourceId, resourceType);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, on both launch paths.
        uploadPendingLog();
    }


    @Override
    public void onGetResourceDetailBatchSuccess(List<CSProResourceDetailBean> csProResourceDetailBeanList) {
        // A null or empty list takes the failure path, with the same toast and delayed close.
        if (csProResourceDetailBeanList != null && csProResourceDetailBeanList.size() > 0) {
            ArrayList<CourseVideo> playLinst = new ArrayList<>();
            CSProResourceDetailBean itemResource;
            for (int i = 0; i < csProResourceDetailBeanList.size(); i++) {
                itemResource = csProResourceDetailBeanList.get(i);
                CourseVideo video = new CourseVideo();
                // The resource id is stored in the end-time field, and the type is set from the
                // inherited goodsId.
                video.setEndTime((long) itemResource.getResourceId());
                video.setName(itemResource.getResourceName());
                video.setType(goodsId);
                // Same quality choice as the single-video screen, except that question ids are
                // attached whenever present, with no homework flag.
                boolean haveClear = false;
                if (!TextUtils.isEmpty(itemResource.getSdurl())) {
                    video.addDefinition(new Definition(3, itemResource.getSdurl()));
                    haveClear = true;
                }
                if (!TextUtils.isEmpty(itemResource.getMdurl())) {
                    video.addDefinition(new Definition(2, itemResource.getMdurl()));
                    haveClear = true;
                }
                if (!TextUtils.isEmpty(itemResource.getHdurl())) {
                    video.addDefinition(new Definition(1, itemResource.getHdurl()));
                    haveClear = true;
                }
                if (itemResource.getQuestionList() != null) {
                    video.setSectionIds(itemResource.getQuestionList());
                }
                if(!haveClear){
                    video.addDefinition(new Definition(2, itemResource.getUrl()));
                }
                playLinst.add(video);
            }
            // Starts at the index from the intent, which defaults to 0.
            playVideoList(playLinst, playIndex);
        } else {
            // The message is only carried in the exception; the failure handler ignores the
            // throwable.
            onGetResourceDetailBatchFailure(new CodedException("数据为空"));
        }
    }

    @Override
    public void onGetResourceDetailBatchFailure(Throwable throwable) {
        ToastUtils.showToast(this, "获取资源详细信息失败，请重试");
        // The close is posted 1000 ms later on contentLayout, so the toast is shown first.
        contentLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1000);
    }

    @Override
    public boolean isActive() {
        return !this.isFinishing();
    }

    /**
     * setPresenter routes here and the body is empty, so the presenter passed in is not kept.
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
