package com.zaltenex.newclass.videov1.model;

import android.content.Context;
import android.content.Intent;

import com.velrono.data.models.LessonDetail;
import com.velrono.data.server.entity.Course;
import com.velrono.data.server.response.VideoTagRes;
import com.zaltenex.newclass.storage.CommonPreferences;
import com.zaltenex.newclass.storage.StorageManager;
import com.zaltenex.newclass.utils.StoragePathUtils;
import com.zaltenex.newclass.utils.UserUtils;

/**
 * What the legacy player is playing: the ids and names handed in by the NavigationHelper
 * launchers, the chosen definition, the download folder, the course it belongs to (resourceInfo,
 * resource 2 means a free trial) and the detail and tags loaded for the current lesson.
 */
public class PlayerInfo {
    public String videoUrl;
    public String title;
    public int lessonId;
    public int courseId;
    public long position;
    public String className;
    public String categoryName;
    public int taskId;
    /** The "taskType" extra; passed on as the task type of the quiz screens. */
    public int phaseId;
    /** The "knowledgeId" extra of the knowledge players. */
    public int classId;
    public int groupId;
    public long paragraphId;
    /** 1 HD, 2 MD, 3 SD. */
    public int definition;
    public String downloadPath;
    public String vlcCacheDir;
    public Course resourceInfo;
    public LessonDetail lessonDetail;
    public VideoTagRes.VideoTag videoTag;

    public void init(Intent intent, Context context) {
        videoUrl = intent.getStringExtra("url");
        title = intent.getStringExtra("name");
        lessonId = intent.getIntExtra("lid", 0);
        courseId = intent.getIntExtra("cid", 0);
        position = intent.getLongExtra("position", 0);
        className = intent.getStringExtra("class_name");
        categoryName = intent.getStringExtra("category_name");
        taskId = intent.getIntExtra("taskId", 0);
        phaseId = intent.getIntExtra("taskType", 0);
        classId = intent.getIntExtra("knowledgeId", 0);
        vlcCacheDir = intent.getStringExtra("cache_file_dir");
        definition = CommonPreferences.getInstance().getVideoDefinition();
        downloadPath = StoragePathUtils.getVideoDir(context);
        resourceInfo = StorageManager.getInstance().getCourseStorage().getCourse(courseId, UserUtils.getUserId());
    }
}
