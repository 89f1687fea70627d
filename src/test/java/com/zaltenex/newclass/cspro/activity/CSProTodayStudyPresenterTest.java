/*
 * Tests the presenter that turns the study-path and study-status replies into today's list of
 * rows. A reflective ICSProApi answers the path request with an Observable and the status request
 * with a retrofit Call, and RecordingView writes each view callback into calls and keeps the
 * StudyPathData passed on success. The IO scheduler is swapped for an immediate one and the main
 * looper is idled, so every callback has happened before the assertions run. Each row is then
 * flattened to title|subtitle|hint|count and compared as a whole list, along with the status
 * total.
 */
package com.zaltenex.newclass.cspro.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lorlanex.android.platform.server.entity.Status;
import com.velrono.data.server.cspro.ICSProApi;
import com.velrono.data.server.cspro.response.CSProStudyPathRes;
import com.velrono.data.server.cspro.response.CSProStudyStatusRes;
import com.zaltenex.newclass.cspro.entity.ItemLabels;
import com.zaltenex.newclass.cspro.entity.StudyPathData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;
import rx.Observable;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/**
 * Today's study path: the stage title shows on the first row of a new stage, later rows of that
 * stage show the group name, and the child groups of a stage each get their own row with a hint.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CSProTodayStudyPresenterTest {

    /**
     * View callbacks in the order they arrived; the test compares the whole list as one string, so
     * an extra or reordered callback fails it.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Set only by the success callback; if the presenter reports failure instead, this stays null
     * and the row loop throws.
     */
    private StudyPathData result;

    @Before
    public void setUp() {
        // Makes work that subscribes on Schedulers.io() run synchronously on the test thread;
        // without it the presenter's result could arrive after the assertions.
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
    }

    @After
    public void tearDown() {
        // Clears the hook so the immediate IO scheduler does not leak into other tests in the same
        // JVM.
        RxJavaHooks.reset();
    }

    @Test
    public void rowsGetStageTitlesGroupSubtitlesAndChildHints() {
        CSProStudyPathRes pathRes = new CSProStudyPathRes();
        pathRes.mStatus = ok();
        // Two stage-1 entries with their own path lists, then one stage-2 entry whose paths sit
        // only in two child groups; this mix yields the four rows asserted below.
        pathRes.setData(Arrays.asList(
                stage(1, "基础阶段", "第一章", paths(11, 12), null),
                stage(1, "基础阶段", "第二章", paths(13), null),
                stage(2, "强化阶段", "专题", null, Arrays.asList(group("专题一", paths(21)), group("专题二", paths(22, 23))))));
        CSProStudyStatusRes statusRes = new CSProStudyStatusRes();
        statusRes.mStatus = ok();
        CSProStudyStatusRes.StudyStatusBean status = new CSProStudyStatusRes.StudyStatusBean();
        // A total of 5 is checked at the end, which shows the status reply is merged into the same
        // result as the path rows.
        status.setTotalCount(5);
        statusRes.setData(status);

        CSProTodayStudyPresenter presenter = new CSProTodayStudyPresenter(api(pathRes, statusRes), new RecordingView());
        presenter.getTodayStudyPathMode("pp", 7, false);
        // Runs whatever the presenter queued on the main looper, where the view callbacks are
        // delivered.
        shadowOf(Looper.getMainLooper()).idle();

        // Success must come after dismiss, and no failure entry may appear; a failure would show
        // up here as "failure " plus the exception.
        assertEquals("[show, dismiss, success]", calls.toString());
        List<String> rows = new ArrayList<>();
        for (android.util.Pair<ItemLabels, List<CSProStudyPathRes.StudyPathBean>> row : result.getStudyPaths()) {
            // String concatenation prints a null label as "null", so the expected strings can
            // state which fields must be empty.
            rows.add(row.first.getTitle() + "|" + row.first.getSubtitle() + "|" + row.first.getHint() + "|" + row.second.size());
        }
        // Worked through: the first stage-1 entry gives the stage title with 2 paths (11, 12); the
        // second stage-1 entry gives only its group name as subtitle with 1 path; stage 2 gives
        // one row per child, where the first carries title, subtitle and the first child's name as
        // hint (1 path) and the second carries only the hint (2 paths).
        assertEquals(Arrays.asList(
                "基础阶段|null|null|2",
                "null|第二章|null|1",
                "强化阶段|专题|专题一|1",
                "null|null|专题二|2"), rows);
        assertEquals(5, result.getStudyStatus().getTotalCount());
    }

    /**
     * Status code 0 is what this test uses as a successful reply in both responses.
     */
    private static Status ok() {
        Status status = new Status();
        status.code = 0;
        return status;
    }

    /**
     * Only objId is set on each bean; the rows are checked only by how many beans they hold.
     */
    private static List<CSProStudyPathRes.StudyPathBean> paths(int... objIds) {
        List<CSProStudyPathRes.StudyPathBean> list = new ArrayList<>();
        for (int id : objIds) {
            CSProStudyPathRes.StudyPathBean bean = new CSProStudyPathRes.StudyPathBean();
            bean.setObjId(id);
            list.add(bean);
        }
        return list;
    }

    private static CSProStudyPathRes.StudyPathCatalogBean group(String name, List<CSProStudyPathRes.StudyPathBean> list) {
        CSProStudyPathRes.StudyPathCatalogBean group = new CSProStudyPathRes.StudyPathCatalogBean();
        group.setGroupName(name);
        group.setList(list);
        return group;
    }

    /**
     * Pass null for list when the stage's paths come through children, as the stage-2 entry does,
     * and null for children otherwise.
     */
    private static CSProStudyPathRes.StudyPathDataBean stage(int stage, String stageName, String groupName,
                                                            List<CSProStudyPathRes.StudyPathBean> list,
                                                            List<CSProStudyPathRes.StudyPathCatalogBean> children) {
        CSProStudyPathRes.StudyPathDataBean bean = new CSProStudyPathRes.StudyPathDataBean();
        bean.setStage(stage);
        bean.setStageName(stageName);
        bean.setGroupName(groupName);
        bean.setList(list);
        bean.setChildList(children);
        return bean;
    }

    /** Answers the two requests the presenter makes; any other call is a test failure. */
    private static ICSProApi api(final CSProStudyPathRes pathRes, final CSProStudyStatusRes statusRes) {
        // Dispatch is by method name alone, so any overload of these names gets the same answer,
        // and any other call, including toString or hashCode on the proxy, throws.
        return (ICSProApi) Proxy.newProxyInstance(ICSProApi.class.getClassLoader(), new Class[]{ICSProApi.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("getStudyPath")) {
                        return Observable.just(pathRes);
                    }
                    if (method.getName().equals("getStudyStatusRes")) {
                        // The returned Call supports only execute, so the presenter has to fetch
                        // the status synchronously; enqueue, clone or cancel on it would throw
                        // UnsupportedOperationException.
                        return Proxy.newProxyInstance(Call.class.getClassLoader(), new Class[]{Call.class},
                                (p, m, a) -> {
                                    if (m.getName().equals("execute")) {
                                        return Response.success(statusRes);
                                    }
                                    throw new UnsupportedOperationException(m.getName());
                                });
                    }
                    throw new UnsupportedOperationException(method.getName());
                });
    }

    /**
     * An inner class, so its callbacks write straight into the test's calls and result fields.
     */
    private class RecordingView implements CSProTodayStudyActivityContract.View {
        @Override
        public void setPresenter(CSProTodayStudyActivityContract.Presenter presenter) {
        }

        @Override
        public boolean isActive() {
            // Always reports the view as active.
            return true;
        }

        @Override
        public void onShowProgressDialog() {
            calls.add("show");
        }

        @Override
        public void onDismissProgressDialog() {
            calls.add("dismiss");
        }

        @Override
        public void onGetIsHaveStudyReportSuccess(Boolean hasReport) {
            // The report callbacks are recorded too, so an unexpected call to them breaks the
            // calls assertion.
            calls.add("report");
        }

        @Override
        public void onGetIsHaveStudyReportFailure(Throwable e) {
            calls.add("report failure");
        }

        @Override
        public void onGetTodayStudyPathModeSuccess(StudyPathData data) {
            calls.add("success");
            result = data;
        }

        @Override
        public void onGetTodayStudyPathModeFailure(Throwable e) {
            // The exception text is kept in the entry so a failing assertion shows why the
            // presenter failed.
            calls.add("failure " + e);
        }
    }
}
