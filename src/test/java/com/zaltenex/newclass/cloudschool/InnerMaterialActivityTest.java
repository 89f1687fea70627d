/*
 * Robolectric tests of the in-class material screen, opened with material id 42. When material is
 * served, its HTML-escaped text is loaded into the web view as unescaped markup. When nothing is
 * served, the data-failed view shows its empty message.
 */
package com.zaltenex.newclass.cloudschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.zaltenex.newclass.R;
import com.zaltenex.newclass.testing.LocalServer;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** U32: an in-class material read as a web page, by its id. */
@RunWith(RobolectricTestRunner.class)
public class InnerMaterialActivityTest {

    @Rule
    public final TestRule server = LocalServer.session(31, "pass-31");

    private static InnerMaterialActivity open() {
        Activity host = Screens.host();
        InnerMaterialActivity.start(host, 42);
        return Screens.open(host, InnerMaterialActivity.class);
    }

    @Test
    public void theMaterialIsShownAsAPage() {
        // The data string holds escaped markup (&lt;p&gt;). The web view must receive it
        // unescaped, as "<p>Item one</p><p>Item two</p>".
        LocalServer.answer("/uc/task/material", "{\"status\":{\"code\":0},\"data\":\"&lt;p&gt;Item one&lt;/p&gt;&lt;p&gt;Item two&lt;/p&gt;\"}");

        InnerMaterialActivity activity = open();

        assertEquals("42", LocalServer.last("/uc/task/material").getRequestUrl().queryParameter("id"));
        WebView page = activity.findViewById(R.id.web_view);
        // The web view's parent is checked for height, so the page area is really laid out.
        assertTrue(((View) page.getParent()).getHeight() > 0);
        assertEquals("<p>Item one</p><p>Item two</p>", shadowOf(page).getLastLoadDataWithBaseURL().data);
        // With content loaded, the data-failed view stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.data_failed_view).getVisibility());
    }

    @Test
    public void aMaterialWithoutContentSaysSo() {
        // No material answer is registered, so the failed view shows 暂无任务.
        InnerMaterialActivity activity = open();

        assertTrue(Screens.texts(activity.findViewById(R.id.data_failed_view)).contains("暂无任务"));
    }
}
