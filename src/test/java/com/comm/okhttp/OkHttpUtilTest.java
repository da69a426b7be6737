/*
 * Checks OkHttpUtil's GET, POST, PUT and download calls against a JDK HttpServer on a free
 * loopback port. The server has one handler, and it echoes back the method, the URI, the "token"
 * header and the request body as the response text. Each test gets a fresh server from setUp,
 * which tearDown stops. setUp also clears OkHttpUtil's custom heads before every test. The last
 * test checks that TrustAllCerts rejects a certificate that no trusted authority signed.
 */
package com.comm.okhttp;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** OkHttpUtil against a JDK HttpServer on loopback that echoes what it was sent; the package's trust manager. */
@RunWith(com.lanrazo.new_pedicure.AppRunner.class)
public class OkHttpUtilTest {
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back when base is built; a
        // backlog of 0 asks for the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The context "/" matches every path, so this one handler answers all requests; it reads
        // the whole request body before it writes anything back.
        server.createContext("/", ex -> {
            ByteArrayOutputStream in = new ByteArrayOutputStream();
            try (InputStream is = ex.getRequestBody()) {
                is.transferTo(in);
            }
            String path = ex.getRequestURI().getPath();
            // The echo reads like "POST /user/save token=t1 body={"a":1}"; getFirst gives null for
            // a missing header, which would print as "token=null".
            byte[] body = (ex.getRequestMethod() + " " + ex.getRequestURI() + " token=" + ex.getRequestHeaders().getFirst("token")
                    + " body=" + in.toString(StandardCharsets.UTF_8.name())).getBytes(StandardCharsets.UTF_8);
            // Only /missing answers 404, so the client sees a failure code; the fixed body length
            // tells the client exactly how many bytes to read.
            ex.sendResponseHeaders(path.equals("/missing") ? 404 : 200, body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // The call is static, so the heads live at class level and carry across tests unless
        // cleared here.
        OkHttpUtil.clearCustomHead();
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server at once, without waiting for exchanges still in progress.
        server.stop(0);
    }

    @Test
    public void sendsRequestsWithHeadsAndReadsAnswers() {
        // A head added once is sent with all three requests that follow, as each echo's "token=t1"
        // shows.
        OkHttpUtil.addHttpHead("token", "t1");
        OkHttpUtil.HttpResponsePack pack = OkHttpUtil.sendPost(base + "/user/save", "{\"a\":1}");
        assertEquals(200, pack.code);
        assertEquals("POST /user/save token=t1 body={\"a\":1}", OkHttpUtil.getString(pack));

        // A GET sends no body, so the echo ends in "body="; the query string stays part of the
        // echoed URI.
        assertEquals("GET /list?page=2 token=t1 body=", OkHttpUtil.getString(OkHttpUtil.sendGet(base + "/list?page=2")));
        assertEquals("PUT /item token=t1 body=x", OkHttpUtil.getString(OkHttpUtil.sendPut(base + "/item", "x")));

        OkHttpUtil.HttpResponsePack missing = OkHttpUtil.sendGet(base + "/missing");
        assertEquals(404, missing.code);
        // success is false for the 404 even though the server still sent a body.
        assertFalse(missing.success);
    }

    @Test
    public void downloadsToFile() throws Exception {
        File file = File.createTempFile("down", ".txt");
        // The one-element array lets the anonymous listener hand its result back; it starts at -1,
        // so a listener that is never called fails the check below. The check runs right after
        // download, so it relies on onDownloadEnd having been called before download returns.
        final int[] result = {-1};
        OkHttpUtil.download(base + "/file", file, new OkHttpUtil.FileDownListener() {
            public void onDownloadEnd(int r, int code) { result[0] = r; }
            public void onDownloading(int progress) { }
            // stop always returns false, so the listener never asks the download to end early.
            public boolean stop() { return false; }
        });
        assertEquals(OkHttpUtil.FileDownListener.success, result[0]);
        // The file holds the server's echo of the request, so it begins with the method and path.
        assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).startsWith("GET /file"));
    }

    /** A server's own certificate, signed by no authority the platform trusts. */
    private static final String SELF_SIGNED =
            "-----BEGIN CERTIFICATE-----\n" +
            "MIIBSzCB8qADAgECAgkAv3dM9xGFM2UwCgYIKoZIzj0EAwIwGTEXMBUGA1UEAxMO\n" +
            "c2VydmVyLmV4YW1wbGUwIBcNMjYxMjE3MTk1MzE4WhgPMjEyNjExMjMxOTUzMTha\n" +
            "MBkxFzAVBgNVBAMTDnNlcnZlci5leGFtcGxlMFkwEwYHKoZIzj0CAQYIKoZIzj0D\n" +
            "AQcDQgAEOtPnmXELbjh6lTCWZI0Qq+DZForCLmts+eBjZrkH3i77OI3SRgM2miPk\n" +
            "78w2M8tmdTpiuGRLkrUW3DMUjbDIHKMhMB8wHQYDVR0OBBYEFFPUU61a9aeExAl1\n" +
            "WbpO2MDd6SaXMAoGCCqGSM49BAMCA0gAMEUCIEOC9sc0jCQlPs4j0EuLfgHYUY1U\n" +
            "dwlVF/bd0Atq1/0OAiEAuG/nX045u+tlCry15uECvscyPuU/Pn7oFtVGlY84cqc=\n" +
            "-----END CERTIFICATE-----\n";

    @Test
    public void theTrustManagerRefusesACertificateNoAuthoritySigned() throws Exception {
        // The PEM text is parsed into an X509Certificate by the platform's X.509 factory.
        X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(SELF_SIGNED.getBytes(StandardCharsets.US_ASCII)));
        X509TrustManager manager = new TrustAllCerts();
        try {
            // checkServerTrusted must throw CertificateException for a one-certificate chain that
            // no trusted authority signed; if it returns, fail reports that the chain was
            // accepted.
            manager.checkServerTrusted(new X509Certificate[]{cert}, "ECDHE_ECDSA");
            fail("trusted");
        } catch (CertificateException expected) {
        }
    }
}
