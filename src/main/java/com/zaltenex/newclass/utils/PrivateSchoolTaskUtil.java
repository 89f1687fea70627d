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
        task.startTime = dbDetailTask.getDStartTime();
        task.endTime = dbDetailTask.getDEndTime();
        task.status = dbDetailTask.getDFinishState();
        task.dbDetailTask = dbDetailTask;
        return task;
    }
    /**
     * Stores a unit task of a phase in the task table (keeping the download id of an existing row)
     * and returns it as a PrivateSchoolTask with that row attached. What the readers of the row read
     * comes from the phase and unit the cloud-school home stored: the class and category of the
     * phase, the second category above that category (the offline centre's key), the unit's times.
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
        com.velrono.data.db.DatabaseManager db = com.velrono.data.db.DatabaseManager.getInstance();
        java.util.List<com.velrono.data.db.entity.DBCSCategoryPhase> phases = db.getCSCategoryPhaseDao().queryBuilder()
                .where(com.velrono.data.db.entity.DBCSCategoryPhaseDao.Properties.PhaseId.eq(phaseId)).list();
        if (!phases.isEmpty() && phases.get(0).getCategoryId() != null) {
            task.classes = phases.get(0).getClassId();
            task.categoryId = phases.get(0).getCategoryId();
            Category category = StorageManager.getInstance().getCategoryStorage().getCategoryById(task.categoryId);
            task.secondCategory = category != null ? category.parent_id : 0;
        }
        java.util.List<com.velrono.data.db.entity.DBCSPhaseUnit> units = db.getCSPhaseUnitDao().queryBuilder()
                .where(com.velrono.data.db.entity.DBCSPhaseUnitDao.Properties.PhaseId.eq(phaseId),
                        com.velrono.data.db.entity.DBCSPhaseUnitDao.Properties.UnitId.eq(unitId)).list();
        if (!units.isEmpty()) {
            task.startTime = units.get(0).getStartTime() != null ? units.get(0).getStartTime() : 0L;
            task.endTime = units.get(0).getEndTime() != null ? units.get(0).getEndTime() : 0L;
        }
        com.velrono.data.db.entity.DBDetailTaskDao dao = db.getDetailTaskDao();
        com.velrono.data.db.entity.DBDetailTask dbTask = dao.load((long) unitTask.task_id);
        if (dbTask == null) {
            dbTask = new com.velrono.data.db.entity.DBDetailTask((long) unitTask.task_id);
        }
        dbTask.setDPhaseId(phaseId);
        dbTask.setDUnitId(unitId);
        dbTask.setDClasses(task.classes);
        dbTask.setDCaid(task.secondCategory);
        dbTask.setDCategoryId(task.categoryId);
        dbTask.setDStartTime(task.startTime);
        dbTask.setDEndTime(task.endTime);
        dbTask.setDFinishState(unitTask.status);
        dbTask.setDTaskJson(new com.google.gson.Gson().toJson(task));
        dao.insertOrReplace(dbTask);
        task.dbDetailTask = dbTask;
        return task;
    }
}
