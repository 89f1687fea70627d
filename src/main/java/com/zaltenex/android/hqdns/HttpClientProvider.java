/*
 * Holds one process-wide OkHttpClient whose interceptor sends each request to the IP that
 * HttpDnsManager has chosen for its host, and retries on failure. initClient must run before
 * getClient returns non-null. The interceptor swaps the URL host for the IP, keeps the name in the
 * Host header and sends the request. It returns any 2xx or 3xx response. After a network error it
 * asks the manager to pre-resolve the host, so the next attempt may use a different address.
 */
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
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class HttpClientProvider {

    private static OkHttpClient client;

    public static void initClient(int maxRetryCount, Context context) {
        // Only the first call builds the client; later calls with another retry count or context
        // change nothing.
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .addInterceptor(new RetryInterceptor(maxRetryCount, context))
                    .build();
        }
    }

    public static OkHttpClient getClient() {
        return client;
    }

    private static class RetryInterceptor implements Interceptor {

        /**
         * Total number of attempts, not extra retries: with 3 the loop runs with retry 1, 2 and 3,
         * and with 0 or less it never runs and intercept returns null.
         */
        private int retryCount;
        private Context context;

        RetryInterceptor(int retryCount, Context context) {
            this.retryCount = retryCount;
            this.context = context;
        }

        private static Request rewriteUrl(Request request, String ip) {
            HttpUrl newUrl = request.url().newBuilder().host(ip).build();
            return request.newBuilder().url(newUrl).build();
        }

        private boolean isIpUrl(Request request) {
            Pattern ipMatcher;
            String url =
                    request.url().toString();
            // find() searches the whole URL string, so an IP-shaped text anywhere, including the
            // path or query, makes this true.
            ipMatcher = Patterns.IP_ADDRESS;
            Matcher matcher = ipMatcher.matcher(url);
            return matcher.find();
        }


        @Override
        public Response intercept(Chain chain) throws IOException {
            int retry = 0;
            Response response = null;
            while (retry++ < retryCount) {
                // chain.request() gives back the request as it reached this interceptor, so each
                // attempt rebuilds the Host header and rewrite from scratch instead of reusing the
                // last rewritten request.
                Request request = chain.request();
                // An explicit Host header wins over the URL host; when absent, the URL host is
                // copied into the header so the server still sees the name after the URL points at
                // an IP.
                String host = request.header("Host");
                if (TextUtils.isEmpty(host)) {
                    host = request.url().host();
                    if (!TextUtils.isEmpty(host)) {
                        Request.Builder builder = request.newBuilder();
                        builder.addHeader("Host", host);
                        request = builder.build();
                    }
                }
                if(!TextUtils.isEmpty(host)){

                    // getUseIp only reads the memory and disk caches and never starts a lookup, so
                    // on a cold cache it returns null and the request goes out with the plain
                    // hostname.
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
                    DnsLog.log("http-url: " + request.url().toString());
                    DnsLog.log("http-try: " + retry);
                    DnsLog.log("http-host: " + host);
                    response = chain.proceed(request);
                    int code = response.code();
                    DnsLog.log("http-code: " + code);

                    // Any 2xx or 3xx code ends the loop at once; other codes, e.g. 404 or 500, go
                    // to the next attempt without asking for a new IP.
                    if(code >= 200 && code <= 399){
                        // requestSuccess
                        return response;
                    }
                    // Earlier failed responses are closed before the next proceed; the last one
                    // stays open because it is what the loop hands back.
                    if (retry < retryCount) {
                        response.close();
                    }

                } catch (UnknownHostException e) {
                    DnsLog.log(e);
                    // 如果是 Host 解析错误，切换 IP
                    if(!TextUtils.isEmpty(host) && retry < retryCount){
                        // preResolve either starts an async lookup or moves the next cached IP
                        // into memory, which getUseIp returns on the next pass.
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
                    // SocketTimeoutException is caught above, so this sees the other interrupted
                    // I/O cases, such as a call timeout or cancellation, which are rethrown with
                    // no retry.
                    if (e1 instanceof InterruptedIOException) {
                        //request timeout
                        throw e1;
                    }

                    if(!TextUtils.isEmpty(host) && retry < retryCount && NetworkUtils.isNetworkAvailable(context)){
                        DnsLog.log(e1);
                        HttpDnsManager.getInstance().preResolve(host);
                        // 换下一个IP之后将会继续重试
                    }else{
                        throw e1;
                    }
                }
            }
            // Reached only when the last attempt got a non-2xx/3xx response, which is returned
            // open, or with null when retryCount is 0 or less.
            return response;
        }
    }
}
