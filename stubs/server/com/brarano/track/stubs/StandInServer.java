package com.brarano.track.stubs;

/*
 * Test-side host of the stand-ins for the servers the app talks to: the tracking backend
 * (BackendStandIn, for https://backend.example/api/...), Google's directions service
 * (DirectionsStandIn, for https://maps.googleapis.com/maps/api/directions/json) and the OpenID
 * Connect sign-in provider (SignInStandIn). One MockWebServer on 127.0.0.1, on a free port, serves
 * them all over HTTPS (HTTP/1.1) with a certificate made here for 127.0.0.1 and localhost; each
 * request goes to the backend, directions and sign-in stand-ins in turn, else 404.
 *
 * start() points the app at it (system property "track.server", read by app.auth.ServerSetting)
 * and makes this JVM trust its certificate: javax.net.ssl.trustStore (a PKCS12 file written here),
 * which OkHttp's default client reads, and HttpsURLConnection's default socket factory, which
 * AppAuth's and Glide's connections use.
 *
 * No connection: stop() shuts the server down and leaves "track.server" pointing at its closed
 * port, so every call made after it fails to connect. A stopped server cannot be started again;
 * make a new one.
 */

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.Protocol;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

public final class StandInServer {
    private static final String TRUST_STORE_PASSWORD = "stand-in";

    private final MockWebServer server = new MockWebServer();
    private BackendStandIn backend;
    private final DirectionsStandIn directions = new DirectionsStandIn();
    private String baseUrl;
    private int dropsLeft;

    public void start() throws IOException, GeneralSecurityException {
        HeldCertificate certificate = new HeldCertificate.Builder()
                .addSubjectAlternativeName("127.0.0.1")
                .addSubjectAlternativeName("localhost")
                .build();
        server.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false);
        // HTTP/1.1 keeps the status line's reason phrase, which the app shows as a response's message
        server.setProtocols(Collections.singletonList(Protocol.HTTP_1_1));
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        baseUrl = "https://127.0.0.1:" + server.getPort();

        backend = new BackendStandIn(baseUrl);
        final SignInStandIn signIn = new SignInStandIn(baseUrl);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                MockResponse answer = backend.answer(request);
                if (answer == null) {
                    answer = directions.answer(request);
                }
                if (answer == null) {
                    answer = signIn.answer(request);
                }
                if (answer != null && dropping()) {
                    answer.setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY);
                }
                return answer != null ? answer : new MockResponse().setResponseCode(404);
            }
        });

        trust(certificate);
        System.setProperty("track.server", baseUrl);
    }

    private static void trust(HeldCertificate certificate) throws IOException, GeneralSecurityException {
        KeyStore trustStore = KeyStore.getInstance("PKCS12");
        trustStore.load(null, null);
        trustStore.setCertificateEntry("stand-in", certificate.certificate());
        File file = File.createTempFile("stand-in-trust", ".p12");
        file.deleteOnExit();
        try (OutputStream out = new FileOutputStream(file)) {
            trustStore.store(out, TRUST_STORE_PASSWORD.toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", file.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", TRUST_STORE_PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        HttpsURLConnection.setDefaultSSLSocketFactory(
                new HandshakeCertificates.Builder().addTrustedCertificate(certificate.certificate()).build().sslSocketFactory());
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    /** https://127.0.0.1:PORT, the value of "track.server". */
    public String baseUrl() {
        return baseUrl;
    }

    /** The number of requests served so far. */
    public int requestCount() {
        return server.getRequestCount();
    }

    /** The next request in the order served, or null when none comes within 10 seconds. */
    public RecordedRequest takeRequest() throws InterruptedException {
        return server.takeRequest(10, TimeUnit.SECONDS);
    }

    /** The next {@code times} backend calls (not the images) answer {@code status}, e.g. 500. */
    public void failNext(int status, int times) {
        backend.failNext(status, times);
    }

    /** Empties one list or object of the backend's data, e.g. "journeys" or "config". */
    public void empty(String list) {
        backend.empty(list);
    }

    /** The next {@code times} answers drop the connection halfway through their body. */
    public synchronized void dropNext(int times) {
        dropsLeft = times;
    }

    private synchronized boolean dropping() {
        if (dropsLeft == 0) {
            return false;
        }
        dropsLeft--;
        return true;
    }

    /** The next directions answer is {@code code} with that {@code status} and no route, e.g. 200 REQUEST_DENIED. */
    public void refuseDirections(int code, String status) {
        directions.refuseNext(code, status);
    }
}
