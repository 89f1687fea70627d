/*
 * Keeps one shared, ordered list of study path entries and a cursor into it, and opens the screen
 * for a given entry. The list is replaced as a whole, and the cursor is set from outside. Peek,
 * advance and index lookups check the bounds and return null when out of range. All of these
 * methods except getStudyPaths, getCurrentPath and getScheduleObservable lock on the instance.
 * launchStudyPath picks the target activity from the entry's objType and resourceType, and the
 * schedule observable is taken from StudyScheduleManager.
 */
package com.zaltenex.newclass.cspro.studypath;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.velrono.data.server.cspro.entity.CSProResource;
import com.velrono.data.server.cspro.entity.CSProStudyScheduleBean;
import com.velrono.data.server.cspro.response.CSProStudyPathRes;
import com.zaltenex.newclass.cspro.activity.CSProMaterialStudyActivity;
import com.zaltenex.newclass.cspro.activity.question.CSProPaperQuestionAnswerActivity;
import com.zaltenex.newclass.cspro.activity.video.CSProVideoPlayActivity;
import com.zaltenex.newclass.cspro.schedule.StudyScheduleManager;

import java.util.ArrayList;
import java.util.List;

public class StudyPathManager {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static StudyPathManager instance;
    /**
     * getStudyPaths returns this live list itself, so callers see later replaceStudyPaths and
     * clearStudyPaths changes.
     */
    private ArrayList<CSProStudyPathRes.StudyPathBean> studyPaths = new ArrayList<>();
    /**
     * Never range-checked on assignment; readers check the bounds instead.
     */
    private int currentIndex = 0;

    public static StudyPathManager getInstance() {
        if (instance == null) {
            instance = new StudyPathManager();
        }
        return instance;
    }

    public MutableLiveData<CSProStudyScheduleBean> getScheduleObservable() {
        return StudyScheduleManager.getInstance().getScheduleObservable();
    }

    public ArrayList<CSProStudyPathRes.StudyPathBean> getStudyPaths() {
        return studyPaths;
    }

    /**
     * Clearing and refilling happen in one locked block, so the other locked readers never see a
     * half-filled list. currentIndex is not reset here.
     */
    public void replaceStudyPaths(List<CSProStudyPathRes.StudyPathBean> newStudyPaths) {
        synchronized (this) {
            studyPaths.clear();
            studyPaths.addAll(newStudyPaths);
        }
    }

    public void setCurrentIndex(int currentIndex) {
        synchronized (this) {
            // Any int is accepted; an out-of-range value makes getCurrentPath return null.
            this.currentIndex = currentIndex;
        }
    }

    // 获取下一个学习路径, 并不会更新currentIndex
    public CSProStudyPathRes.StudyPathBean getNextPath() {
        synchronized (this) {
            // With 3 paths and currentIndex 2, 3 < 3 fails, so the method returns null.
            if (currentIndex + 1 < studyPaths.size()) {
                return studyPaths.get(currentIndex + 1);
            }
            return null;
        }
    }

    // 获取下一个学习路径, 同时更新currentIndex
    public CSProStudyPathRes.StudyPathBean moveToNextPath() {
        synchronized (this) {
            if (currentIndex + 1 < studyPaths.size()) {
                // At the last entry the method returns null and leaves currentIndex unchanged.
                currentIndex ++;
                return studyPaths.get(currentIndex);
            }
            return null;
        }
    }

    // 获取指定索引的路径
    public CSProStudyPathRes.StudyPathBean getPath(int index) {
        synchronized (this) {
            if (index >= 0 && index < studyPaths.size()) {
                return studyPaths.get(index);
            }
            return null;
        }
    }

    public CSProStudyPathRes.StudyPathBean getCurrentPath() {
        return getPath(currentIndex);
    }

    public void clearStudyPaths() {
        synchronized (this) {
            // currentIndex is left as it is, so getCurrentPath returns null until the list is
            // refilled.
            studyPaths.clear();
        }
    }

    public static void launchStudyPath(Context context, CSProStudyPathRes.StudyPathBean studyPathBean, int goodsId, int categoryId, int subCategoryId) {
        // objType 2 opens the paper question screen, with objId passed in two positions. objType 1
        // picks the screen by resourceType, 1 or 2. Any other combination opens nothing.
        if (studyPathBean.getObjType() == 2) {
            CSProResource homework = new CSProResource();
            homework.setResourceId(studyPathBean.getResourceId());
            homework.setResourceType(studyPathBean.getResourceType());
            homework.setResourceName(studyPathBean.getObjName());
            homework.setObjId(studyPathBean.getObjId());
            homework.setObjName(studyPathBean.getObjName());
            homework.setObjType(1);
            CSProPaperQuestionAnswerActivity.start(context, studyPathBean.getObjId(), goodsId, categoryId, studyPathBean.getObjId(), studyPathBean.getObjName(), subCategoryId, studyPathBean.getUserAnswerId(), null);
        } else if (studyPathBean.getObjType() == 1) {
            if (studyPathBean.getResourceType() == 1) { // 视频
                CSProVideoPlayActivity.startWithDefaultCategory(context, "", studyPathBean.getResourceId(), studyPathBean.getObjId(),
                        studyPathBean.getObjName(), goodsId, categoryId, subCategoryId, true, true, true);
            } else if (studyPathBean.getResourceType() == 2) { // 资料
                // Material opened from a study path is tagged with the FROM_TODAY_STUDY source.
                CSProMaterialStudyActivity.start(context, goodsId, categoryId, studyPathBean.getResourceId(),
                        studyPathBean.getResourceType(), studyPathBean.getObjId(), studyPathBean.getObjName(), CSProMaterialStudyActivity.StudySource.FROM_TODAY_STUDY, subCategoryId);
            }
        }
    }
}
