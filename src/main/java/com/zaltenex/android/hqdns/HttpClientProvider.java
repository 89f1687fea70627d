package com.zaltenex.android.hqdns;

import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;

import com.zaltenex.android.hqdns.util.NetworkUtils;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Interceptor;
import okhttp3.m;
import okhttp3.p;
import okhttp3.s;
import okhttp3.u;

/**
 * Holds one shared client whose interceptor retries requests and swaps in HttpDNS IPs.
 */
public final class HttpClientProvider {

    private static p client;

    public static void initClient(int maxRetryCount, Context context) {
        // Only the first call builds the client. The maxRetryCount and context of later calls are
        // ignored.
        if (client == null) {
            client = new p.a()
                    .a(new RetryInterceptor(maxRetryCount, context))
                    .c();
        }
    }

    public static p getClient() {
        return client;
    }

    private static class RetryInterceptor implements Interceptor {

        private int retryCount;
        private Context context;

        RetryInterceptor(int retryCount, Context context) {
            this.retryCount = retryCount;
            this.context = context;
        }

        private static s rewriteUrl(s request, String ip) {
            m newUrl = request.a().o().d(ip).c();
            return request.e().a(newUrl).d();
        }

        /**
         * Searches the whole URL string, so an IP in the path or query also counts.
         */
        private boolean isIpUrl(s request) {
            Pattern ipMatcher;
            String url =
                    request.a().toString();
            ipMatcher = Patterns.IP_ADDRESS;
            Matcher matcher = ipMatcher.matcher(url);
            return matcher.find();
        }


        @Override
        public u intercept(Chain chain) throws IOException {
            // retry is incremented in the loop test, so inside the body it runs from 1 to
            // retryCount. With retryCount 3 there are at most 3 attempts, and on the third, retry
            // < retryCount is false, so its error is rethrown. With retryCount 0 or less, no
            // request is sent and null is returned.
            int retry = 0;
            u response = null;
            while (retry++ < retryCount) {
                // Each pass starts again from the chain's request, so the IP is looked up afresh
                // after preResolve.
                s request = chain.request();
                // The Host header is filled in before any rewrite, so it keeps the domain name
                // even when the URL carries an IP.
                String host = request.a("Host");
                if (TextUtils.isEmpty(host)) {
                    host = request.a().f();
                    if (!TextUtils.isEmpty(host)) {
                        s.a builder = request.e();
                        builder.b("Host", host);
                        request = builder.d();
                    }
                }
                if(!TextUtils.isEmpty(host)){

                    String ip = HttpDnsManager.getInstance().getUseIp(host);

                    DnsLog.log("http-host-ip: " + host + " - " + ip);

                    if(!TextUtils.isEmpty(ip)){
                        request = rewriteUrl(request, ip);
                    }else if(isIpUrl(request)){
                        // URL 中已是 IP 但没有可用的解析结果，改回使用 host
                        request = rewriteUrl(request, host);
                    }
                }

                try {
                    DnsLog.log("http-url: " + request.a().toString());
                    DnsLog.log("http-try: " + retry);
                    DnsLog.log("http-host: " + host);
                    response = chain.proceed(request);
                    int code = response.c();
                    DnsLog.log("http-code: " + code);

                    // Codes outside 200–399 do not throw. The loop tries again, and after the last
                    // attempt that response is returned.
                    if(code >= 200 && code <= 399){
                        // requestSuccess
                        return response;
                    }

                } catch (UnknownHostException e) {
                    DnsLog.log(e);
                    // 如果是 Host 解析错误，切换 IP
                    if(!TextUtils.isEmpty(host) && retry < retryCount){
                        // preResolve moves the host to its next stored IP, or starts a background
                        // lookup. The next pass reads the result through getUseIp.
                        HttpDnsManager.getInstance().preResolve(host);
                        // 换下一个IP之后将会继续重试
                    }else{
                        throw e;
                    }
                } catch (SocketTimeoutException e2) {
                    // socket timeout
                    if(!TextUtils.isEmpty(host) && retry < retryCount && NetworkUtils.isNetworkAvailable(context)){
                        DnsLog.log(e2);
                        HttpDnsManager.getInstance().preResolve(host);
                        // 换下一个IP之后将会继续重试
                    }else{
                        throw e2;
                    }

                } catch (IOException e1) {
                    // SocketTimeoutException is caught above, so only other interrupted I/O
                    // reaches here, and it is never retried.
                    if (e1 instanceof InterruptedIOException) {
                        //request timeout
                        throw e1;
                    }

                    // As with timeouts, other I/O errors are retried only while attempts remain
                    // and a network is reported.
                    if(!TextUtils.isEmpty(host) && retry < retryCount && NetworkUtils.isNetworkAvailable(context)){
                        DnsLog.log(e1);
                        HttpDnsManager.getInstance().preResolve(host);
                        // 换下一个IP之后将会继续重试
                    }else{
                        throw e1;
                    }
                }
            }
            return response;
        }
    }
}
