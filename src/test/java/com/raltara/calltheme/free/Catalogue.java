/*
 * Gives the tests a local HTTP server on port 8765 that maps each request path onto the
 * stubs/catalogue folder. It also provides waits that step Robolectric's paused main looper while
 * real background threads keep running.
 */
package com.raltara.calltheme.free;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Serves stubs/catalogue where its URLs point, as README's python3 server does.
 */
class Catalogue {

    static HttpServer serve() throws IOException {
        // The port is fixed, so only one server can run at a time; callers stop it in finally so
        // the next test can bind the port again.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 8765), 0);
        server.createContext("/", exchange -> {
            File file = new File("stubs/catalogue", exchange.getRequestURI().getPath());
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            // A missing file gets a 404 with an empty body, so the app's fetch or download of it
            // fails.
            exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    /**
     * Runs the main looper until the catalogue's loading dialog has gone.
     */
    static void await() throws InterruptedException {
        // Expects a dialog to have been shown already and treats the latest one as the loading
        // dialog.
        until(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Runs the main looper and its clock, while background work goes on, until done holds or 10 s have passed.
     */
    static void until(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds of 50 ms give the 10 s cap. The real sleep lets network threads make
        // progress, and idleFor runs what they posted. On timeout the loop simply returns and
        // leaves the outcome to the caller's assertions.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
