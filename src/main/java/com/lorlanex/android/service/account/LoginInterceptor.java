/*
 * Guards router targets that need a signed-in user; the check asks whichever account service
 * ServiceLocator holds at the moment of the request.
 */
package com.lorlanex.android.service.account;

import com.lorlanex.android.service.AppRouter;
import com.lorlanex.android.service.ServiceLocator;
import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriInterceptor;
import com.sankuai.waimai.router.core.UriRequest;

/**
 * 路由拦截器：已登录则放行，未登录则打开登录页并结束这次跳转。
 */
public class LoginInterceptor implements UriInterceptor {

    @Override
    public void intercept(UriRequest request, UriCallback callback) {
        if (ServiceLocator.getAccountService().isLogin()) {
            callback.onNext();
        } else {
            AppRouter.openPhoneLogin(request.getContext());
            request.setErrorMessage("not login");
            // Completing with CODE_ERROR instead of calling onNext ends the request, so the
            // requested target is not opened; the login page opened above is the only navigation.
            callback.onComplete(UriRequest.CODE_ERROR);
        }
    }
}
