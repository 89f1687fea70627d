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
import com.zaltenex.newclass.R;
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

import java.util.ArrayList;
import java.util.List;

/** Search in mall mode (channels and goods, or the no-result text) and in discover mode (topics and articles). */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.zaltenex.newclass.HqApp", "com.umeng"})
public class SearchActivityTest {

    private static final String OK = "{\"status\":{\"code\":0,\"msg\":\"ok\"},";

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
        assertEquals(2, ((ViewGroup) search.findViewById(R.id.flow_hot_word)).getChildCount());
        assertTrue(((EditText) search.findViewById(R.id.et_search)).getHint().length() > 0);

        List<String> rows = searchFor(search, "会计");

        assertEquals("会计", LocalServer.last("/searchGoodsGroupsAndCategoryList").getRequestUrl().queryParameter("keyword"));
        assertTrue(rows.toString(), rows.contains("初级会计职称"));
        assertTrue(rows.toString(), rows.contains("会计实务精讲") && rows.contains("共12次课 "));
        assertEquals(3, results(search).getAdapter().getItemCount());

        // A keyword that finds nothing says so on the screen.
        LocalServer.answer("/mobile/v2/goods/searchGoodsGroupsAndCategoryList", OK + "\"data\":{}}");
        searchFor(search, "无此课");
        ScreenText.inSight(search.getWindow().getDecorView(), "搜索不到相关内容");
    }

    @Test
    public void discoverSearchShowsTheTopicsAndArticlesFound() {
        LocalServer.answer("/content/hotSearchKeyword", OK + "\"data\":[{\"keyword\":\"备考\"},{\"keyword\":\"经验\"}]}");
        LocalServer.answer("/content/search", OK + "\"data\":{"
                + "\"topicInfoList\":[{\"id\":5,\"topicName\":\"备考经验\",\"talkNum\":\"12\"}],"
                + "\"contentArticleList\":[{\"id\":8,\"title\":\"备考三个月的心得\",\"author\":{\"name\":\"小王\"}},"
                + "{\"id\":9,\"title\":\"备考资料整理\",\"author\":{\"name\":\"小李\"}}]}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("search_type", 2);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        List<String> rows = searchFor(search, "备考");

        assertEquals("1,2", LocalServer.last("/content/search").getRequestUrl().queryParameter("typeList"));
        assertTrue(rows.toString(), rows.contains("备考经验"));
        assertTrue(rows.toString(), rows.contains("备考三个月的心得"));
        assertEquals(3, results(search).getAdapter().getItemCount());
    }

    /** Types the keyword, presses search and returns the texts of the result rows on screen. */
    private static List<String> searchFor(SearchActivity search, String keyword) {
        EditText field = search.findViewById(R.id.et_search);
        field.setText(keyword);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = results(search);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            assertTrue(list.getChildAt(i).getHeight() > 0);
            collect(list.getChildAt(i), texts);
        }
        return texts;
    }

    private static RecyclerView results(SearchActivity search) {
        return ((PullLoadMoreRecyclerView) search.findViewById(R.id.recycler_view)).getRecyclerView();
    }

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
