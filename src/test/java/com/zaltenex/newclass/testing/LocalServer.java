package com.zaltenex.newclass.testing;

import com.lorlanex.android.account.AccountConfig;
import com.lorlanex.android.account.entity.User;
import com.lorlanex.android.account.util.WeChatLoginHelper;
import com.lorlanex.android.account.util.UserStore;
import com.velrono.data.ApiConfig;
import com.velrono.data.DataManager;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import android.app.Activity;
import android.content.Intent;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/**
 * One server on this machine for every host the app calls (the velrono.* hosts and the account
 * server), started once per test JVM so that clients that keep their base URL keep working.
 * A test says what each path answers ({@link #answer}; the longest matching suffix wins); every
 * other path answers an empty success.
 */
public final class LocalServer {

    private static MockWebServer server;
    private static final Map<String, MockResponse> answers = new ConcurrentHashMap<>();
    private static final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();
    private static final Queue<MockResponse> queue = new ConcurrentLinkedQueue<>();
    private static volatile Dispatcher answerer;

    private LocalServer() {
    }

    /** A rule that starts the server (and saves a user when a passport is given) before each test and stops it after. */
    public static TestRule session(long id, String passport) {
        return new ExternalResource() {
            @Override
            protected void before() throws Throwable {
                start();
                if (passport != null) {
                    signIn(id, passport);
                }
            }

            @Override
            protected void after() {
                stop();
            }
        };
    }

    /** Points every host at the server, clears the answers and requests of an earlier test. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = new MockWebServer();
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                    requests.add(request);
                    MockResponse next = queue.poll();
                    if (next != null) {
                        return next;
                    }
                    if (answerer != null) {
                        return answerer.dispatch(request);
                    }
                    String path = request.getRequestUrl().encodedPath();
                    String best = null;
                    for (String suffix : answers.keySet()) {
                        if (path.endsWith(suffix) && (best == null || suffix.length() > best.length())) {
                            best = suffix;
                        }
                    }
                    if (best != null) {
                        return answers.get(best).clone();
                    }
                    return new MockResponse().setBody("{\"status\":{\"code\":0,\"msg\":\"ok\"},\"data\":null}");
                }
            });
            server.start();
        }
        answers.clear();
        requests.clear();
        queue.clear();
        answerer = null;
        String url = server.url("/").toString();
        url = url.substring(0, url.length() - 1);
        ApiConfig.KJ_BASE_URL = url;
        ApiConfig.baseUrl = url;
        ApiConfig.BASE_URL = url;
        ApiConfig.JAPI_BASE_URL = url;
        ApiConfig.API_HOST = url;
        ApiConfig.PORTAL_URL = url;
        ApiConfig.IO_PORTAL_URL = url;
        ApiConfig.MSG_CENTER_URL = url;
        AccountConfig.setBaseUrl(url);
        WeChatLoginHelper.API_URL = url;
        DataManager.init("test-agent", "app", "1.0.0");
        // A fresh DataManager, so that no client keeps the base URL an earlier test set; and clicks
        // open again when an earlier test ended before its click's re-enable ran, or left its last
        // click's time in ClickUtils (the clock starts again each test).
        try {
            java.lang.reflect.Field instance = DataManager.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
            java.lang.reflect.Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener")
                    .getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.set(null, true);
            java.lang.reflect.Field lastClick = com.yy.android.educommon.utils.ClickUtils.class.getDeclaredField("lastClickTime");
            lastClick.setAccessible(true);
            lastClick.set(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        DataManager.getInstance().initDatabase(RuntimeEnvironment.getApplication());
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
        RxJavaHooks.setOnNewThreadScheduler(scheduler -> Schedulers.immediate());
        return url;
    }

    /** Saves a signed-in user, as a login would. */
    public static User signIn(long id, String passport) {
        User user = new User();
        user.setId(id);
        user.setPassport(passport);
        UserStore.getInstance().saveUser(RuntimeEnvironment.getApplication(), user);
        return user;
    }

    /** The path (or its last part) answers this JSON body. */
    public static void answer(String pathSuffix, String json) {
        answers.put(pathSuffix, new MockResponse().setBody(json));
    }

    public static void answer(String pathSuffix, MockResponse response) {
        answers.put(pathSuffix, response);
    }

    /** Every request (after the queued answers) answers through this dispatcher, whatever its path. */
    public static void answerWith(Dispatcher dispatcher) {
        answerer = dispatcher;
    }

    /** The next request, whatever its path, answers this (queued answers go first, in order). */
    public static void enqueue(MockResponse response) {
        queue.add(response);
    }

    /** The requests received since {@link #start}, in order. */
    public static List<RecordedRequest> requests() {
        return requests;
    }

    /** The last request whose path ends with the suffix, or null. */
    public static RecordedRequest last(String pathSuffix) {
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).getRequestUrl().encodedPath().endsWith(pathSuffix)) {
                return requests.get(i);
            }
        }
        return null;
    }

    /** Runs a screen's own start method from an activity and gives back the intent it started. */
    public static Intent launched(Consumer<Activity> start) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        start.accept(host);
        return Shadows.shadowOf(host).getNextStartedActivity();
    }

    /** Clears the user and the schedulers that {@link #start} set. */
    public static void stop() {
        RxJavaHooks.reset();
        UserStore.getInstance().setUser(null);
        answers.clear();
    }
}
