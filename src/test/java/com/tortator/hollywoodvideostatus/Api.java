/*
 * serve writes three small videos and points api.url at a fresh VideoApiServer, so ApiClient
 * builds a new client for the next request. goOffline clears the shadow network, so isInternetOn
 * reports false. The wait helper pumps the main looper so that callbacks posted to the main
 * thread, such as the one that dismisses the progress, can run.
 */
package com.tortator.hollywoodvideostatus;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import videoapi.VideoApiServer;

/** Test helpers: the stubs/ video API on a free port, going offline, and waiting for the app's work. */
final class Api {

    /** Serves a folder with the videos a.mp4, b.mp4 and c.mp4 of category "english". */
    static HttpServer serve(File folder) throws IOException {
        File english = new File(folder, "english");
        english.mkdirs();
        for (String name : new String[]{"a", "b", "c"}) {
            // Each file's bytes are "video " plus its name. For example, b.mp4 holds "video b" (7
            // bytes), which the player tests compare against.
            Files.write(new File(english, name + ".mp4").toPath(), ("video " + name).getBytes());
        }
        // Port 0 lets the server pick a free port, which is read back on the next line.
        HttpServer server = VideoApiServer.start(folder, 0);
        // This must be set before the activity sends its request, since ApiClient reads the
        // property on each getClient.
        System.setProperty("api.url", "http://localhost:" + server.getAddress().getPort() + "/");
        return server;
    }

    static void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, englishdadmob.isInternetOn returns false.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** Runs the main looper until the latest dialog (a progress) has closed. */
    static void waitForLatestDialogToClose() throws InterruptedException {
        // This takes whatever dialog was shown last, so it must be called right after the action
        // that opened the progress.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The loop is capped at ten seconds; after that the assert below fails with "still
        // loading".
        long end = System.currentTimeMillis() + 10000;
        while (dialog.isShowing() && System.currentTimeMillis() < end) {
            // This runs the tasks posted to the main thread, such as the response handling that
            // closes the progress. The sleep gives background threads time to post them.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("still loading", !dialog.isShowing());
    }
}
