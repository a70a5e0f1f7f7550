package com.lorretec;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;
import java.util.LinkedList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

public class Tls12SocketFactory extends SSLSocketFactory {
    public static String[] enabledProtocols = null;
    public final SSLSocketFactory delegate;
    public static final X509TrustManager trustAllManager = new X509TrustManager() {
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }

        public void checkClientTrusted(X509Certificate[] x509CertificateArr, String str) {
        }

        public void checkServerTrusted(X509Certificate[] x509CertificateArr, String str) {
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
            throw new AssertionError();
        }
    }

    static {
        try {
            SSLSocket sSLSocket = (SSLSocket) SSLSocketFactory.getDefault().createSocket();
            if (sSLSocket != null) {
                LinkedList linkedList = new LinkedList();
                for (String str : sSLSocket.getSupportedProtocols()) {
                    if (!str.toUpperCase().contains(QueryStrings.get("", ""))) {
                        linkedList.add(str);
                    }
                }
                enabledProtocols = (String[]) linkedList.toArray(new String[linkedList.size()]);
                sSLSocket.close();
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public final void applyProtocols(SSLSocket sSLSocket) {
        String[] strArr = enabledProtocols;
        if (strArr != null) {
            sSLSocket.setEnabledProtocols(strArr);
        }
    }

    public String[] getDefaultCipherSuites() {
        return null;
    }

    public String[] getSupportedCipherSuites() {
        return null;
    }

    public Socket createSocket(Socket socket, String str, int i, boolean z) throws IOException {
        Socket createSocket = this.delegate.createSocket(socket, str, i, z);
        if (createSocket instanceof SSLSocket) {
            applyProtocols((SSLSocket) createSocket);
        }
        return createSocket;
    }

    public Socket createSocket(String str, int i) throws IOException {
        Socket createSocket = this.delegate.createSocket(str, i);
        if (createSocket instanceof SSLSocket) {
            applyProtocols((SSLSocket) createSocket);
        }
        return createSocket;
    }

    public Socket createSocket(String str, int i, InetAddress inetAddress, int i2) throws IOException {
        Socket createSocket = this.delegate.createSocket(str, i, inetAddress, i2);
        if (createSocket instanceof SSLSocket) {
            applyProtocols((SSLSocket) createSocket);
        }
        return createSocket;
    }

    public Socket createSocket(InetAddress inetAddress, int i) throws IOException {
        Socket createSocket = this.delegate.createSocket(inetAddress, i);
        if (createSocket instanceof SSLSocket) {
            applyProtocols((SSLSocket) createSocket);
        }
        return createSocket;
    }

    public Socket createSocket(InetAddress inetAddress, int i, InetAddress inetAddress2, int i2) throws IOException {
        Socket createSocket = this.delegate.createSocket(inetAddress, i, inetAddress2, i2);
        if (createSocket instanceof SSLSocket) {
            applyProtocols((SSLSocket) createSocket);
        }
        return createSocket;
    }
}
