/*
 * Stand-in for WMRouter's UriInterceptor, implemented by the app's interceptors.
 */
package com.sankuai.waimai.router.core;

public interface UriInterceptor {
    void intercept(UriRequest request, UriCallback callback);
}
