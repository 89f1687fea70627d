/*
 * Robolectric tests that start UploadService with the "command_upload_lesson_log" action while
 * LocalServer gives a canned answer to the batch-upload path. Each test first sets up that answer,
 * then seeds the logs to send: database rows for user 31, or download ids in CommonPreferences. It
 * then starts the service and idles the main looper. Finally it reads the recorded request body
 * and checks what is still stored. The server's status code decides the outcome: code 0 with both
 * ids removes both rows, 50001 keeps the ids listed in data, and 40001 puts the download ids back.
 */
package com.zaltenex.newclass.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.velrono.data.db.DatabaseManager;
import com.velrono.data.db.entity.DBUploadVideoLog;
import com.velrono.data.db.entity.DBUploadVideoLogDao;
import com.zaltenex.newclass.testing.LocalServer;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URLDecoder;

/** The study-log upload: the user's stored lesson logs go up in one batch and leave the database. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.zaltenex.newclass.HqApp", "com.umeng"})
public class UploadServiceTest {

    // User 31 is the id that the log helper writes and the queries filter on, and "pass-31" is the
    // token the first test expects to find in the body as zaltenex_token.
    @Rule
    public final TestRule server = LocalServer.session(31, "pass-31");

    @Test
    public void storedLessonLogsAreSentTogetherAndThenDeleted() throws Exception {
        LocalServer.answer("/mobile/v2/videolog/batch_upload", "{\"status\":{\"code\":0,\"msg\":\"ok\"},\"data\":[501,502]}");
        DBUploadVideoLogDao dao = DatabaseManager.getInstance().getUploadVideoLogDao();
        dao.insert(log(501));
        dao.insert(log(502));

        Intent upload = new Intent(RuntimeEnvironment.getApplication(), UploadService.class).setAction("command_upload_lesson_log");
        // startCommand(0, 1) delivers the intent to the service's start-command path with flags 0
        // and start id 1.
        Robolectric.buildService(UploadService.class, upload).create().startCommand(0, 1);
        // Runs the queued main-thread work so the request and any deletion are done before the
        // assertions read the server or the database.
        shadowOf(Looper.getMainLooper()).idle();

        // The clone is read, so the recorded buffer is not consumed. The body is URL-decoded so
        // the JSON fragments and the token pair can be matched as plain text.
        String body = URLDecoder.decode(LocalServer.last("/videolog/batch_upload").getBody().clone().readUtf8(), "UTF-8");
        assertTrue(body, body.contains("zaltenex_token=pass-31"));
        assertTrue(body, body.contains("\"lessonId\":501") && body.contains("\"lessonId\":502"));
        // With code 0 and data [501,502], both seeded rows are gone, so the query for user 31
        // finds none.
        assertEquals(0, dao.queryBuilder().where(DBUploadVideoLogDao.Properties.UpUserId.eq(31L)).list().size());
    }

    @Test
    public void lessonLogsTheServerRejectsInAPartialSuccessStay() {
        // A partial answer of 50001 with data [502] must delete 501 and keep 502, which gives
        // exactly one remaining row.
        LocalServer.answer("/mobile/v2/videolog/batch_upload", "{\"status\":{\"code\":50001,\"msg\":\"part\"},\"data\":[502]}");
        DBUploadVideoLogDao dao = DatabaseManager.getInstance().getUploadVideoLogDao();
        dao.insert(log(501));
        dao.insert(log(502));

        Intent upload = new Intent(RuntimeEnvironment.getApplication(), UploadService.class).setAction("command_upload_lesson_log");
        Robolectric.buildService(UploadService.class, upload).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();

        // The query is limited to user 31, the owner of the rows the helper wrote.
        java.util.List<DBUploadVideoLog> left = dao.queryBuilder().where(DBUploadVideoLogDao.Properties.UpUserId.eq(31L)).list();
        assertEquals(1, left.size());
        assertEquals(502, left.get(0).getUpLessonId().intValue());
    }

    @Test
    public void downloadLogsTheServerRefusesStayForTheNextUpload() throws Exception {
        LocalServer.answer("/mobile/v2/videolog/batch_upload", "{\"status\":{\"code\":40001,\"msg\":\"token expired\"},\"data\":null}");
        // No database rows are seeded here; the two download ids alone must still end up in the
        // batch as lessonId 601 and 602.
        com.zaltenex.newclass.storage.CommonPreferences.getInstance().appendDownloadId(601);
        com.zaltenex.newclass.storage.CommonPreferences.getInstance().appendDownloadId(602);

        Intent upload = new Intent(RuntimeEnvironment.getApplication(), UploadService.class).setAction("command_upload_lesson_log");
        Robolectric.buildService(UploadService.class, upload).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();

        String body = URLDecoder.decode(LocalServer.last("/videolog/batch_upload").getBody().clone().readUtf8(), "UTF-8");
        assertTrue(body, body.contains("\"lessonId\":601") && body.contains("\"lessonId\":602"));
        // Popping returns the ids that were put back after the 40001 refusal. A null result
        // becomes a null string, so the assertion fails with a message instead of a
        // NullPointerException.
        String[] kept = com.zaltenex.newclass.storage.CommonPreferences.getInstance().popDownloadIds();
        assertEquals("601,602", kept == null ? null : String.join(",", kept));
    }

    // Builds a row owned by user 31 whose stored JSON carries the lesson id that the body
    // assertions look for.
    private static DBUploadVideoLog log(int lessonId) {
        DBUploadVideoLog log = new DBUploadVideoLog();
        log.setUpUserId(31L);
        log.setUpLessonId(lessonId);
        // The start time is offset by the lesson id, so 501 gives 1700000000501 and the two rows
        // differ.
        log.setUpStartTime(1700000000000L + lessonId);
        log.setUpLoadJson("{\"lessonId\":" + lessonId + ",\"type\":1}");
        return log;
    }
}
