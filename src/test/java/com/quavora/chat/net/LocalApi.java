package com.quavora.chat.net;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import apiserver.ApiServer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

/** The in-process API server stand-in the tests share: LiteHttpUtil reads chat.server once, so one port for the JVM. */
public class LocalApi {
    private static final File DIR = new File("target/test-api");
    private static ApiServer server;
    private static int port;

    public static void start() throws IOException {
        if (server == null) {
            server = new ApiServer(port, new File(DIR, "app-version.json"), DIR);
            port = server.getPort();
            System.setProperty("chat.server", "http://127.0.0.1:" + port);
        }
    }

    public static void stop() {
        server.stop();
        server = null;
    }

    /** Serves stubs/apiserver/app-version.json with from replaced by to. */
    public static void version(String from, String to) throws IOException {
        String json = new String(Files.readAllBytes(Paths.get("stubs/apiserver/app-version.json")), StandardCharsets.UTF_8);
        Files.write(new File(DIR, "app-version.json").toPath(), json.replace(from, to).getBytes(StandardCharsets.UTF_8));
    }

    /** Runs the main looper until done holds (about 5 s at most). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            Thread.sleep(10);
        }
        fail("timed out");
    }
}
