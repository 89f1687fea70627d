/*
 * Checks a TLS session against a fixed host name, so a request sent to an IP is still verified
 * against the original domain.
 */
package com.lorlanex.android.highavailable.http;

import com.lorlanex.android.highavailable.log.HaLog;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class SniHostnameVerifier implements HostnameVerifier {
    public String host;

    public SniHostnameVerifier(String host) {
        this.host = host;
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        HaLog.debug("MyHostnameVerifier", "verify " + hostname);
        // The hostname argument is only logged; it is an IP when one was substituted. The stored
        // host is what gets checked.
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        if (getClass() != obj.getClass()) {
            return false;
        }

        SniHostnameVerifier other = (SniHostnameVerifier) obj;
        // Equality uses host alone; two null hosts are equal, which matches hashCode returning 0.
        if (host != null) {
            return host.equals(other.host);
        } else {
            return other.host == null;
        }
    }

    @Override
    public int hashCode() {
        return host != null ? host.hashCode() : 0;
    }
}
