/*
 * Runs the search activity in both modes, chosen by the search_type extra (1 mall, 2 discover),
 * against paths each test answers. searchFor types a keyword and fires the keyboard search action.
 * It then idles the main looper and gathers, through collect, the visible texts of the attached
 * result rows. Besides results, the tests tap the clear controls, the 更多 link into the classified
 * search and a hot word. One test drives DiscoverSearchPresenter directly, with a proxy view that
 * records which thread each view call arrives on.
 */
package com.zaltenex.newclass.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlanex.android.platform.widgets.pullrefreshlist.PullLoadMoreRecyclerView;
import com.velrono.data.DataManager;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.cloudschool.Screens;
import com.zaltenex.newclass.testing.LocalServer;
import com.zaltenex.newclass.testing.ScreenText;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.plugins.RxJavaHooks;

/** Search in mall mode (channels and goods, or the no-result text) and in discover mode (topics and articles). */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.zaltenex.newclass.HqApp", "com.umeng"})
public class SearchActivityTest {

    // Opens the response object and its status member; each answer appends data and the closing
    // brace.
    private static final String OK = "{\"status\":{\"code\":0,\"msg\":\"ok\"},";

    // A JUnit rule from LocalServer that brackets each test with a server session, so the class
    // needs no @Before or @After.
    @Rule
    public final TestRule server = LocalServer.session(0, null);

    @Test
    public void mallSearchShowsTheChannelsAndGoodsFound() {
        LocalServer.answer("/mobile/v2/goods/getSearchHotKeywords", OK + "\"data\":[{\"keyword\":\"初级会计\"},{\"keyword\":\"税法\"}]}");
        LocalServer.answer("/mobile/v2/goods/searchGoodsGroupsAndCategoryList", OK + "\"data\":{"
                + "\"categoryList\":[{\"second_category\":51,\"second_category_name\":\"初级会计职称\"}],"
                + "\"goodsGroupList\":[{\"id\":11,\"name\":\"会计实务精讲\",\"lesson_count\":12},"
                + "{\"id\":12,\"name\":\"会计冲刺班\",\"lesson_count\":6}]}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("search_type", 1);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Each of the two served hot keywords becomes one child of the flow.
        assertEquals(2, ((ViewGroup) search.findViewById(R.id.flow_hot_word)).getChildCount());
        assertTrue(((EditText) search.findViewById(R.id.et_search)).getHint().length() > 0);

        List<String> rows = searchFor(search, "会计");

        // LocalServer.last gives the recorded request for the path, here the search fired by
        // searchFor.
        assertEquals("会计", LocalServer.last("/searchGoodsGroupsAndCategoryList").getRequestUrl().queryParameter("keyword"));
        assertTrue(rows.toString(), rows.contains("初级会计职称"));
        // The lesson label is matched as an exact string, trailing space included, so any change
        // to its format fails here.
        assertTrue(rows.toString(), rows.contains("会计实务精讲") && rows.contains("共12次课 "));
        // One category plus two goods groups come to three adapter items.
        assertEquals(3, results(search).getAdapter().getItemCount());

        // The typed word's and the recent words' clear buttons read 清除 on their placeholders, and a finger on them clears.
        ScreenText.layout(search);
        // The container, not the button, is searched, because what must be visible and readable is
        // the 清除 text it shows.
        View clearInput = (View) search.findViewById(R.id.btn_clear_input).getParent();
        ScreenText.assertReadable(ScreenText.inSight(clearInput, "清除"));
        Screens.tap(search, ScreenText.inSight(clearInput, "清除"));
        assertEquals("", ((EditText) search.findViewById(R.id.et_search)).getText().toString());
        assertTrue(ScreenText.texts(clearInput).isEmpty());
        View clearRecent = (View) search.findViewById(R.id.btn_clear_recent).getParent();
        ScreenText.assertReadable(ScreenText.inSight(clearRecent, "清除"));
        Screens.tap(search, ScreenText.inSight(clearRecent, "清除"));
        // Clearing the recent words asks for confirmation, and only the dialog's right button goes
        // on to hide the flow.
        ShadowDialog.getLatestDialog().findViewById(R.id.comment_dialog_right_button).performClick();
        ScreenText.idle();
        assertEquals(View.GONE, search.findViewById(R.id.flow_recent_word).getVisibility());
        assertTrue(ScreenText.texts(clearRecent).isEmpty());

        // A keyword that finds nothing says so on the screen.
        LocalServer.answer("/mobile/v2/goods/searchGoodsGroupsAndCategoryList", OK + "\"data\":{}}");
        searchFor(search, "无此课");
        // The returned view is dropped, so this line matters only for what inSight itself checks.
        ScreenText.inSight(search.getWindow().getDecorView(), "搜索不到相关内容");
    }

    @Test
    public void discoverSearchShowsTheTopicsAndArticlesFound() {
        LocalServer.answer("/content/hotSearchKeyword", OK + "\"data\":[{\"keyword\":\"备考\"},{\"keyword\":\"经验\"}]}");
        LocalServer.answer("/content/search", OK + "\"data\":{"
                + "\"topicInfoList\":[{\"id\":5,\"topicName\":\"备考经验\",\"talkNum\":\"12\"},{\"id\":6,\"topicName\":\"备考计划\"},"
                + "{\"id\":7,\"topicName\":\"备考资料\"},{\"id\":8,\"topicName\":\"备考心态\"},{\"id\":9,\"topicName\":\"备考打卡\"}],"
                + "\"contentArticleList\":[{\"id\":8,\"title\":\"备考三个月的心得\",\"author\":{\"name\":\"小王\"}},"
                + "{\"id\":9,\"title\":\"备考资料整理\",\"author\":{\"name\":\"小李\"}}]}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("search_type", 2);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        List<String> rows = searchFor(search, "备考");

        // Discover mode asks for both content types at once, typeList 1,2.
        assertEquals("1,2", LocalServer.last("/content/search").getRequestUrl().queryParameter("typeList"));
        assertTrue(rows.toString(), rows.contains("备考经验"));
        assertTrue(rows.toString(), rows.contains("备考三个月的心得"));
        // Five topics and two articles give only three adapter items, so entries do not map one
        // row each.
        assertEquals(3, results(search).getAdapter().getItemCount());

        // 更多 under the five topics opens the classified search, whose clear button reads 清除 and empties its field; 返回 closes it.
        ScreenText.layout(search);
        // The 更多 text is looked up inside the result list; Screens.open is then expected to give
        // the classified search that the tap started.
        Screens.tap(search, ScreenText.inSight(results(search), "更多"));
        ClassifiedSearchActivity classified = Screens.open(search, ClassifiedSearchActivity.class);
        ScreenText.layout(classified);
        View clear = (View) classified.findViewById(R.id.btn_clear_input).getParent();
        ScreenText.assertReadable(ScreenText.inSight(clear, "清除"));
        Screens.tap(classified, ScreenText.inSight(clear, "清除"));
        assertEquals("", ((EditText) classified.findViewById(R.id.et_search)).getText().toString());
        // The back control is reached through the parent of iv_back, and tapping its 返回 text must
        // finish the screen.
        Screens.tap(classified, ScreenText.inSight((View) classified.findViewById(R.id.iv_back).getParent(), "返回"));
        assertTrue(classified.isFinishing());
    }

    @Test
    public void discoverSearchTellsItsViewOnTheMainThreadOnly() throws Exception {
        LocalServer.answer("/content/search", OK + "\"data\":{\"contentArticleList\":[{\"id\":8,\"title\":\"心得\",\"author\":{\"name\":\"小王\"}}]}}");
        RxJavaHooks.setOnIOScheduler(null); // the request on a real io thread, as on a phone
        // Robolectric runs the main looper on the test thread, so calls arriving on this thread
        // count as main-thread calls.
        Thread main = Thread.currentThread();
        List<String> calls = new CopyOnWriteArrayList<>();
        DiscoverSearchPresenter<SearchContract.IDiscoverSearchMvpView> presenter =
                new DiscoverSearchPresenter<>(DataManager.getInstance().getDiscoverjApi(), "话题", "文章动态");
        // The proxy answers every view method by recording its name, prefixed when the caller is
        // not the test thread. It returns the result of calls.add, which is always true for a
        // CopyOnWriteArrayList, so isActive reports an active view.
        presenter.onAttach((SearchContract.IDiscoverSearchMvpView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{SearchContract.IDiscoverSearchMvpView.class},
                (p, m, a) -> calls.add((Thread.currentThread() == main ? "" : "off main: ") + m.getName())));
        presenter.search("心得", "1,2");
        // Polls for at most 500 rounds of 10 ms, about 5 seconds. Each round idles the main looper
        // so results the presenter posts back from the io thread are delivered.
        for (int i = 0; i < 500 && !calls.contains("onSearchSuccess"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The exact list checks order and thread together. No entry has the off-main prefix, and
        // isActive is asked before each of the two callbacks.
        assertEquals("[isActive, onNoMore, isActive, onSearchSuccess]", calls.toString());
    }

    @Test
    public void aHotWordTappedWithNoHistoryShowsUpInTheRecentWords() {
        LocalServer.answer("/mobile/v2/goods/getSearchHotKeywords", OK + "\"data\":[{\"keyword\":\"税法\"}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("search_type", 1);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // With no search history, the recent words flow starts hidden.
        assertEquals(View.GONE, search.findViewById(R.id.flow_recent_word).getVisibility());

        ((ViewGroup) search.findViewById(R.id.flow_hot_word)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, search.findViewById(R.id.flow_recent_word).getVisibility());
        // After the tap, the tapped word is expected as the flow's only child.
        assertEquals(1, ((ViewGroup) search.findViewById(R.id.flow_recent_word)).getChildCount());
    }

    /** Types the keyword, presses search and returns the texts of the result rows on screen. */
    private static List<String> searchFor(SearchActivity search, String keyword) {
        EditText field = search.findViewById(R.id.et_search);
        field.setText(keyword);
        // onEditorAction with IME_ACTION_SEARCH reaches the field's editor-action listener, as the
        // keyboard's search key would.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = results(search);
        List<String> texts = new ArrayList<>();
        // Only rows the RecyclerView has attached are visited, so off-screen items are neither
        // checked nor collected. Each visited row must have a positive height.
        for (int i = 0; i < list.getChildCount(); i++) {
            assertTrue(list.getChildAt(i).getHeight() > 0);
            collect(list.getChildAt(i), texts);
        }
        return texts;
    }

    private static RecyclerView results(SearchActivity search) {
        // The results live in the RecyclerView wrapped by the pull-to-load-more widget.
        return ((PullLoadMoreRecyclerView) search.findViewById(R.id.recycler_view)).getRecyclerView();
    }

    // Walks the tree depth-first in child order. Visibility is checked only on each TextView
    // itself (EditText included), and groups are entered whatever their own visibility.
    private static void collect(View view, List<String> out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
