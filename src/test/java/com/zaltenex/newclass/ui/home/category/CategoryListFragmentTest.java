package com.zaltenex.newclass.ui.home.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltenex.newclass.R;
import com.zaltenex.newclass.storage.CommonPreferences;
import com.zaltenex.newclass.testing.LocalServer;
import com.zaltenex.newclass.ui.home.HomeActivity;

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

/** The exam tab: exam groups on the left ("我的考试" first), their categories on the right. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.zaltenex.newclass.HqApp", "com.umeng"})
public class CategoryListFragmentTest {

    @Before
    public void setUp() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f2c0d9e41a7b863");
        CommonPreferences.getInstance().setAcceptPolicy(true);
        CommonPreferences.getInstance().setIntentExamIds(new HashSet<>(Collections.singleton("1")));
        LocalServer.start();
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    @Test
    public void examTabListsTheGroupsAndTheUnitsTheServerSends() {
        LocalServer.answer("/mobile/v2/categories/get_group_category", "{\"status\":{\"code\":0,\"msg\":\"ok\"},"
                + "\"data\":{\"groupCategoryList\":[{\"groupId\":5,\"groupName\":\"会计类\"}],"
                + "\"normalCategoryList\":{\"5\":[{\"name\":\"职称\",\"unitList\":["
                + "{\"categoryId\":51,\"groupId\":5,\"name\":\"初级会计\"},"
                + "{\"categoryId\":52,\"groupId\":5,\"name\":\"中级会计\"}]}]}}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
        intent.putExtra("switchTabIndex", 1);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[我的考试, 会计类]", texts(home.findViewById(R.id.group_list)).toString());
        List<String> units = texts(home.findViewById(R.id.category_list));
        assertTrue(units.toString(), units.contains("初级会计"));
        assertTrue(units.toString(), units.contains("中级会计"));
    }

    private static List<String> texts(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            assertTrue(row.getHeight() > 0);
            for (int id : new int[]{R.id.text, R.id.tv_first_name, R.id.tv_category_name}) {
                TextView text = row.findViewById(id);
                if (text != null && text.getText().length() > 0) {
                    out.add(text.getText().toString());
                }
            }
        }
        return out;
    }
}
