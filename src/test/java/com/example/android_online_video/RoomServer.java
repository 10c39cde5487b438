package com.example.android_online_video;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.net.Socket;
import java.util.function.BooleanSupplier;

/**
 * Test helper: runs stubs/room_server.py on the port of R.string.server_url, and waits for HTTP
 * answers, which reach the main looper from a background thread.
 */
public final class RoomServer {
    private static Process sProcess;

    public static void start() throws Exception {
        // The port must match R.string.server_url. Output is discarded, so no unread pipe can
        // stall the server.
        sProcess = new ProcessBuilder("python3", "stubs/room_server.py", "8765")
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        // Polls up to 200 × 25 ms, about 5 s, until the port accepts a connection.
        for (int i = 0; i < 200; i++) {
            try (Socket ignored = new Socket("127.0.0.1", 8765)) {
                return;
            } catch (IOException e) {
                Thread.sleep(25);
            }
        }
        throw new IllegalStateException("room server did not start");
    }

    public static void stop() throws InterruptedException {
        sProcess.destroy();
        // Waits so the port is free before the next start.
        sProcess.waitFor();
    }

    /** A plain GET on the stub server, answered synchronously. */
    public static String get(String pathAndQuery) {
        try (java.io.InputStream in = new java.net.URL("http://127.0.0.1:8765/" + pathAndQuery).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** Runs the main looper until the condition holds. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Idling runs what background HTTP threads posted, and sleeping gives them time. This
        // lasts about 5 s at most.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
