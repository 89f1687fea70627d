/*
 * Wraps a platform HttpURLConnection and can swap the URL's domain for an IP from IpResolver
 * before opening it. When an IP is used, the Host header keeps the original domain, and HTTPS
 * connections get a verifier and socket factory bound to that domain. The overridden methods
 * forward to the inner connection. Those that can throw IOException first pass the error to
 * onConnectFailure and then rethrow it unchanged. onConnectFailure either drops the cached IP,
 * reports the host to SniHostPolicy, or turns off resolution for the whole process.
 */
package com.lorlanex.android.highavailable.http;

import android.text.TextUtils;

import com.lorlanex.android.highavailable.HighAvailable;
import com.lorlanex.android.highavailable.dns.DnsCache;
import com.lorlanex.android.highavailable.dns.IpResolver;
import com.lorlanex.android.highavailable.dns.SniHostPolicy;
import com.lorlanex.android.highavailable.log.HaLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.Permission;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;

/**
 * 可将 url 中的域名替换为解析出的 ip 再发起请求的 HttpURLConnection 。
 * <p>
 * 替换后仍以原域名设置 Host 头、SNI 及证书校验；请求出错时将失败情况上报给 DNS 模块。
 * </p>
 */
public class SniHttpURLConnection extends HttpURLConnection {
    /**
     * The real connection that every overridden method forwards to.
     */
    private HttpURLConnection connection;
    /**
     * Original domain from the URL, used for the Host header, SNI, certificate checks and failure
     * reports.
     */
    private String host;
    /**
     * The IP put into the URL, or null when the request goes to the domain; evictDnsEntry branches
     * on it.
     */
    private String resolvedIp;

    /**
     * Static, so after one SniConfigException every later connection in the process skips IP
     * resolution.
     */
    private static boolean sniUnsupported;

    public SniHttpURLConnection(String urlString) throws IOException {
        // The superclass gets the original URL, but getURL is overridden to return the inner
        // connection's URL, which holds the IP when one was substituted.
        super(new URL(urlString));
        URL url = new URL(urlString);
        host = url.getHost();
        String ip = null;

        // Resolution happens only when the library is enabled, SNI is not known to fail and the
        // policy allows this host. Otherwise ip stays null and the URL is used as given.
        if (HighAvailable.isEnabled() && !sniUnsupported && SniHostPolicy.shouldResolve(host)) {
            ip = IpResolver.resolve(host);
        }

        // 本地置换 url 为 ip
        if (!TextUtils.isEmpty(ip)) {
            resolvedIp = ip;
            urlString = urlString.replaceFirst(host, resolvedIp);
            HaLog.debug("HAHttpUrlConnection", "new url: " + urlString);
        }

        // Opened on the possibly rewritten URL, so the connection targets the IP directly.
        connection = (HttpURLConnection) new URL(urlString).openConnection();

        if (!TextUtils.isEmpty(ip)) {
            // Needed because the URL now carries an IP; the server still sees the original domain.
            connection.setRequestProperty("Host", host);
            if (connection instanceof HttpsURLConnection) {
                HttpsURLConnection conn = (HttpsURLConnection) connection;
                // Without these, SNI and certificate checks would use the IP from the URL; both
                // objects pin them to the original host.
                conn.setHostnameVerifier(new SniHostnameVerifier(host));
                conn.setSSLSocketFactory(new SniSocketFactory(host));
            }
        }
    }

    @Override
    public void setConnectTimeout(int timeoutMillis) {
        connection.setConnectTimeout(timeoutMillis);
    }

    @Override
    public int getConnectTimeout() {
        return connection.getConnectTimeout();
    }

    @Override
    public void setReadTimeout(int timeoutMillis) {
        connection.setReadTimeout(timeoutMillis);
    }

    @Override
    public int getReadTimeout() {
        return connection.getReadTimeout();
    }

    @Override
    public URL getURL() {
        return connection.getURL();
    }

    @Override
    public int getContentLength() {
        return connection.getContentLength();
    }

    @Override
    public String getContentType() {
        return connection.getContentType();
    }

    @Override
    public String getContentEncoding() {
        return connection.getContentEncoding();
    }

    @Override
    public long getExpiration() {
        return connection.getExpiration();
    }

    @Override
    public long getDate() {
        return connection.getDate();
    }

    @Override
    public long getLastModified() {
        return connection.getLastModified();
    }

    @Override
    public String getHeaderField(String name) {
        return connection.getHeaderField(name);
    }

    @Override
    public Map<String, List<String>> getHeaderFields() {
        return connection.getHeaderFields();
    }

    @Override
    public int getHeaderFieldInt(String name, int Default) {
        return connection.getHeaderFieldInt(name, Default);
    }

    /**
     * Every method that can open the connection or read the response follows this pattern: DNS
     * state is updated before the caller sees the error.
     */
    @Override
    public Object getContent() throws IOException {
        try {
            return connection.getContent();
        } catch (IOException e) {
            onConnectFailure(e);
            throw e;
        }
    }

    @Override
    public Object getContent(@SuppressWarnings("rawtypes") Class[] types) throws IOException {
        try {
            return connection.getContent(types);
        } catch (IOException e) {
            onConnectFailure(e);
            throw e;
        }
    }

    @Override
    public InputStream getInputStream() throws IOException {
        try {
            return connection.getInputStream();
        } catch (IOException e) {
            onConnectFailure(e);
            throw e;
        }
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        try {
            return connection.getOutputStream();
        } catch (IOException e) {
            onConnectFailure(e);
            throw e;
        }
    }

    @Override
    public String toString() {
        return connection.toString();
    }

    @Override
    public void setDoInput(boolean value) {
        connection.setDoInput(value);
    }

    @Override
    public boolean getDoInput() {
        return connection.getDoInput();
    }

    @Override
    public void setDoOutput(boolean value) {
        connection.setDoOutput(value);
    }

    @Override
    public boolean getDoOutput() {
        return connection.getDoOutput();
    }

    @Override
    public void setAllowUserInteraction(boolean value) {
        connection.setAllowUserInteraction(value);
    }

    @Override
    public boolean getAllowUserInteraction() {
        return connection.getAllowUserInteraction();
    }

    @Override
    public void setUseCaches(boolean value) {
        connection.setUseCaches(value);
    }

    @Override
    public boolean getUseCaches() {
        return connection.getUseCaches();
    }

    @Override
    public void setIfModifiedSince(long value) {
        connection.setIfModifiedSince(value);
    }

    @Override
    public long getIfModifiedSince() {
        return connection.getIfModifiedSince();
    }

    @Override
    public boolean getDefaultUseCaches() {
        return connection.getDefaultUseCaches();
    }

    @Override
    public void setDefaultUseCaches(boolean value) {
        connection.setDefaultUseCaches(value);
    }

    @Override
    public void setRequestProperty(String field, String newValue) {
        connection.setRequestProperty(field, newValue);
    }

    @Override
    public void addRequestProperty(String field, String newValue) {
        connection.addRequestProperty(field, newValue);
    }

    @Override
    public String getRequestProperty(String field) {
        return connection.getRequestProperty(field);
    }

    @Override
    public Map<String, List<String>> getRequestProperties() {
        return connection.getRequestProperties();
    }

    /**
     * Failures here, such as an unknown host, a refused connection or a timeout, are what
     * onConnectFailure mostly sorts.
     */
    @Override
    public void connect() throws IOException {
        try {
            connection.connect();
        } catch (IOException e) {
            onConnectFailure(e);
            throw e;
        }
    }

    @Override
    public String getHeaderFieldKey(int position) {
        return connection.getHeaderFieldKey(position);
    }

    @Override
    public void setFixedLengthStreamingMode(int contentLength) {
        connection.setFixedLengthStreamingMode(contentLength);
    }

    @Override
    public void setChunkedStreamingMode(int chunkLength) {
        connection.setChunkedStreamingMode(chunkLength);
    }

    @Override
    public String getHeaderField(int position) {
        return connection.getHeaderField(position);
    }

    @Override
    public void setInstanceFollowRedirects(boolean followRedirects) {
        connection.setInstanceFollowRedirects(followRedirects);
    }

    @Override
    public boolean getInstanceFollowRedirects() {
        return connection.getInstanceFollowRedirects();
    }

    @Override
    public void setRequestMethod(String method) throws ProtocolException {
        connection.setRequestMethod(method);
    }

    @Override
    public String getRequestMethod() {
        return connection.getRequestMethod();
    }

    /**
     * Connects implicitly if connect was not called, so its failures are reported the same way.
     */
    @Override
    public int getResponseCode() throws IOException {
        try {
            return connection.getResponseCode();
        } catch (IOException e) {
            onConnectFailure(e);
            throw e;
        }
    }

    @Override
    public String getResponseMessage() throws IOException {
        try {
            return connection.getResponseMessage();
        } catch (IOException e) {
            onConnectFailure(e);
            throw e;
        }
    }

    @Override
    public long getHeaderFieldDate(String field, long defaultValue) {
        return connection.getHeaderFieldDate(field, defaultValue);
    }

    @Override
    public Permission getPermission() throws IOException {
        try {
            return connection.getPermission();
        } catch (IOException e) {
            onConnectFailure(e);
            throw e;
        }
    }

    /**
     * Declares no IOException, so there is nothing to report here.
     */
    @Override
    public InputStream getErrorStream() {
        return connection.getErrorStream();
    }

    @Override
    public void disconnect() {
        connection.disconnect();
    }

    @Override
    public boolean usingProxy() {
        return connection.usingProxy();
    }

    /**
     * Acts on five exception types only; any other IOException passes through without touching DNS
     * state. An unknown host, a refused connection, a timeout and an unverified peer all count
     * against the address used. SniConfigException, which is not a subtype of the earlier types,
     * takes its own branch.
     */
    private void onConnectFailure(final IOException e) {
        if (e instanceof UnknownHostException) {
            HaLog.error("HAHttpUrlConnection", host + ", " + resolvedIp + ",UnknownHostException " + e.getMessage());
            evictDnsEntry();
        } else if (e instanceof ConnectException) {
            HaLog.error("HAHttpUrlConnection", host + ", " + resolvedIp + ",ConnectException " + e.getMessage());
            evictDnsEntry();
        } else if (e instanceof SocketTimeoutException) {
            HaLog.error("HAHttpUrlConnection", host + ", " + resolvedIp + ",SocketTimeoutException " + e.getMessage());
            evictDnsEntry();
        } else if (e instanceof SSLPeerUnverifiedException) {
            HaLog.error("HAHttpUrlConnection", host + ", " + resolvedIp + ",SSLPeerUnverifiedException " + e.getMessage());
            evictDnsEntry();
        } else if (e instanceof SniConfigException) {
            HaLog.error("HAHttpUrlConnection", host + ", " + resolvedIp + ",SNIConfigException " + e.getMessage());
            // No eviction here: the flag makes every later constructor skip resolution, so
            // requests go to the domain itself.
            sniUnsupported = true;
        }
    }

    /**
     * With no IP substituted, the failure is charged to the host through SniHostPolicy. Otherwise
     * the host/IP pair used by this request is removed from DnsCache.
     */
    private void evictDnsEntry() {
        if (TextUtils.isEmpty(resolvedIp)) {
            SniHostPolicy.reportFailure(host);
        } else {
            DnsCache.remove(host, resolvedIp);
        }
    }
}
