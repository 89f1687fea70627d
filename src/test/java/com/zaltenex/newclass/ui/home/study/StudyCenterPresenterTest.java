/*
 * Runs StudyCenterPresenter against a local mock server and records what its view is told. Each
 * view callback appends a word to `events`, and the goods list it delivers lands in `received`, so
 * the tests can check both call order and content. The setup signs in user 77, opens the database
 * and makes RxJava's IO work run at once. After that, only the callbacks posted to the main looper
 * are left, and `idle()` delivers them. Besides the presenter tests, one test boots the whole home
 * screen on the study tab and reads its goods cards.
 */
package com.zaltenex.newclass.ui.home.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.DataManager;
import com.velrono.data.db.DatabaseManager;
import com.velrono.data.db.entity.DBUserGoods;
import com.velrono.data.db.entity.DBUserGoodsDao;
import com.velrono.data.models.UserGoodsLists;
import com.velrono.data.server.entity.ShowLastUserGoodsVideoLogBean;
import com.velrono.data.server.study.entity.StudyCenterBannerBean;
import com.zaltenex.newclass.HqApp;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.storage.CommonPreferences;
import com.zaltenex.newclass.testing.LocalServer;
import com.zaltenex.newclass.ui.home.HomeActivity;
import com.lorlanex.android.platform.widgets.pullrefreshlist.PullLoadMoreRecyclerView;
import com.lorlanex.android.account.entity.User;
import com.lorlanex.android.account.util.UserStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/** The study tab: the user's valid goods and the expired ones, from the server into the tab and its cards. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StudyCenterPresenterTest {

    /**
     * Shared by RecordingView and the assertions; tests compare its `toString()` form, so both the
     * order and the count of callbacks matter.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Stays null unless `getUserEffectGoods` is called, which is how the failure test proves no
     * list was delivered.
     */
    private UserGoodsLists received;

    @Before
    public void setUp() throws Exception {
        // Started before anything else, so that every request the presenter makes reaches the
        // local server.
        LocalServer.start();
        // The presenter writes the goods it fetches to this database; the first test counts those
        // rows.
        DataManager.getInstance().initDatabase(RuntimeEnvironment.getApplication());
        User user = new User();
        user.setId(77);
        user.setPassport("pass-77");
        // The user's passport becomes the `zaltenex_token` query parameter, as the first test
        // checks.
        UserStore.getInstance().setUser(user);
        // Replacing the IO scheduler with `Schedulers.immediate()` runs the network subscription
        // on the test thread, so nothing is left running in the background when the test asserts.
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
    }

    @After
    public void tearDown() throws Exception {
        LocalServer.stop();
        // Resets the scheduler hook and the signed-in user so that neither leaks into later tests.
        RxJavaHooks.reset();
        UserStore.getInstance().setUser(null);
    }

    @Test
    public void validGoodsDropHiddenOnesAndExpiredGoodsComeLatestEndFirst() throws Exception {
        LocalServer.answerWith(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Both lists come from the same path and differ only by the `valid` parameter; any
                // value other than "1" gets the expired list.
                String valid = request.getRequestUrl().queryParameter("valid");
                if ("1".equals(valid)) {
                    return ok("[{\"goodsId\":1,\"goodsName\":\"Tax\",\"isGoodsUp\":0},"
                            + "{\"goodsId\":2,\"goodsName\":\"Hidden\",\"isGoodsUp\":-1}]");
                }
                return ok("[{\"goodsId\":3,\"goodsName\":\"Old\",\"endTime\":100},"
                        + "{\"goodsId\":4,\"goodsName\":\"Older\",\"endTime\":300}]");
            }
        });

        // Passing `true` shows the loading dialog first, which is why "loading" leads here but is
        // absent in the failure test, which passes `false`.
        new StudyCenterPresenter(new RecordingView()).getUserTotalAndExpiredGoodsList(true);
        // Delivers the callbacks the presenter posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[loading, dismiss, goods]", events.toString());
        // Of the two valid goods, only the one with `isGoodsUp` 0 reaches the view; the one with
        // -1 is dropped.
        assertEquals(1, received.userGoods.size());
        assertEquals("Tax", received.userGoods.get(0).getGoodsName());
        // Expired goods are ordered by `endTime`, latest first: 300 (id 4) comes before 100 (id
        // 3), even though the server sent them the other way round.
        assertEquals(4, (int) received.userGoodsBackup.get(0).getGoodsId());
        assertEquals(3, (int) received.userGoodsBackup.get(1).getGoodsId());

        RecordedRequest first = LocalServer.requests().get(0);
        assertEquals("/uc/goods/listUserBuyGoods", first.getRequestUrl().encodedPath());
        assertEquals("pass-77", first.getRequestUrl().queryParameter("zaltenex_token"));
        // Each request asks for 12 rows.
        assertEquals("12", first.getRequestUrl().queryParameter("rows"));
        List<DBUserGoods> stored = DatabaseManager.getInstance().getUserGoodsDao().queryBuilder()
                .where(DBUserGoodsDao.Properties.UserId.eq(77L)).list();
        // All four goods are stored for user 77, including the hidden one; dropping only affects
        // what the view receives.
        assertEquals(4, stored.size());
    }

    @Test
    @Config(application = HqApp.class, instrumentedPackages = {"com.zaltenex.newclass.HqApp", "com.umeng"})
    public void studyTabShowsTheCardsOfTheGoodsTheUserBought() throws Exception {
        // Gives the device a fixed Android ID before the app starts.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f2c0d9e41a7b863");
        // Preset so that the home screen starts with the policy accepted and one intended exam id
        // saved.
        CommonPreferences.getInstance().setAcceptPolicy(true);
        CommonPreferences.getInstance().setIntentExamIds(new HashSet<>(Collections.singleton("1")));
        LocalServer.start();
        LocalServer.signIn(77, "pass-77");
        // Both goods have a non-negative `isGoodsUp`, so both should appear as cards.
        LocalServer.answer("/uc/goods/listUserBuyGoods", "{\"status\":{\"code\":0,\"msg\":\"ok\"},\"data\":["
                + "{\"goodsId\":1,\"goodsName\":\"税法精讲班\",\"isGoodsUp\":0,\"secondCategory\":1,\"learningTime\":7200,\"endTime\":4102444800000,\"videoProgress\":\"3/10\"},"
                + "{\"goodsId\":2,\"goodsName\":\"会计冲刺班\",\"isGoodsUp\":1,\"secondCategory\":1,\"learningTime\":0,\"endTime\":4102444800000}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
        // Tab index 2 is the tab the test then reads the study goods list from.
        intent.putExtra("switchTabIndex", 2);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        PullLoadMoreRecyclerView list = home.findViewById(R.id.item_new_course_frg_recycle_view);
        RecyclerView cards = list.getRecyclerView();
        // Two children, each with a height above zero, show that both cards were laid out, not
        // just bound.
        assertEquals(2, cards.getChildCount());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < cards.getChildCount(); i++) {
            assertTrue(cards.getChildAt(i).getHeight() > 0);
            names.add(((TextView) cards.getChildAt(i).findViewById(R.id.study_goods_bean_goods_name_view)).getText().toString());
        }
        assertTrue(names.toString(), names.contains("税法精讲班") && names.contains("会计冲刺班"));
        // Card order isn't asserted, so the card is found by its name's index. The server's "3/10"
        // progress is shown with the "录播课 " prefix.
        assertEquals("录播课 3/10", ((TextView) cards.getChildAt(names.indexOf("税法精讲班"))
                .findViewById(R.id.study_goods_bean_video_progress_view)).getText().toString());
    }

    @Test
    public void aServerFailureShowsTheLoadError() {
        // The goods request fails with HTTP 500.
        LocalServer.answer("/listUserBuyGoods", new MockResponse().setResponseCode(500));

        new StudyCenterPresenter(new RecordingView()).getUserTotalAndExpiredGoodsList(false);
        shadowOf(Looper.getMainLooper()).idle();

        // With `false` there is no loading dialog; the dialog is dismissed before
        // `onGetUserGoodsFailed` is called.
        assertEquals("[dismiss, failed]", events.toString());
        assertTrue(received == null);
    }

    /**
     * Wraps a JSON array in the success envelope (status code 0) that the server answers carry.
     */
    private static MockResponse ok(String list) {
        return new MockResponse().setBody("{\"status\":{\"code\":0,\"msg\":\"ok\"},\"data\":" + list + "}");
    }

    /**
     * A view that only records; the banner, unread, live and last-play callbacks are ignored.
     */
    private class RecordingView implements ICategoryNewCourseFragmentPresenter.ICategoryNewCourseFragmentView {
        /**
         * Handed to the presenter through `getCompositeSubscription`.
         */
        private final CompositeSubscription subscriptions = new CompositeSubscription();

        @Override public CompositeSubscription getCompositeSubscription() { return subscriptions; }
        @Override public void showLoadingDialog() { events.add("loading"); }
        @Override public void disLoadingDialog() { events.add("dismiss"); }
        @Override public void getUserEffectGoods(UserGoodsLists userGoodsLists) { events.add("goods"); received = userGoodsLists; }
        @Override public void onGetUserGoodsFailed() { events.add("failed"); }
        @Override public void getUserGoodsNoData() { events.add("empty"); }
        @Override public void onGetStudyCenterBannerSuccess(StudyCenterBannerBean bannerBean) { }
        @Override public void isHaveNoReadReq(boolean isHaveNoReadReq) { }
        @Override public void onLoadTodayHaveLive(boolean isHaveLive) { }
        @Override public void onLastPlayRecord(ShowLastUserGoodsVideoLogBean record) { }
    }
}
