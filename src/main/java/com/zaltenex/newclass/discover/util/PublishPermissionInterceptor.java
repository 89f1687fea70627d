/*
 * Router interceptor that lets navigation continue only when the server says the current account
 * may publish. intercept queries canPublish with the account token on the io scheduler and handles
 * the answer on the main thread. A successful response calls callback.onNext. An unsuccessful
 * response or any error stores a message on the request and ends it with code -1.
 */
package com.zaltenex.newclass.discover.util;

import androidx.annotation.NonNull;

import com.velrono.data.DataManager;
import com.velrono.data.server.response.BooleanRes;
import com.lorlanex.android.service.ServiceLocator;
import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriInterceptor;
import com.sankuai.waimai.router.core.UriRequest;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PublishPermissionInterceptor implements UriInterceptor {

    @Override
    public void intercept(@NonNull final UriRequest request, @NonNull final UriCallback callback) {
        DataManager.getInstance().getDiscoverjApi()
                .canPublish(ServiceLocator.getAccountService().getHqToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BooleanRes>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        request.setErrorMessage(getPermissionErrorMessage());
                        callback.onComplete(-1);
                    }

                    @Override
                    public void onNext(BooleanRes t) {
                        handleResult(t);
                    }

                    private void handleResult(BooleanRes t) {
                        if (t.isSuccessful()) {
                            callback.onNext();
                        } else {
                            request.setErrorMessage(getNoPermissionMessage());
                            callback.onComplete(-1);
                        }
                    }
                });
    }

    /**
     * Protected so subclasses can replace the message set on an unsuccessful response;
     * getPermissionErrorMessage does the same for request errors.
     */
    protected String getNoPermissionMessage() {
        return "您还没有发布权限哦";
    }

    protected String getPermissionErrorMessage() {
        return "获取发布权限失败";
    }
}
