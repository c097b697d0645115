/*
 * Checks the pinning trust manager against a fixed PEM certificate. The chain is accepted when the
 * pin equals that certificate's key hash. A CertificateException is thrown for a different pin,
 * for an empty chain and for any client check.
 */
package com.galvifen.utils;

import static org.junit.Assert.assertThrows;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class PubKeyManagerUtilsTest {

    /**
     * Parsed by chain() through CertificateFactory; its public key's hash must equal
     * SERVER_KEY_HASH, or the first check in the test fails.
     */
    private static final String SERVER_CERTIFICATE = "-----BEGIN CERTIFICATE-----\n"
            + "MIIBVTCB/KADAgECAgkA+faAX8Eb1dYwCgYIKoZIzj0EAwIwHjEcMBoGA1UEAxMT\n"
            + "YXBwLnNlcnZpY2UuZXhhbXBsZTAgFw0yNjEyMTcwODM1NTBaGA8yMTI2MTEyMzA4\n"
            + "MzU1MFowHjEcMBoGA1UEAxMTYXBwLnNlcnZpY2UuZXhhbXBsZTBZMBMGByqGSM49\n"
            + "AgEGCCqGSM49AwEHA0IABLxtzAR5NvaqFoAQ41H5tlKyUCndmCmvng0P4FF6D+oE\n"
            + "gvDC8PTAkPgynBZHrQ4PHOm2ajOXJJRWk7D/SbXuw9WjITAfMB0GA1UdDgQWBBRF\n"
            + "HsyLTNkLR6NbbqYtQWfM9GdtWjAKBggqhkjOPQQDAgNIADBFAiEA5jatgrUWpEL7\n"
            + "XbfAo1nV7eEnT8NADf22lE4B+s23nAYCIGeYv0R8zJR1Xi1BuOaMZfUJJ4Ekqsm+\n"
            + "j5r/O6kGZsHG\n"
            + "-----END CERTIFICATE-----\n";

    /**
     * SHA-256 of the certificate's public key (openssl x509 -pubkey | openssl pkey -pubin -outform der)
     */
    private static final String SERVER_KEY_HASH = "38f41e674a8c3063d5a1299c7997433531721c674d355b2fb4714d706492292d";

    /**
     * A chain of one certificate, which is index 0, the only certificate checkServerTrusted
     * hashes.
     */
    private static X509Certificate[] chain() throws CertificateException {
        return new X509Certificate[] {(X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(SERVER_CERTIFICATE.getBytes(StandardCharsets.US_ASCII)))};
    }

    @Test
    public void trustsOnlyThePinnedServerKey() throws CertificateException {
        // The call returning without an exception is the acceptance; any thrown
        // CertificateException fails the test.
        new PubKeyManagerUtils(SERVER_KEY_HASH).checkServerTrusted(chain(), "ECDHE_ECDSA");

        // Replacing every '3' with '4' keeps the pin at 64 hex digits but changes its value, so
        // only the comparison can reject it.
        PubKeyManagerUtils other = new PubKeyManagerUtils(SERVER_KEY_HASH.replace('3', '4'));
        assertThrows(CertificateException.class, () -> other.checkServerTrusted(chain(), "ECDHE_ECDSA"));
        // The empty-chain check runs before any hashing, so the pin's value plays no part here.
        assertThrows(CertificateException.class, () -> other.checkServerTrusted(new X509Certificate[0], "ECDHE_ECDSA"));
        // The client check throws even with the correct pin.
        assertThrows(CertificateException.class, () -> new PubKeyManagerUtils(SERVER_KEY_HASH).checkClientTrusted(chain(), "ECDHE_ECDSA"));
    }
}
