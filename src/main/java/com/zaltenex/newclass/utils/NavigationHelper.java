/*
 * Builds explicit intents that open the app's screens and its video player, copying the caller's
 * arguments into string-keyed extras. The screen launchers share one pattern: log and return on a
 * null source, start the target, then finish the source only when asked. The player launchers all
 * target VideoPlayerActivity and differ by the integer stored under "mode" and by which extras
 * they fill. The keys are plain string literals, so whatever reads them has to use identical
 * strings and matching types. Four of the player launchers clean the url the same way before
 * sending it.
 */
package com.zaltenex.newclass.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.velrono.data.server.entity.CheckPointLessonWeiKeTask;
import com.zaltenex.newclass.download.DownloadingActivity;
import com.zaltenex.newclass.ui.about.MineAboutActivity;
import com.zaltenex.newclass.ui.feedback.FeedBackActivity;
import com.zaltenex.newclass.ui.help.UseHelpActivity;
import com.zaltenex.newclass.ui.home.HomeActivity;
import com.zaltenex.newclass.ui.setup.SetupActivity;
import com.zaltenex.newclass.videov1.VideoPlayerActivity;
import com.zaltenex.newclass.videov1.model.PlaylistItem;
import com.yy.android.educommon.log.Logger;
import com.yy.android.educommon.utils.SizeConverter;

import java.io.File;
import java.util.ArrayList;

/**
 * Startup pages for specific purposes.
 */
@Deprecated
public class NavigationHelper {

    /**
     * Start home activity.
     *
     * @param srcActivity   Source activity.
     * @param isFinishSelf Whether to close the source activity
     */
    public static void startHomeActivity(Activity srcActivity, boolean isFinishSelf) {
        // A null source only logs a warning and returns, so nothing is started and no exception
        // reaches the caller.
        if (srcActivity == null) {
            Logger.warn("", "Activity is null!");
            return;
        }

        Intent intent = new Intent(srcActivity, HomeActivity.class);
        // The launch bundle is carried over from the intent that started the source, so data
        // handed in at launch reaches the home screen; when it is absent the home intent gets no
        // such extra.
        Bundle launchBundle = srcActivity.getIntent().getBundleExtra(
                "hqqt.intent.extra.LAUNCH_BUNDLE");
        if (launchBundle != null) {
            intent.putExtra("hqqt.intent.extra.LAUNCH_BUNDLE", launchBundle);
        }
        srcActivity.startActivity(intent);
        // The source is finished only after the start request has been issued, and only when
        // isFinishSelf is true.
        if (isFinishSelf) {
            srcActivity.finish();
        }
    }

    /**
     * Start setup activity.
     *
     * @param srcActivity   Source activity.
     * @param isFinishSelf Whether to close the source activity
     */
    public static void startSetupActivity(final Activity srcActivity,
                                          boolean isFinishSelf) {
        if (srcActivity == null) {
            Logger.warn("", "Activity is null!");
            return;
        }

        // A bare explicit intent: the setup screen receives nothing from the source activity.
        srcActivity.startActivity(new Intent(srcActivity, SetupActivity.class));
        if (isFinishSelf) {
            srcActivity.finish();
        }
    }

    /**
     * Start downloading activity.
     *
     * @param srcActivity   Source activity.
     * @param isFinishSelf Whether to close the source activity
     */
    public static void startDownloadingActivity(Activity srcActivity,
                                                boolean isFinishSelf) {
        if (srcActivity == null) {
            Logger.warn("", "Activity is null!");
            return;
        }

        srcActivity.startActivity(new Intent(srcActivity, DownloadingActivity.class));
        if (isFinishSelf) {
            srcActivity.finish();
        }
    }

    /**
     * Start MineAboutActivity
     *
     * @param srcActivity   Source activity.
     * @param isFinishSelf Whether to close the source activity
     */
    public static void startAboutActivity(Activity srcActivity,
                                          boolean isFinishSelf) {
        if (srcActivity == null) {
            Logger.warn("", "Activity is null!");
            return;
        }

        srcActivity.startActivity(new Intent(srcActivity, MineAboutActivity.class));
        if (isFinishSelf) {
            srcActivity.finish();
        }
    }

    /**
     * Start UseHelpActivity
     *
     * @param srcActivity  Source activity.
     * @param isFinishSelf Whether to close the source activity
     */
    public static void startUseHelpActivity(Activity srcActivity,
                                            boolean isFinishSelf, int type) {
        if (srcActivity == null) {
            Logger.warn("", "Activity is null!");
            return;
        }

        Intent intent = new Intent(srcActivity, UseHelpActivity.class);
        // The type travels as an int under "type", so it has to be read back with an int getter;
        // this parameter is not in the javadoc.
        intent.putExtra("type", type);
        srcActivity.startActivity(intent);
        if (isFinishSelf) {
            srcActivity.finish();
        }
    }

    /**
     * Start FeedBackActivity
     *
     * @param srcActivity  Source activity.
     * @param isFinishSelf Whether to close the source activity
     */
    public static void startFeedBackActivity(Activity srcActivity,
                                             boolean isFinishSelf) {
        if (srcActivity == null) {
            Logger.warn("", "Activity is null!");
            return;
        }

        srcActivity.startActivity(new Intent(srcActivity, FeedBackActivity.class));
        if (isFinishSelf) {
            srcActivity.finish();
        }
    }

    /**
     * Start the video player with a url.
     *
     * @param srcActivity   Source activity.
     * @param isFinishSelf Whether to close the source activity
     */
    public static void startVideoPlayerWithUrl(Activity srcActivity, boolean isFinishSelf,
                                               String url, String name, int lid, int cid, long position, String class_name, String category_name, boolean supportDownload) {
        if (srcActivity == null) {
            Logger.warn("", "Activity is null!");
            return;
        }

        // After its own null check this delegates with 0 for both the goods id and the category
        // id, so callers without goods context still get the same url handling.
        startVideoPlayerWithUrlAndGoods(srcActivity, isFinishSelf, url, name, lid, cid, position, class_name, category_name, supportDownload,0, 0);

    }

    /**
     * Cleans the url, then starts the player in mode 1 with lesson, position, naming, goods and
     * download extras.
     */
    public static void startVideoPlayerWithUrlAndGoods(Activity srcActivity, boolean isFinishSelf,
                                               String url, String name, int lid, int cid, long position, String class_name, String category_name, boolean supportDownload,
                                                       int extra_goods_id,
                                                       int extra_category_id ) {

        String targetUrl;
        // Stays empty unless the url is a local file; it becomes null only when a local path has
        // no parent directory, as File.getParent gives for a bare name like a.mp4.
        String extra_file_cache_dir = "";
        // check url valid
        if (TextUtils.isEmpty(url)) {
            targetUrl = null;
        } else {
            Logger.info("", "Play url: %s ", url);
            if (SizeConverter.isLocalFile(url)) {
                File file = new File(url);
                extra_file_cache_dir = file.getParent();
                targetUrl = "file://" + url;
            } else if (!url.startsWith("http")) {
                targetUrl = null;
            } else {
                targetUrl = url;
            }
        }

        Intent intent = new Intent(srcActivity, VideoPlayerActivity.class);
        // targetUrl may be null here; the extra is still written, so the player sees the key
        // present with a null value rather than missing.
        intent.putExtra("url", targetUrl);
        intent.putExtra("name", name);
        // Mode 1 is used by this launcher only; the other launchers in this class use 2 to 6.
        intent.putExtra("mode", 1);
        intent.putExtra("lid", lid);
        intent.putExtra("cid", cid);
        // position is a long, so it has to be read with a long getter; a typed getter of another
        // type returns its default instead.
        intent.putExtra("position", position);
        intent.putExtra("class_name", class_name);
        intent.putExtra("category_name", category_name);
        intent.putExtra("extra_goods_id", extra_goods_id);
        intent.putExtra("extra_category_id", extra_category_id);
        intent.putExtra("extra_support_download", supportDownload);
        intent.putExtra("cache_file_dir", extra_file_cache_dir);

        srcActivity.startActivity(intent);
        if (isFinishSelf) {
            srcActivity.finish();
        }
    }

    /**
     * Accepts any Context and passes the url exactly as given, without the cleaning done by the
     * url launchers.
     */
    public static void startVideoPlayerFromContext(Context context,
                                                   String url, String name, int lid, int cid, long position) {
        if (context == null) {
            Logger.warn("", "Activity is null!");
            return;
        }

        Intent intent = new Intent(context, VideoPlayerActivity.class);
        // The platform requires NEW_TASK when an activity is started from a non-activity Context;
        // setFlags replaces every existing flag, so this is the only one on the intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", url);
        intent.putExtra("name", name);
        intent.putExtra("mode", 2);
        intent.putExtra("lid", lid);
        intent.putExtra("cid", cid);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    /**
     * Same mode 2 launch with the raw url as startVideoPlayerFromContext, plus an uploadSourceType
     * folded down to 0 or 1.
     */
    public static void startVideoPlayerWithUploadSource(Context context, String url, String name, int lid, int cid, long position, int uploadSourceType) {
        if (context == null) {
            Logger.warn("", "Activity is null!");
            return;
        }

        Intent intent = new Intent(context, VideoPlayerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", url);
        intent.putExtra("name", name);
        intent.putExtra("mode", 2);
        intent.putExtra("lid", lid);
        intent.putExtra("cid", cid);
        intent.putExtra("position", position);
        // Inputs 2, 3, 4 and 6 give 1; every other value, including 0, 1, 5 and negatives, matches
        // no case and keeps 0. Example: 5 gives 0, 6 gives 1.
        int finalSourceType = 0;
        switch (uploadSourceType){
            case 2: case 3: case 4:
                finalSourceType = 1;
                break;
            case 6:
                finalSourceType = 1;
                break;
        }
        intent.putExtra("uploadSourceType", finalSourceType);
        context.startActivity(intent);
    }

    /**
     * Starts mode 4 from task and checkpoint ids alone, with no url; the checkpoint lesson and
     * checkpoint ids reuse the "lid" and "cid" keys of the url launchers.
     */
    public static void startTaskVideoPlayer(final Activity srcActivity,
                                            String taskName, int taskId, int taskType, int checkpointLessonId, int checkPointId) {
        Intent intent = new Intent(srcActivity, VideoPlayerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("taskId", taskId);
        intent.putExtra("taskType", taskType);
        intent.putExtra("mode", 4);
        intent.putExtra("lid", checkpointLessonId);
        intent.putExtra("cid", checkPointId);
        intent.putExtra("name", taskName);
        srcActivity.startActivity(intent);
    }

    /**
     * Mode 5 launch carrying optional lesson info and a playlist, with no url.
     */
    public static void startWeikePlayer(final Activity srcActivity,
                                        String taskName, int taskId, int taskType, int checkpointLessonId,
                                        int checkPointId, CheckPointLessonWeiKeTask weikeInfo, ArrayList<PlaylistItem> playList) {
        Intent intent = new Intent(srcActivity, VideoPlayerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("taskId", taskId);
        intent.putExtra("taskType", taskType);
        intent.putExtra("mode", 5);
        intent.putExtra("lid", checkpointLessonId);
        intent.putExtra("cid", checkPointId);

        // Each optional extra is added only when non-null, so for a null argument the key is
        // absent and hasExtra reports false.
        if (weikeInfo != null)
            intent.putExtra("weikeInfo", weikeInfo);

        // ArrayList matches the Serializable overload of putExtra, so the list and its
        // PlaylistItem elements travel serialized and come back through getSerializableExtra.
        if (playList != null)
            intent.putExtra("playList", playList);
        intent.putExtra("name", taskName);
        srcActivity.startActivity(intent);
    }

    /**
     * Same extras as startWeikePlayer plus the cleaned url and cache_file_dir, still under mode 5.
     */
    public static void startWeikePlayerWithUrl(final Activity srcActivity,
                                               String taskName, String url, int taskId, int taskType, int checkpointLessonId,
                                               int checkPointId, CheckPointLessonWeiKeTask weikeInfo, ArrayList<PlaylistItem> playList) {
        Intent intent = new Intent(srcActivity, VideoPlayerActivity.class);
        String targetUrl;
        String extra_file_cache_dir = "";
        // check url valid
        if (TextUtils.isEmpty(url)) {
            targetUrl = null;
        } else {
            Logger.info("", "Play url: %s ", url);
            if (SizeConverter.isLocalFile(url)) {
                File file = new File(url);
                extra_file_cache_dir = file.getParent();
                targetUrl = "file://" + url;
            } else if (!url.startsWith("http")) {
                targetUrl = null;
            } else {
                targetUrl = url;
            }
        }

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("taskId", taskId);
        intent.putExtra("taskType", taskType);
        intent.putExtra("mode", 5);
        intent.putExtra("lid", checkpointLessonId);
        intent.putExtra("cid", checkPointId);
        intent.putExtra("url", targetUrl);

        if (weikeInfo != null)
            intent.putExtra("weikeInfo", weikeInfo);

        if (playList != null)
            intent.putExtra("playList", playList);

        intent.putExtra("name", taskName);

        intent.putExtra("cache_file_dir", extra_file_cache_dir);
        srcActivity.startActivity(intent);
    }

    /**
     * Mode 4 like startTaskVideoPlayer, but sends a cleaned url and cache_file_dir instead of a
     * name.
     */
    public static void startTaskPlayerWithUrl(Activity srcActivity,
                                              String url, int taskId, int taskType, int checkpointLessonId,
                                              int checkPointId) {
        Intent intent = new Intent(srcActivity, VideoPlayerActivity.class);
        String targetUrl;
        String extra_file_cache_dir = "";
        // check url valid
        if (TextUtils.isEmpty(url)) {
            targetUrl = null;
        } else {
            Logger.info("", "Play url: %s ", url);
            if (SizeConverter.isLocalFile(url)) {
                File file = new File(url);
                extra_file_cache_dir = file.getParent();
                targetUrl = "file://" + url;
            } else if (!url.startsWith("http")) {
                targetUrl = null;
            } else {
                targetUrl = url;
            }
        }

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("taskId", taskId);
        intent.putExtra("taskType", taskType);
        intent.putExtra("mode", 4);
        intent.putExtra("lid", checkpointLessonId);
        intent.putExtra("cid", checkPointId);
        intent.putExtra("url", targetUrl);

        intent.putExtra("cache_file_dir", extra_file_cache_dir);
        srcActivity.startActivity(intent);
    }

    /**
     * Same url handling as startTaskPlayerWithUrl, but uses mode 6 and adds videoName under
     * "name".
     */
    public static void startTaskPlayerWithUrlAndName(Activity srcActivity,
                                                     String url, int taskId, int taskType, int checkpointLessonId,
                                                     int checkPointId, String videoName) {
        Intent intent = new Intent(srcActivity, VideoPlayerActivity.class);
        String targetUrl;
        String extra_file_cache_dir = "";
        // check url valid
        if (TextUtils.isEmpty(url)) {
            targetUrl = null;
        } else {
            Logger.info("", "Play url: %s ", url);
            if (SizeConverter.isLocalFile(url)) {
                File file = new File(url);
                extra_file_cache_dir = file.getParent();
                targetUrl = "file://" + url;
            } else if (!url.startsWith("http")) {
                targetUrl = null;
            } else {
                targetUrl = url;
            }
        }

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("taskId", taskId);
        intent.putExtra("taskType", taskType);
        intent.putExtra("mode", 6);
        intent.putExtra("lid", checkpointLessonId);
        intent.putExtra("cid", checkPointId);
        intent.putExtra("url", targetUrl);
        intent.putExtra("name", videoName);

        intent.putExtra("cache_file_dir", extra_file_cache_dir);
        srcActivity.startActivity(intent);
    }

    /**
     * Mode 3 launch that adds knowledgeId; no url, name or playlist is sent.
     */
    public static void startKnowledgePlayer(final Activity srcActivity,
                                            int taskId, int taskType, int knowledgeId, int checkpointLessonId,
                                            int checkPointId) {
        Intent intent = new Intent(srcActivity, VideoPlayerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("taskId", taskId);
        intent.putExtra("taskType", taskType);
        intent.putExtra("mode", 3);
        intent.putExtra("lid", checkpointLessonId);
        intent.putExtra("knowledgeId", knowledgeId);
        intent.putExtra("cid", checkPointId);
        srcActivity.startActivity(intent);
    }

    /**
     * Mode 3 like startKnowledgePlayer, adding a name, lesson info and a playlist.
     */
    public static void startKnowledgePlayerWithList(final Activity srcActivity,
                                                    int taskId, int taskType, int knowledgeId, int checkpointLessonId,
                                                    int checkPointId, String videoName, CheckPointLessonWeiKeTask weikeInfo, ArrayList<PlaylistItem> playList) {
        Intent intent = new Intent(srcActivity, VideoPlayerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("taskId", taskId);
        intent.putExtra("taskType", taskType);
        intent.putExtra("mode", 3);
        intent.putExtra("lid", checkpointLessonId);
        intent.putExtra("knowledgeId", knowledgeId);
        intent.putExtra("cid", checkPointId);
        intent.putExtra("name", videoName);
        // weikeInfo is stored as given, so a null argument leaves the key present with a null
        // value, while playList below is added only when non-null.
        intent.putExtra("weikeInfo", weikeInfo);
        if (playList != null)
            intent.putExtra("playList", playList);
        srcActivity.startActivity(intent);
    }
}
