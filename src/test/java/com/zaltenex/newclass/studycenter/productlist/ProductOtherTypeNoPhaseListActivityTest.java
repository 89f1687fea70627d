/*
 * Opens the list screen for one product of another type with a canned product-info reply and
 * checks the list. On success the product name appears in the list, and a paper with is_finished 2
 * offers the analysis text. Tapping the unfinished paper starts the answering screen, and the
 * request must carry the product id. A bare server error must leave the loading status view
 * showing the no-information notice.
 */
package com.zaltenex.newclass.studycenter.productlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltenex.newclass.R;
import com.zaltenex.newclass.testing.ScreenText;
import com.zaltenex.newclass.studycenter.homework.activity.PaperQuestionAnswerActivity;
import com.zaltenex.newclass.testing.LocalServer;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.MockResponse;

/** J03: a product of another type (here e-papers) lists its items; an open paper starts answering. */
@RunWith(RobolectricTestRunner.class)
public class ProductOtherTypeNoPhaseListActivityTest {

    @Rule
    public final TestRule server = LocalServer.session(7, "pass-7");

    @Test
    public void papersOfTheProductShowAndOneOpens() {
        // Under productsInfo, type 2 holds its items in epaper, and the two papers differ only in
        // is_finished, 2 against 0.
        LocalServer.answer("/uc/task/getNewProductInfoById", "{\"status\":{\"code\":0},\"data\":{\"name\":\"历年真题\",\"productsInfo\":{\"type\":2,\"epaper\":["
                + "{\"id\":1,\"paper_id\":501,\"name\":\"2023年真题\",\"is_unlock\":1,\"is_finished\":2},"
                + "{\"id\":2,\"paper_id\":502,\"name\":\"2024年真题\",\"is_unlock\":1,\"is_finished\":0}]}}}");
        ProductOtherTypeNoPhaseListActivity activity = open(71);
        ScreenText.layout(activity);

        RecyclerView list = activity.findViewById(R.id.product_live_or_mokao_recycler_view);
        assertTrue(ScreenText.texts(list).contains("历年真题"));
        assertTrue(ScreenText.texts(ScreenText.row(list, "2023年真题")).contains("查看解析"));
        // The row of paper 502, with is_finished 0, is the one whose tap must start answering.
        ScreenText.row(list, "2024年真题").performClick();
        assertEquals(PaperQuestionAnswerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // open(71) passes 71 as the product id, which must come back as the id query parameter.
        assertEquals("71", LocalServer.last("/getNewProductInfoById").getRequestUrl().queryParameter("id"));
    }

    @Test
    public void failureWithNothingCachedShowsNoInformation() {
        // The reply is an HTTP 500 with no body.
        LocalServer.answer("/uc/task/getNewProductInfoById", new MockResponse().setResponseCode(500));
        ProductOtherTypeNoPhaseListActivity activity = open(72);
        ScreenText.layout(activity);

        assertTrue(ScreenText.texts(activity.findViewById(R.id.product_live_or_mokao_loading_status_view)).contains("当前产品无相关信息~"));
    }

    /**
     * Only the product id changes between the tests, and the other start arguments stay fixed.
     */
    private static ProductOtherTypeNoPhaseListActivity open(int productId) {
        return ScreenText.open(ProductOtherTypeNoPhaseListActivity.class, host -> ProductOtherTypeNoPhaseListActivity.start(host, productId, 2, 31, 9));
    }
}
