/*
 * Checks how CourseVideo picks its playable url from the definition saved in CommonPreferences: a
 * chosen definition the video holds is played, and a chosen one it lacks falls back to another
 * definition it holds.
 */
package com.zaltenex.newclass.video;

import static org.junit.Assert.assertEquals;

import com.zaltenex.newclass.base.BaseApplication;
import com.zaltenex.newclass.storage.CommonPreferences;
import com.zaltenex.newclass.video.definition.Definition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The url a course video plays: the definition the user chose, else the best one it has. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CourseVideoDefinitionTest.TestApp.class)
public class CourseVideoDefinitionTest {

    /** The app's preferences are reached through BaseApplication. */
    public static class TestApp extends BaseApplication {
    }

    @Test
    public void playsTheDefinitionTheUserChose() {
        // The choice is read from the preferences, so it is set before video() builds the list; 3
        // matches the sd entry.
        CommonPreferences.getInstance().setVideoDefinition(3);

        assertEquals("http://v/sd.mp4", video().getPlayableUrl());
    }

    @Test
    public void fallsBackToTheHighestDefinitionWhenTheChosenOneIsMissing() {
        // 2 matches neither entry, so the test expects the hd url, number 1, which it treats as
        // the highest definition.
        CommonPreferences.getInstance().setVideoDefinition(2);

        assertEquals("http://v/hd.mp4", video().getPlayableUrl());
    }

    private static CourseVideo video() {
        CourseVideo video = new CourseVideo();
        video.addDefinition(new Definition(3, "http://v/sd.mp4"));
        video.addDefinition(new Definition(1, "http://v/hd.mp4"));
        return video;
    }
}
