/*
 * Records per-topic study timings for a homework and uploads the collected entries as one study
 * log.
 */
package com.zaltenex.newclass.studycenter.homework;

import com.velrono.data.server.cspro.entity.CSProQuestionStudyLog;
import com.velrono.data.server.entity.Homework;

public interface IQuestionStudyLogOperator {

    void saveNormalStudyLog(Homework homework);

    void saveCaseQuestionStudyLog(Homework homework, int topicPosition, long startTime, long endTime);

    void submitQuestionStudyLog(CSProQuestionStudyLog log);
}
