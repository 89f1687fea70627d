/*
 * Resolves a host name to a list of IP addresses by sending a signed HTTP GET to port 8080 on one
 * of SERVER_IPS and parsing the JSON reply with Gson. resolveHost blocks and retries through
 * recursion, while resolveHostAsync queues one OkHttp call and stores any result in the ICache.
 * Both paths share retryCount, which caps attempts at maxRetry, and hostIndex, which moves to the
 * next server after a non-2xx reply or an error. pendingHosts stops a second async lookup of a
 * host from starting while one is in flight.
 */
package com.zaltenex.android.hqdns.internal;

import android.content.Context;

import com.zaltenex.android.hqdns.DnsLog;
import com.zaltenex.android.hqdns.ICache;
import com.zaltenex.android.hqdns.IHostResolver;
import com.google.gson.Gson;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpHostResolver implements IHostResolver {

    /**
     * The HttpDNS servers. The system property "hqdns.servers" (comma-separated addresses) replaces
     * the built-in list, so a run or test can point the lookups at this machine.
     */
    private static final String[] SERVER_IPS = System.getProperty("hqdns.servers", "").trim().isEmpty()
            ? new String[]{"203.0.113.1", "203.0.113.2", "203.0.113.3", "203.0.113.4"}
            : System.getProperty("hqdns.servers").trim().split("\\s*,\\s*");

    /**
     * Counts attempts since the last success or give-up; both the blocking and async paths use it,
     * so calls of either kind count toward the same maxRetry limit.
     */
    private int retryCount;

    private Context context;
    /**
     * Raw server position; nextServerIp reduces it modulo the server count before use.
     */
    private int hostIndex = 0;
    private String version;
    private String appId;
    private int maxRetry;
    private OkHttpClient client;
    /**
     * Hosts with an async lookup in flight, stored as host to host so the value check in
     * resolveHostAsync matches the key.
     */
    private ConcurrentHashMap<String, String> pendingHosts = new ConcurrentHashMap<>();
    private ICache cache;

    public HttpHostResolver(Context context, OkHttpClient httpClient, String version, String appId, int maxRetry, ICache cache) {
        this.version = version;
        this.appId = appId;
        // Clamped so at least one request is made; with zero, the first call would see 0 >= 0 and
        // return null without any request.
        if (maxRetry < 1) {
            maxRetry = 1;
        }
        this.maxRetry = maxRetry;
        this.client = httpClient;
        this.context = context;
        this.cache = cache;
    }

    /**
     * 同步获取域名对应的ip列表
     */
    private List<String> fetchHostIps(String host) {
        // Bounds the recursion: with maxRetry 3, calls at counts 0, 1 and 2 send a request, and
        // the fourth sees 3 >= 3, resets the count to 0 and returns null.
        if (retryCount++ >= maxRetry) {
            retryCount = 0;
            return null;
        }
        String dnsIP = nextServerIp();
        // The timestamp is in whole seconds and goes both into _t and into the MD5 signature of
        // host|t, so the two always agree.
        String t = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = md5(host + "|" + t);
        HttpUrl url = new HttpUrl.Builder()
                .scheme("http")
                .host(dnsIP)
                .port(8080)
                .addPathSegment("host2allip")
                .addQueryParameter("_v", version)
                .addQueryParameter("_t", t)
                .addQueryParameter("_appid", appId)
                .addQueryParameter("_p", host)
                .addQueryParameter("_auth", sign)
                .build();

        Request r = new Request.Builder().url(url).get().build();
        try {
            Response response = client.newCall(r).execute();
            if (response.isSuccessful()) {
                DnsLog.log("get " + host + " ips from server successful");
                Gson gson = new Gson();
                HostIp hostIps = gson.fromJson(response.body().string(), HostIp.class);
                // Only the first entry of mHosts is used; a success resets the counter so the next
                // lookup gets its full retry budget.
                if (hostIps != null && hostIps.mHosts != null && hostIps.mHosts.size() > 0) {
                    retryCount = 0;
                    List<String> ipList = hostIps.mHosts.get(0).iplist;
                    return ipList;
                }
            } else {
                response.close();
                hostIndex++;
                // A non-2xx reply closes the response, moves to the next server and retries
                // through recursion, still bounded by retryCount.
                return fetchHostIps(host);
            }
        } catch (Exception e) {
            DnsLog.log("get " + host + " ips from server error " + e.getMessage());
            DnsLog.log(e);
            hostIndex++;
            return fetchHostIps(host);
        }
        // Reached when a 2xx reply parses to no hosts; no retry or server change happens in that
        // case.
        return null;
    }

    private String nextServerIp() {
        // Wraps and stores the index back, so it stays in range; for example, with four servers a
        // hostIndex of 5 becomes 1.
        int index = hostIndex % SERVER_IPS.length;
        hostIndex = index;
        return SERVER_IPS[index];
    }

    private static String md5(String toEnc) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(toEnc.getBytes());
            byte[] data = md5.digest();
            String result = toHex(data);
            return result;
        } catch (NoSuchAlgorithmException e) {
        }
        return null;
    }

    private static String toHex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        // Each byte widens to a signed int, so -1 arrives as -1 and the mask turns it into 255
        // (ff); values below 16 get a leading zero, giving 32 hex characters for a 16-byte MD5.
        for (int b : data) {
            b &= 0xff;
            if (b < 0x10)
                sb.append('0');
            sb.append(Integer.toHexString(b));
        }
        return sb.toString();
    }

    @Override
    public List<String> resolveHost(String host) {
        return fetchHostIps(host);
    }

    @Override
    public void resolveHostAsync(final String host) {
        // Skips a host that is already being looked up; the entry is removed when the call fails
        // or when a response is handled.
        if (pendingHosts.contains(host)) {
            return;
        }
        // Each async call counts as an attempt; the callbacks never retry and only advance
        // hostIndex, so the next call picks another server.
        if (retryCount++ >= maxRetry) {
            retryCount = 0;
            return;
        }

        pendingHosts.put(host, host);
        String dnsIP = nextServerIp();
        String t = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = md5(host + "|" + t);
        HttpUrl url = new HttpUrl.Builder()
                .scheme("http")
                .host(dnsIP)
                .port(8080)
                .addPathSegment("host2allip")
                .addQueryParameter("_v", version)
                .addQueryParameter("_t", t)
                .addQueryParameter("_appid", appId)
                .addQueryParameter("_p", host)
                .addQueryParameter("_auth", sign)
                .build();

        Request r = new Request.Builder().url(url).get().build();
        client.newCall(r).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                pendingHosts.remove(host);
                hostIndex++;
                DnsLog.log("get " + host + " ips from server error " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    DnsLog.log("get " + host + " ips from server successful");
                    Gson gson = new Gson();
                    String content = response.body().string();
                    try {
                        HostIp hostIps = gson.fromJson(content, HostIp.class);
                        if (hostIps != null && hostIps.mHosts != null && hostIps.mHosts.size() > 0) {
                            retryCount = 0;
                            List<String> strings = hostIps.mHosts.get(0).iplist;
                            // Results reach callers only through the cache; resolveHostAsync
                            // itself returns nothing.
                            cache.saveIP(host, strings);
                        }
                    } catch (Exception e) {
                        DnsLog.log("get " + host + " ips from server error: " + content);
                        DnsLog.log(e);
                        hostIndex++;
                    }
                } else {
                    DnsLog.log("get " + host + " ips from server error,code" + response.code() + " msg:" + response.message());
                    //服务器响应异常处理
                    response.close();
                    hostIndex++;
                }
                pendingHosts.remove(host);
            }

        });
    }

}
