/*
 * Collects one study entry per saved topic and uploads them together. Each save call stamps the
 * topic's start and end times, builds an entry from the homework and that topic, and appends it to
 * the list. submitQuestionStudyLog then puts the whole list on the given log object, serializes it
 * with Gson and sends it with the user's passport.
 */
package com.zaltenex.newclass.studycenter.homework;

import com.velrono.data.DataManager;
import com.velrono.data.server.cspro.entity.CSProQuestionStudyLog;
import com.velrono.data.server.entity.Homework;
import com.zaltenex.newclass.utils.UserUtils;
import com.google.gson.Gson;
import com.lorlanex.android.platform.server.BaseRes;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * 刷题记录上报器
 */
public class QuestionStudyLogRecorder implements IQuestionStudyLogOperator {

    private List<CSProQuestionStudyLog.QuestionStudyLog> logs = new ArrayList<>();
    /**
     * Taken when the recorder is created, so it serves as the start time of the question saved by
     * saveNormalStudyLog.
     */
    private long startTimeMillis = System.currentTimeMillis();
    /**
     * Built without a locale or time zone, so times are formatted using the device defaults.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Override
    public void saveNormalStudyLog(Homework homework) {
        //记录结束 开始时间
        Homework.Topic topic = homework.topicList.get(0);
        // Only topic 0 is recorded, timed from the recorder's creation until now.
        topic.startTime = startTimeMillis;
        topic.endTime = System.currentTimeMillis();

        logs.addAll(buildStudyLog(homework, 0));
    }

    @Override
    public void saveCaseQuestionStudyLog(Homework homework, int topicPosition, long startTime, long endTime) {
        // List.get throws if topicPosition is outside topicList; the times come from the caller.
        Homework.Topic topic = homework.topicList.get(topicPosition);
        topic.startTime = startTime;
        topic.endTime = endTime;

        logs.addAll(buildStudyLog(homework, topicPosition));
    }

    private List<CSProQuestionStudyLog.QuestionStudyLog> buildStudyLog(Homework homework, int filterTopicIndex) {
        Homework.Topic topic = homework.topicList.get(filterTopicIndex);

        List<CSProQuestionStudyLog.QuestionStudyLog> logs = new ArrayList<>();

        CSProQuestionStudyLog.QuestionStudyLog studyLog = new CSProQuestionStudyLog.QuestionStudyLog();
        // The entry pairs the homework id as qid with the topic id; the answer is left unset when
        // the topic has no user answer.
        studyLog.setQid(homework.id);
        studyLog.setTopicId(topic.id);

        if (topic != null && topic.userAnswer != null) {
            studyLog.setAnswer(topic.userAnswer.answer);
        }

        studyLog.setStartTime(timeFormat.format(topic.startTime));
        studyLog.setEndTime(timeFormat.format(topic.endTime));

        logs.add(studyLog);
        return logs;
    }


    @Override
    public void submitQuestionStudyLog(CSProQuestionStudyLog log) {
        if (log == null) {
            return;
        }

        // Attaches the list itself, which holds every entry saved since the recorder was created.
        log.setLogs(this.logs);

        DataManager dataManager = DataManager.getInstance();
        Gson gson = new Gson();
        String json = gson.toJson(log);


        // Nothing here reacts to the outcome of the upload: neither a response nor an error
        // changes any state.
        dataManager.getCSProApi().uploadQuestionStudyLog(json, UserUtils.getPassport())
                .subscribeOn(Schedulers.newThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseRes>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(BaseRes baseRes) {
                        handleUploadResult(baseRes);
                    }

                    private void handleUploadResult(BaseRes baseRes) {
                    }
                });
    }
}
