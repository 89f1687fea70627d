/*
 * Robolectric tests of StudyGoodsDetailActivity, opened with a DBUserGoods passed as
 * "extra_user_goods" while LocalServer answers the category and bought-product calls. Subject rows
 * show category names, so each test first stores categories 31 and 32 by calling MyIntentService's
 * private updateCategory through reflection. The tests check several things: the header and
 * subject rows, the one-time guide popup on the first visit only, the fallback to stored category
 * rows when the product call fails, and the toast for a study plan with no cloud-school course.
 */
package com.zaltenex.newclass.studycenter.categorylist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.db.entity.DBUserGoods;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.service.MyIntentService;
import com.zaltenex.newclass.testing.ScreenText;
import com.zaltenex.newclass.studycenter.productlist.ProductGroupListActivity;
import com.zaltenex.newclass.testing.LocalServer;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

/** J01: a bought goods shows its header and one card per subject; a card opens the subject's products. */
@RunWith(RobolectricTestRunner.class)
public class StudyGoodsDetailActivityTest {

    /**
     * Signs in user 7 with "pass-7" through LocalServer for each test.
     */
    @Rule
    public final TestRule server = LocalServer.session(7, "pass-7");

    @Test
    public void goodsShowsItsSubjectsAndOpensOne() throws Exception {
        // The subjects' names are the categories the app stores at its start (MyIntentService.updateCategory).
        LocalServer.answer("/mobile/v2/categories/all_lists", "{\"status\":{\"code\":0},\"data\":["
                + "{\"id\":31,\"name\":\"会计实务\",\"parent_id\":3},{\"id\":32,\"name\":\"经济法\",\"parent_id\":3}]}");
        // getDeclaredMethod plus setAccessible reaches the non-public updateCategory, which is
        // invoked on a fully set-up service with false.
        Method updateCategory = MyIntentService.class.getDeclaredMethod("updateCategory", boolean.class);
        updateCategory.setAccessible(true);
        updateCategory.invoke(Robolectric.setupService(MyIntentService.class), false);
        // The goods has a course service, so the first visit shows the one-time guide to it.
        LocalServer.answer("/checkReStudyAndRefund", "{\"status\":{\"code\":0},\"data\":{\"serviceType\":1}}");
        // The answer ties category 31 to product 1 and category 32 to product 2, so one card is
        // expected for each subject; study_plan is 0.
        LocalServer.answer("/goods/listBuyProductByGid", "{\"status\":{\"code\":0},\"data\":{\"study_plan\":0,"
                + "\"categoryIds\":[{\"categoryId\":31,\"productIds\":[1]},{\"categoryId\":32,\"productIds\":[2]}]}}");
        DBUserGoods goods = new DBUserGoods();
        goods.setGoodsId(9);
        goods.setGoodsName("初级会计全科");
        goods.setStatus(1);
        // The end time is 30 days ahead, 30 × 86,400,000 = 2,592,000,000 ms, so the goods is still
        // valid.
        goods.setEndTime(System.currentTimeMillis() + 30L * 86400000L);
        goods.setBuyOrderId(5L);
        goods.setBuyType(1);
        goods.setSecondCategory(3);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudyGoodsDetailActivity.class);
        intent.putExtra("extra_user_goods", goods);

        // setup() drives the activity through create, start and resume before the list is read.
        StudyGoodsDetailActivity activity = Robolectric.buildActivity(StudyGoodsDetailActivity.class, intent).setup().get();
        ScreenText.layout(activity);

        RecyclerView list = activity.findViewById(R.id.study_goods_detail_recycler_view);
        // The goods name 初级会计全科 appears among the list's texts, as its header.
        assertTrue(ScreenText.texts(list).contains("初级会计全科"));
        // The most recent popup the application has shown is the guide that this first visit
        // opens.
        PopupWindow guide = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(guide != null && guide.isShowing());
        // The guide is closed before the rows are used, but the object is kept for the identity
        // check on the second visit.
        guide.dismiss();
        // Called without a click, this only requires that a row showing 经济法 is present.
        ScreenText.row(list, "经济法");
        ScreenText.row(list, "会计实务").performClick();
        // Clicking the 会计实务 card must have started ProductGroupListActivity.
        Intent next = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductGroupListActivity.class.getName(), next.getComponent().getClassName());
        // The product list request carries the goods id 9 as goodsId.
        assertEquals("9", LocalServer.last("/goods/listBuyProductByGid").getRequestUrl().queryParameter("goodsId"));

        // A later visit shows the subjects again, without the guide.
        activity = Robolectric.buildActivity(StudyGoodsDetailActivity.class, intent).setup().get();
        // The second activity is built from the same intent and laid out again before its list is
        // read.
        ScreenText.layout(activity);
        list = activity.findViewById(R.id.study_goods_detail_recycler_view);
        ScreenText.row(list, "经济法");
        ScreenText.row(list, "会计实务");
        // Reference equality with the first guide proves no new popup was shown on the later
        // visit.
        assertTrue(guide == org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void whenTheSubjectsCannotBeLoadedTheStoredOnesAreShown() throws Exception {
        LocalServer.answer("/mobile/v2/categories/all_lists", "{\"status\":{\"code\":0},\"data\":["
                + "{\"id\":31,\"name\":\"会计实务\",\"parent_id\":3},{\"id\":32,\"name\":\"经济法\",\"parent_id\":3}]}");
        Method updateCategory = MyIntentService.class.getDeclaredMethod("updateCategory", boolean.class);
        updateCategory.setAccessible(true);
        updateCategory.invoke(Robolectric.setupService(MyIntentService.class), false);
        // A stored category row for goods 9; when the product call fails, 经济法 is expected to come
        // from rows like this one.
        com.velrono.data.db.DatabaseManager.getInstance().getUserGoodsCategoryDao().insert(
                new com.velrono.data.db.entity.DBUserGoodsCategory(null, 9, 3, 3, 32, "2", 0L, 7L));
        // A bare 500 response makes the bought-product load fail.
        LocalServer.answer("/goods/listBuyProductByGid", new okhttp3.mockwebserver.MockResponse().setResponseCode(500));
        DBUserGoods goods = new DBUserGoods();
        goods.setGoodsId(9);
        goods.setGoodsName("初级会计全科");
        goods.setStatus(1);
        goods.setEndTime(System.currentTimeMillis() + 30L * 86400000L);
        goods.setBuyOrderId(5L);
        goods.setBuyType(1);
        goods.setSecondCategory(3);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudyGoodsDetailActivity.class);
        intent.putExtra("extra_user_goods", goods);

        StudyGoodsDetailActivity activity = Robolectric.buildActivity(StudyGoodsDetailActivity.class, intent).setup().get();
        // Idles the main looper so the failed load and its fallback to stored rows finish before
        // layout.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        ScreenText.layout(activity);

        ScreenText.row(activity.findViewById(R.id.study_goods_detail_recycler_view), "经济法");
    }

    /**
     * The product answer has study_plan 1 and an empty categoryIds list.
     */
    @Test
    public void cloudSchoolEntryWithoutACloudSchoolCourseSaysSo() {
        // J01: a goods with a study plan shows the cloud-school entry; with no cloud-school course bought it says so.
        LocalServer.answer("/goods/listBuyProductByGid", "{\"status\":{\"code\":0},\"data\":{\"study_plan\":1,\"categoryIds\":[]}}");
        DBUserGoods goods = new DBUserGoods();
        goods.setGoodsId(9);
        goods.setGoodsName("初级会计全科");
        goods.setStatus(1);
        goods.setEndTime(System.currentTimeMillis() + 30L * 86400000L);
        goods.setBuyOrderId(5L);
        goods.setBuyType(1);
        goods.setSecondCategory(3);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudyGoodsDetailActivity.class);
        intent.putExtra("extra_user_goods", goods);
        StudyGoodsDetailActivity activity = Robolectric.buildActivity(StudyGoodsDetailActivity.class, intent).setup().get();
        ScreenText.layout(activity);

        // Tapping the private-entry view of the header must toast the missing-course message.
        activity.findViewById(R.id.study_goods_bean_header_private_enter_view).performClick();
        assertEquals("你还没有购买云私塾课程", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
