package com.zaltenex.newclass.utils;

import com.velrono.data.server.entity.Category;
import com.zaltenex.newclass.storage.StorageManager;
import com.yy.android.educommon.log.Logger;

/** Helpers around the exam categories and study-plan tasks kept on the device. */
public class PrivateSchoolTaskUtil {

    /** The name of the exam category with this id from the local category table, or "" if unknown. */
    public static String getCategoryName(int categoryId) {
        try {
            Category category = StorageManager.getInstance().getCategoryStorage().getCategory(categoryId);
            if (category != null && category.name != null) {
                return category.name;
            }
        } catch (Exception e) {
            Logger.e("PrivateSchoolTaskUtil", "getCategoryName", e);
        }
        return "";
    }

    /**
     * The task stored in a downloaded task row: its JSON column, with the row's id, classes, times,
     * finish state and category over it, and the row itself attached. A row with no JSON gives a task
     * of the column values only.
     */
    public static com.velrono.data.server.entity.PrivateSchoolTask toSchoolTask(com.velrono.data.db.entity.DBDetailTask dbDetailTask) {
        com.velrono.data.server.entity.PrivateSchoolTask task = null;
        if (dbDetailTask.getDTaskJson() != null) {
            task = new com.google.gson.Gson().fromJson(dbDetailTask.getDTaskJson(), com.velrono.data.server.entity.PrivateSchoolTask.class);
        }
        if (task == null) {
            task = new com.velrono.data.server.entity.PrivateSchoolTask();
        }
        task.categoryId = dbDetailTask.getSafeDCategoryId();
        task.id = dbDetailTask.getDTaskId().intValue();
        task.classes = dbDetailTask.getDClasses();
        // rows saved from a phase's unit tasks (saveSchoolTask) have no times
        task.startTime = dbDetailTask.getDStartTime() != null ? dbDetailTask.getDStartTime() : 0L;
        task.endTime = dbDetailTask.getDEndTime() != null ? dbDetailTask.getDEndTime() : 0L;
        task.status = dbDetailTask.getDFinishState();
        task.dbDetailTask = dbDetailTask;
        return task;
    }
    /**
     * Stores a unit task of a phase in the task table (keeping the download id of an existing row)
     * and returns it as a PrivateSchoolTask with that row attached.
     */
    public static com.velrono.data.server.entity.PrivateSchoolTask saveSchoolTask(com.velrono.data.server.entity.CheckPointPhaseUnitList.PhaseUnitTask unitTask, int phaseId, int unitId) {
        com.velrono.data.server.entity.PrivateSchoolTask task = new com.velrono.data.server.entity.PrivateSchoolTask();
        task.id = unitTask.task_id;
        task.type = unitTask.type;
        task.title = unitTask.title;
        task.remark = unitTask.remark;
        task.status = unitTask.status;
        task.sort = unitTask.sort;
        task.phaseId = phaseId;
        task.mTaskDetail = new com.velrono.data.server.entity.PrivateSchoolTask.TaskDetail();
        task.mTaskDetail.lessonId = unitTask.lesson_id;
        task.mTaskDetail.pak_url = unitTask.pak_url;
        com.velrono.data.db.entity.DBDetailTaskDao dao = com.velrono.data.db.DatabaseManager.getInstance().getDetailTaskDao();
        com.velrono.data.db.entity.DBDetailTask dbTask = dao.load((long) unitTask.task_id);
        if (dbTask == null) {
            dbTask = new com.velrono.data.db.entity.DBDetailTask((long) unitTask.task_id);
        }
        dbTask.setDPhaseId(phaseId);
        dbTask.setDUnitId(unitId);
        dbTask.setDFinishState(unitTask.status);
        dbTask.setDTaskJson(new com.google.gson.Gson().toJson(task));
        dao.insertOrReplace(dbTask);
        task.dbDetailTask = dbTask;
        return task;
    }
}
