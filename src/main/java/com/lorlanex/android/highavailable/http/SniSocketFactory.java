/*
 * An SSL socket factory bound to one host name, used when a request's URL carries an IP. The
 * layered createSocket overload does the work. It wraps the already connected plain socket with
 * the platform's SSLCertificateSocketFactory and sets SNI to the stored host. It then keeps only
 * protocols that don't start with "SSL", runs the handshake through getSession and checks the
 * certificate against the host. Its errors come out as SniConfigException or
 * SSLPeerUnverifiedException, which SniHttpURLConnection reports.
 */
package com.lorlanex.android.highavailable.http;

import android.net.SSLCertificateSocketFactory;
import android.net.SSLSessionCache;
import android.os.Build;

import com.lorlanex.android.highavailable.HighAvailable;
import com.lorlanex.android.highavailable.log.HaLog;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class SniSocketFactory extends SSLSocketFactory {
    /**
     * The domain used for SNI and certificate checks, whatever address the socket is connected to.
     */
    private String host;

    public SniSocketFactory(String host) {
        this.host = host;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return new String[0];
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return new String[0];
    }

    @Override
    public Socket createSocket(Socket s, String inetAddress, int port, boolean autoClose) throws IOException {
        // inetAddress is the name from the connection's URL, an IP when substituted, and is only
        // logged; the stored host is passed on instead.
        HaLog.debug("MySSLSocketFactory", "createSocket " + inetAddress + ", " + port + ", " + autoClose);
        // A handshake timeout of 0 means none. Building the session cache needs HighAvailable.init
        // to have run, or getAppContext throws.
        SSLCertificateSocketFactory factory = (SSLCertificateSocketFactory) SSLCertificateSocketFactory.getDefault(0, new SSLSessionCache(HighAvailable.getAppContext()));
        SSLSocket sslSocket = (SSLSocket) factory.createSocket(s, host, port, autoClose);
        // From API 17 the factory can set SNI directly. Older versions call the socket's own
        // setHostname through reflection, and a failure there becomes SniConfigException, which
        // turns off IP substitution.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            factory.setHostname(sslSocket, host);
        } else {
            try {
                Method setHostName = sslSocket.getClass().getMethod("setHostname", String.class);
                setHostName.invoke(sslSocket, host);
            } catch (Exception e) {
                HaLog.error("MySSLSocketFactory", "Cannot set hostname: " + host);
                throw new SniConfigException("Cannot set hostname: " + host, e);
            }
        }
        // Enables every TLS protocol the socket reports as supported, leaving out the SSL versions.
        sslSocket.setEnabledProtocols(tlsOnly(sslSocket.getSupportedProtocols()));
        // getSession runs the handshake if it has not happened yet, so the check below sees the
        // server's certificate.
        SSLSession sslSession = sslSocket.getSession();
        if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(host, sslSession)) {
            HaLog.error("MySSLSocketFactory", "Cannot verify hostname: " + host);
            // SniHttpURLConnection treats this as a bad address and drops the cached IP.
            throw new SSLPeerUnverifiedException("Cannot verify hostname: " + host);
        }
        return sslSocket;
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
        return null;
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException {
        return null;
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return null;
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return null;
    }

    /**
     * Keeps names not starting with "SSL", in order: {"SSLv3","TLSv1","TLSv1.2"} gives
     * {"TLSv1","TLSv1.2"}, and empty input gives an empty array.
     */
    private static String[] tlsOnly(String[] protocols) {
        List<String> result = new ArrayList<String>();
        for (String protocol : protocols) {
            if (!protocol.startsWith("SSL")) {
                result.add(protocol);
            }
        }
        return result.toArray(new String[result.size()]);
    }

    /**
     * Two factories for the same host are equal, and two null hosts are equal to each other.
     */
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

        SniSocketFactory other = (SniSocketFactory) obj;
        if (host != null) {
            return host.equals(other.host);
        } else {
            return other.host == null;
        }
    }
}
