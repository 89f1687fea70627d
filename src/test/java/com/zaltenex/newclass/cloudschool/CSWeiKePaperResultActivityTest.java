/*
 * Robolectric test of the paper result screen: it is started with 2 right and 1 wrong and must
 * show those counts. Its analysis button must broadcast a request for the analysis and close the
 * screen.
 */
package com.zaltenex.newclass.cloudschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.zaltenex.newclass.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** U31: the right and wrong counts after a paper; the analysis button hands over and closes. */
@RunWith(RobolectricTestRunner.class)
public class CSWeiKePaperResultActivityTest {

    @Test
    public void theCountsAreShownAndTheAnalysisButtonAsksForTheAnalysis() {
        Activity host = Screens.host();
        CSWeiKePaperResultActivity.start(host, 2, 1);
        CSWeiKePaperResultActivity activity = Screens.open(host, CSWeiKePaperResultActivity.class);

        // The whole content reads, joined by "|", as the two counts passed to start followed by
        // the button label.
        assertEquals("答对：2|答错：1|查看解析", Screens.texts(activity.findViewById(android.R.id.content)));
        assertTrue(activity.findViewById(R.id.cs_weike_paper_result_show_analyse_view).getHeight() > 0);

        Screens.click(activity.getWindow().getDecorView(), "查看解析");
        // get(0) is the first broadcast sent in this test, which must carry the analysis action.
        assertEquals("action_case_show_weike_paper_analyse",
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
        assertTrue(activity.isFinishing());
    }
}
