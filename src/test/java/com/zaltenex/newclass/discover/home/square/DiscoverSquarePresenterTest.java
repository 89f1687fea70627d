/*
 * Checks the offsets the square feed presenter asks for, without any network. The API is a proxy
 * that records the first argument of every call and answers each with the same parsed response of
 * ten empty items and systime 5. The view is a proxy that returns one subscription holder, and
 * false or null for everything else. A fixed sequence of first loads, next pages and a refresh is
 * run, and the recorded offsets are compared in order.
 */
package com.zaltenex.newclass.discover.home.square;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.google.gson.Gson;
import com.lorlanex.android.service.ServiceLocator;
import com.lorlanex.android.service.account.IAccountService;
import com.velrono.data.server.discover.IDiscoverApi;
import com.velrono.data.server.discover.response.HomeDiscoverArticleResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.subscriptions.CompositeSubscription;

/** The square feed's paging: the offset each request asks from. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DiscoverSquarePresenterTest {

    @Test
    public void loadMoreAfterARefreshGoesOnAfterThePagesShown() {
        // Registered before any presenter call so the global locator has an account service to
        // answer with.
        ServiceLocator.registerAccountService(new IAccountService() {
            @Override public String getHqToken() { return "tk"; }
            @Override public long getUid() { return 9; }
            @Override public boolean isLogin() { return true; }
            @Override public void autoLogin(Context context) { }
            @Override public void notifyLoginSuccess() { }
            @Override public void notifyLoginCancel() { }
        });
        // Ten empty objects make each answer a full page of ten, the step the offsets below
        // advance by.
        HomeDiscoverArticleResponse tenItems = new Gson().fromJson("{\"status\":{\"code\":0},\"data\":{\"systime\":5,"
                + "\"list\":[{},{},{},{},{},{},{},{},{},{}]}}", HomeDiscoverArticleResponse.class);
        List<Object> froms = new ArrayList<>();
        IDiscoverApi api = (IDiscoverApi) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{IDiscoverApi.class},
                (proxy, method, args) -> {
                    // Records args[0] for every API method alike, without checking which method
                    // was called.
                    froms.add(args[0]);
                    // The same response object answers every call.
                    return Observable.just(tenItems);
                });
        CompositeSubscription subscriptions = new CompositeSubscription();
        IDiscoverSquarePresenter.IDiscoverSquareView view = (IDiscoverSquarePresenter.IDiscoverSquareView) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{IDiscoverSquarePresenter.IDiscoverSquareView.class},
                (proxy, method, args) -> method.getName().equals("getCompositeSubscription") ? subscriptions
                        : method.getReturnType() == boolean.class ? false : null);
        DiscoverSquarePresenter presenter = new DiscoverSquarePresenter(view, api);

        // Three pages shown, a pull to refresh, then one more page.
        presenter.getFirstRecommendArticleList();
        presenter.getNextRecommendArticleItemList();
        presenter.getNextRecommendArticleItemList();
        presenter.getRefreshRecommendArticleList();
        presenter.getNextRecommendArticleItemList();
        // The first page loaded again (another intended exam) starts the pages again.
        presenter.getFirstRecommendArticleList();
        presenter.getNextRecommendArticleItemList();

        // The first pages ask from 0, 10 and 20. The refresh asks from 0, yet the next page goes
        // on at 30, after the three pages shown. A new first load resets to 0, and its next page
        // asks from 10.
        assertEquals(Arrays.asList(0, 10, 20, 0, 30, 0, 10), froms);
        // Ends any subscriptions held in the view's container.
        subscriptions.unsubscribe();
    }
}
