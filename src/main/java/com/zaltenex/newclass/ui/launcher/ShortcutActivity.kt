/*
 * Handles launcher shortcut intents without a layout of its own. Each known action starts another
 * screen and then finishes, and any other action finishes at once. The resume action asks the
 * server for the user's last played video and compares it with the local play record. It then
 * builds a bean that describes the lesson from local course data, through buildBeanFromLog or
 * buildBeanFromRecord. A live bean opens the live course detail and any other bean opens the
 * recorded course detail; the activity finishes whether a bean was found, none was found or the
 * request failed.
 */
package com.zaltenex.newclass.ui.launcher

import android.app.Activity
import android.os.Bundle
import com.velrono.data.DataManager
import com.velrono.data.db.DatabaseManager
import com.velrono.data.db.entity.DBUserGoods
import com.velrono.data.db.entity.DBUserGoodsDao
import com.velrono.data.server.entity.Course
import com.velrono.data.server.entity.LastUserGoodsVideoLog
import com.velrono.data.server.entity.PlayRecord
import com.velrono.data.server.entity.ShowLastUserGoodsVideoLogBean
import com.zaltenex.newclass.download.AlreadyDownloadActivity
import com.zaltenex.newclass.faq.FaqGroupListActivity
import com.zaltenex.newclass.storage.StorageManager
import com.zaltenex.newclass.studycenter.coursedetail.CourseLiveDetailActivity
import com.zaltenex.newclass.studycenter.coursedetail.CourseRecordDetailActivity
import com.zaltenex.newclass.utils.UserHelper
import com.yy.android.educommon.log.Logger
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * 桌面快捷方式入口：继续播放、答疑、离线缓存
 */
class ShortcutActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Matches the intent action exactly. The resume case does not finish here, because finish
        // is called when its request completes.
        when (intent.action) {
            "com.zaltenex.newclass.action.GOONPlAY" -> {
                resumeLastPlay()
            }
            "com.zaltenex.newclass.action.VIEW_FAQ" -> {
                FaqGroupListActivity.start(applicationContext)
                finish()
            }
            "com.zaltenex.newclass.action.VIEW_OFFLINE" -> {
                AlreadyDownloadActivity.navigate(applicationContext)
                finish()
            }
            else -> {
                finish()
            }
        }
    }

    private fun resumeLastPlay() {
        // Example of the merge: if the server call succeeded with startTime 900 and the local
        // record has watch time 1000, the local record is tried first and the server log only if
        // that gives null. With watch time 800 the order flips. If the call failed, only the local
        // record is tried, and with no local record the bean stays null.
        DataManager.getInstance().serverApi.getUserLastGoodsPlayVideoLog(UserHelper.getAuthorization())
                .flatMap { lastUserGoodsVideoLogRes ->
                    var bean: ShowLastUserGoodsVideoLogBean? = null

                    val storageManager: StorageManager = StorageManager.getInstance()
                    // The local record is looked up by the user id converted to a string.
                    val dbPlayRecord: PlayRecord? = storageManager.getPlayRecordStorage().queryRecord(UserHelper.getUserId().toString())
                    // 本地播放记录的观看时间晚于服务器记录的开始时间，则优先使用本地记录，否则优先使用服务器返回的记录
                    if (lastUserGoodsVideoLogRes.isSuccessful) {
                        if (dbPlayRecord != null) {
                            if (dbPlayRecord.getWatchTime() > lastUserGoodsVideoLogRes.data.startTime) {
                                // 使用本地的数据
                                bean = buildBeanFromRecord(dbPlayRecord)
                                if (bean == null) {
                                    // 采用网络的数据
                                    bean = buildBeanFromLog(lastUserGoodsVideoLogRes.data)
                                }
                            } else {
                                // 使用网络的数据
                                bean = buildBeanFromLog(lastUserGoodsVideoLogRes.data)
                                if (bean == null) {
                                    // 采用本地的数据
                                    bean = buildBeanFromRecord(dbPlayRecord)
                                }
                            }
                        } else {
                            // 使用网络的数据
                            bean = buildBeanFromLog(lastUserGoodsVideoLogRes.data)
                        }
                    } else {
                        if (dbPlayRecord != null) {
                            // 采用本地的数据
                            bean = buildBeanFromRecord(dbPlayRecord)
                        }
                    }
                    // A null bean is emitted as is, and subscribe treats it as nothing to open.
                    return@flatMap Observable.just(bean)
                }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ bean ->
                    if (bean != null) {
                        // isCourseLive chooses the screen: a live bean passes liveProductId, and a
                        // recorded one passes courseId.
                        if (bean.isCourseLive) {
                            CourseLiveDetailActivity.startAtPlayLesson(this, bean.liveProductId, bean.category, bean.goodsId, bean.courseName, bean.secondCategory, bean.lessonId)
                        } else {
                            CourseRecordDetailActivity.startWithPlayLesson(this, bean.courseId, bean.category, bean.goodsId, bean.courseName, bean.secondCategory, bean.lessonId)
                        }
                    }
                    // Runs whether or not a bean was found, so the activity closes after starting
                    // a detail screen or after finding nothing.
                    finish()
                }) { throwable ->
                    Logger.log(this, throwable)
                    // Any error from the request or from the lookups in flatMap is only logged
                    // before closing.
                    finish()
                }
    }

    /**
     * Returns null when the logged course is not in local course storage for this user, which lets
     * the caller fall back to the other source. Goods and lesson fields come from the server log
     * and course fields from storage. A course of type 1 counts as live, and its course_id also
     * serves as the live product id.
     */
    private fun buildBeanFromLog(lastUserGoodsVideoLog: LastUserGoodsVideoLog): ShowLastUserGoodsVideoLogBean? {
        val storageManager: StorageManager = StorageManager.getInstance()
        val dbCourse: Course? = storageManager.getCourseStorage().getCourse(lastUserGoodsVideoLog.courseId, UserHelper.getUserId())
        var bean: ShowLastUserGoodsVideoLogBean? = null
        if (dbCourse != null) {
            bean = ShowLastUserGoodsVideoLogBean()
            bean.goodsId = lastUserGoodsVideoLog.goodsId
            bean.goodsName = lastUserGoodsVideoLog.goodsName
            bean.courseId = dbCourse.course_id
            bean.courseName = dbCourse.name
            bean.lessonId = lastUserGoodsVideoLog.lessonId
            bean.lessonName = lastUserGoodsVideoLog.lessonName
            bean.category = dbCourse.category_id
            bean.secondCategory = dbCourse.second_category
            bean.isCourseLive = dbCourse.type == 1
            bean.liveProductId = dbCourse.course_id
        }
        return bean
    }

    private fun buildBeanFromRecord(dbPlayRecord: PlayRecord): ShowLastUserGoodsVideoLogBean? {
        val databaseManager: DatabaseManager = DatabaseManager.getInstance()
        // At least one stored goods row must exist for this user and the record's goods id;
        // goodsName is taken from the first row.
        val dbUserGoodsList: MutableList<DBUserGoods>? = databaseManager.getUserGoodsDao().queryBuilder()
                .where(DBUserGoodsDao.Properties.UserId.eq(UserHelper.getUserId()),
                        DBUserGoodsDao.Properties.GoodsId.eq(dbPlayRecord.goodsId))
                .list()
        var bean: ShowLastUserGoodsVideoLogBean? = null
        if (dbUserGoodsList != null && dbUserGoodsList.size > 0) {
            val storageManager: StorageManager = StorageManager.getInstance()
            // The course is found through the record's cid, and without it the result is null.
            val dbCourse: Course? = storageManager.getCourseStorage().getCourse(dbPlayRecord.getCid(), UserHelper.getUserId())
            if (dbCourse != null) {
                bean = ShowLastUserGoodsVideoLogBean();
                bean.goodsId = dbPlayRecord.getGoodsId()
                bean.goodsName = dbUserGoodsList.get(0).getGoodsName()
                bean.courseId = dbCourse.course_id
                bean.courseName = dbCourse.name
                bean.lessonId = dbPlayRecord.getLid()
                bean.lessonName = dbPlayRecord.getName()
                bean.category = dbCourse.category_id
                bean.secondCategory = dbCourse.second_category
                // Liveness here follows the record's watch type rather than the course type used
                // in buildBeanFromLog, and liveProductId is filled only for live records.
                bean.isCourseLive = dbPlayRecord.getWatchType() == 1
                if (bean.isCourseLive) {
                    bean.liveProductId = dbPlayRecord.getLiveProductId()
                }
            }
        }
        return bean
    }
}
