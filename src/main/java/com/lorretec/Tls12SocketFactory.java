/*
 * An SSLSocketFactory wrapper that makes each socket through a delegate from a freshly initialised
 * SSLContext, then limits the socket's enabled protocols to a list built once at class load. The
 * static block asks an unconnected default socket for its supported protocols and keeps those
 * whose upper-cased name lacks a filter substring. Constructing an instance also sets the delegate
 * itself, not this wrapper, as HttpsURLConnection's default factory.
 */
package com.lorretec;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;
import java.util.LinkedList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

public class Tls12SocketFactory extends SSLSocketFactory {
    /**
     * Filled by the static block. It stays null if the probe socket is null, and then
     * applyProtocols leaves sockets unchanged.
     */
    public static String[] enabledProtocols = null;
    public final SSLSocketFactory delegate;
    public static final X509TrustManager trustAllManager = new X509TrustManager() {
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }

        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        public void checkServerTrusted(X509Certificate[] chain, String authType) {
        }
    };

    public Tls12SocketFactory() {
        try {
            SSLContext instance = SSLContext.getInstance(QueryStrings.get("", ""));
            // Platform default trust managers verify server certificates
            instance.init(null, null, null);
            this.delegate = instance.getSocketFactory();
            HttpsURLConnection.setDefaultSSLSocketFactory(this.delegate);
        } catch (GeneralSecurityException unused) {
            // A missing algorithm or a failed init becomes an AssertionError, so construction
            // fails instead of leaving delegate unset.
            throw new AssertionError();
        }
    }

    static {
        try {
            // This unconnected socket is only used to read the supported protocol names and is
            // closed afterwards.
            SSLSocket probe = (SSLSocket) SSLSocketFactory.getDefault().createSocket();
            if (probe != null) {
                List<String> protocols = new LinkedList<>();
                for (String protocol : probe.getSupportedProtocols()) {
                    // The filter text is compared against the upper-cased protocol name, and a
                    // protocol is kept only when the text is absent.
                    if (!protocol.toUpperCase().contains(QueryStrings.get("", ""))) {
                        protocols.add(protocol);
                    }
                }
                enabledProtocols = protocols.toArray(new String[0]);
                probe.close();
            }
        } catch (IOException e) {
            // An IOException here becomes a RuntimeException during static initialisation, which
            // Java reports as ExceptionInInitializerError and which leaves the class unusable.
            throw new RuntimeException(e);
        }
    }

    /**
     * Replaces the socket's enabled protocols with the filtered list.
     */
    public final void applyProtocols(SSLSocket socket) {
        String[] protocols = enabledProtocols;
        if (protocols != null) {
            socket.setEnabledProtocols(protocols);
        }
    }

    public String[] getDefaultCipherSuites() {
        return null;
    }

    public String[] getSupportedCipherSuites() {
        return null;
    }

    /**
     * Layers TLS over an already connected socket and passes autoClose through to the delegate.
     * Like the other overloads, it restricts protocols only when the result is an SSLSocket.
     */
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        Socket createSocket = this.delegate.createSocket(socket, host, port, autoClose);
        if (createSocket instanceof SSLSocket) {
            applyProtocols((SSLSocket) createSocket);
        }
        return createSocket;
    }

    public Socket createSocket(String host, int port) throws IOException {
        Socket createSocket = this.delegate.createSocket(host, port);
        if (createSocket instanceof SSLSocket) {
            applyProtocols((SSLSocket) createSocket);
        }
        return createSocket;
    }

    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        Socket createSocket = this.delegate.createSocket(host, port, localHost, localPort);
        if (createSocket instanceof SSLSocket) {
            applyProtocols((SSLSocket) createSocket);
        }
        return createSocket;
    }

    public Socket createSocket(InetAddress host, int port) throws IOException {
        Socket createSocket = this.delegate.createSocket(host, port);
        if (createSocket instanceof SSLSocket) {
            applyProtocols((SSLSocket) createSocket);
        }
        return createSocket;
    }

    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        Socket createSocket = this.delegate.createSocket(address, port, localAddress, localPort);
        if (createSocket instanceof SSLSocket) {
            applyProtocols((SSLSocket) createSocket);
        }
        return createSocket;
    }
}
