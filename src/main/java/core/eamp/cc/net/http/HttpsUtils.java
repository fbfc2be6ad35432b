/*
 * Builds a TLS SSLSocketFactory and returns it with the X509TrustManager it uses. Trust comes from
 * the given X.509 certificates loaded into an empty in-memory KeyStore, or from the platform
 * default trust when none are given. A client key from a BKS stream is added only when both the
 * stream and the password are present. Both streams are closed once read, and any failure is
 * rethrown as IllegalStateException.
 */
package core.eamp.cc.net.http;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Collection;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * HTTPS 证书：信任给定的服务器证书（没有给时用系统默认的受信任证书），
 * 需要双向认证时再加载客户端 BKS 证书。
 */
public class HttpsUtils {

    public static class SSLParams {
        public SSLSocketFactory sSLSocketFactory;
        public X509TrustManager trustManager;
    }

    /**
     * @param certificates 服务器证书（X.509，可含多张），可为 null
     * @param bksFile      客户端证书（BKS），可为 null
     * @param password     客户端证书口令
     */
    public static SSLParams getSslSocketFactory(InputStream certificates, InputStream bksFile, String password) {
        try {
            X509TrustManager trustManager = chooseTrustManager(prepareTrustManager(certificates));
            KeyManager[] keyManagers = prepareKeyManager(bksFile, password);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered; a null SecureRandom lets
            // the provider use its default source.
            sslContext.init(keyManagers, new TrustManager[]{trustManager}, null);
            SSLParams params = new SSLParams();
            params.sSLSocketFactory = sslContext.getSocketFactory();
            // The same trust manager that was installed in the context is returned, so callers
            // that need both receive a matching pair.
            params.trustManager = trustManager;
            return params;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static TrustManager[] prepareTrustManager(InputStream certificates) throws Exception {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        if (certificates == null) {
            // Initializing with a null KeyStore makes the factory use the system's trusted CAs.
            factory.init((KeyStore) null);
            return factory.getTrustManagers();
        }
        CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // load(null) creates an empty store, so only the supplied certificates are trusted and the
        // system CAs are not.
        keyStore.load(null);
        try {
            Collection<? extends Certificate> certs = certificateFactory.generateCertificates(certificates);
            int index = 0;
            for (Certificate cert : certs) {
                // Each entry needs a unique alias; the consecutive numbers "0", "1" and so on
                // serve as aliases.
                keyStore.setCertificateEntry(Integer.toString(index++), cert);
            }
        } finally {
            closeQuietly(certificates);
        }
        factory.init(keyStore);
        return factory.getTrustManagers();
    }

    private static KeyManager[] prepareKeyManager(InputStream bksFile, String password) throws Exception {
        if (bksFile == null || password == null) {
            return null;
        }
        try {
            KeyStore clientKeyStore = KeyStore.getInstance("BKS");
            // The same password unlocks both the store and the private key inside it.
            clientKeyStore.load(bksFile, password.toCharArray());
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(clientKeyStore, password.toCharArray());
            return factory.getKeyManagers();
        } finally {
            closeQuietly(bksFile);
        }
    }

    private static X509TrustManager chooseTrustManager(TrustManager[] trustManagers) {
        for (TrustManager trustManager : trustManagers) {
            // The first X509TrustManager found in the array is used.
            if (trustManager instanceof X509TrustManager) {
                return (X509TrustManager) trustManager;
            }
        }
        throw new IllegalStateException("No X509TrustManager");
    }

    private static void closeQuietly(InputStream in) {
        try {
            in.close();
        } catch (IOException ignored) {
        }
    }
}
