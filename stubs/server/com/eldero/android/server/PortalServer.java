/*
 * Stand-in for the app's servers (portal.example, ebook.example, account.example and the fixed address in
 * AppConfig), which can't be had. One local HTTP proxy answers every URL the app asks for, computing each
 * answer from the request, the data folder stubs/server/data and the state it keeps while it runs. The app's
 * URLs stay as written: start() points the JVM's standard proxy properties (http.proxyHost/Port, and the
 * https ones with a tunnel whose certificate the JVM is made to trust) at this machine, so no connection
 * leaves it.
 */
package com.eldero.android.server;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

public class PortalServer implements Closeable {

    /** Computes the answer to one request. */
    public interface Endpoint {
        MockResponse answer(Request request) throws Exception;
    }

    public static final File DATA = new File("stubs/server/data");

    private static final String[] HOSTS = {"portal.example", "ebook.example", "account.example", "203.0.113.10"};

    /** Every request the server has answered, oldest first. */
    public final List<Request> requests = new CopyOnWriteArrayList<>();
    private final Map<String, Endpoint> endpoints = new LinkedHashMap<>();
    private final MockWebServer http = new MockWebServer();
    private final MockWebServer https = new MockWebServer();

    private PortalServer() {
        http.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest recorded) {
                return answer(new Request(recorded));
            }
        });
        https.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest recorded) {
                if ("CONNECT".equals(recorded.getMethod())) {
                    return peek();
                }
                return answer(new Request(recorded));
            }

            @Override
            public MockResponse peek() {
                // the tunnel turns to TLS once it has answered CONNECT
                return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
            }
        });
    }

    /** Starts the server and points the JVM's proxy settings at it. */
    public static PortalServer start() throws IOException {
        PortalServer server = new PortalServer();
        JssdkEndpoints.register(server);
        UserEndpoints.register(server);
        DataEndpoints.register(server);
        ArticleEndpoints.register(server);
        OfflineEndpoints.register(server);
        HeldCertificate root = new HeldCertificate.Builder().certificateAuthority(0).commonName("stand-in root").build();
        HeldCertificate.Builder leaf = new HeldCertificate.Builder().signedBy(root).commonName(HOSTS[0]);
        for (String host : HOSTS) {
            leaf.addSubjectAlternativeName(host);
        }
        HandshakeCertificates serverCertificates = new HandshakeCertificates.Builder()
                .heldCertificate(leaf.build(), root.certificate()).build();
        server.https.useHttps(serverCertificates.sslSocketFactory(), true);
        server.https.setProtocols(java.util.Collections.singletonList(okhttp3.Protocol.HTTP_1_1));
        InetAddress local = InetAddress.getByName("127.0.0.1");
        server.http.start(local, 0);
        server.https.start(local, 0);
        trust(root);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.http.getPort()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.https.getPort()));
        return server;
    }

    /** Makes the JVM's default trust (HttpsURLConnection, OkHttp) accept certificates signed by root. */
    private static void trust(HeldCertificate root) throws IOException {
        try {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(null, null);
            store.setCertificateEntry("stand-in", root.certificate());
            File file = File.createTempFile("stand-in-trust", ".p12");
            file.deleteOnExit();
            try (FileOutputStream out = new FileOutputStream(file)) {
                store.store(out, "changeit".toCharArray());
            }
            System.setProperty("javax.net.ssl.trustStore", file.getAbsolutePath());
            System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            HttpsURLConnection.setDefaultSSLSocketFactory(new HandshakeCertificates.Builder()
                    .addTrustedCertificate(root.certificate()).build().sslSocketFactory());
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /** Answers requests whose path ends with the given suffix, such as "interfaces/checkAppValid.do". */
    public void endpoint(String pathSuffix, Endpoint endpoint) {
        endpoints.put(pathSuffix, endpoint);
    }

    private MockResponse answer(Request request) {
        requests.add(request);
        String path = request.url.encodedPath();
        for (Map.Entry<String, Endpoint> entry : endpoints.entrySet()) {
            if (path.endsWith(entry.getKey())) {
                try {
                    return entry.getValue().answer(request);
                } catch (Exception e) {
                    return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
                }
            }
        }
        File file = new File(DATA, "files" + path);
        if (file.isFile()) {
            return Responses.file(file);
        }
        return new MockResponse().setResponseCode(404).setBody("no such endpoint: " + path);
    }

    @Override
    public void close() throws IOException {
        for (String key : new String[]{"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort"}) {
            System.clearProperty(key);
        }
        http.shutdown();
        https.shutdown();
    }
}
