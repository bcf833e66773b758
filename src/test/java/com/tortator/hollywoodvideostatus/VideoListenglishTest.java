/*
 * Runs VideoListenglish under Robolectric against a VideoApiServer whose temporary folder holds
 * a.mp4, b.mp4 and c.mp4 in category english. Each test opens the activity with the cat and
 * catname extras, waits for the progress to close, and lays out the grid so its tiles get view
 * holders. The tests cover the listing, a tap opening the player, offline behaviour, and answers
 * that leave the grid without an adapter.
 */
package com.tortator.hollywoodvideostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VideoListenglishTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;

    @Before
    public void startServer() throws IOException {
        // video_array is static and survives from one test to the next, so it is emptied before
        // each test; otherwise entries would pile up.
        VideoListenglish.video_array.clear();
        server = Api.serve(folder.getRoot());
    }

    @After
    public void stopServer() {
        // stop(0) closes the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    private VideoListenglish open(String cat) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoListenglish.class)
                .putExtra("cat", cat).putExtra("catname", "English");
        // setup() drives the activity through create, start and resume before returning it.
        return Robolectric.buildActivity(VideoListenglish.class, intent).setup().get();
    }

    private RecyclerView grid(VideoListenglish activity) throws InterruptedException {
        Api.waitForLatestDialogToClose();
        RecyclerView grid = activity.findViewById(R.id.recyclerview);
        // An explicit measure and layout bind the tiles, so findViewHolderForAdapterPosition finds
        // a holder for each visible position.
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 2000);
        return grid;
    }

    @Test
    public void listsTheCategoryNumberedInServerOrderAndBackCloses() throws Exception {
        VideoListenglish activity = open("english");
        RecyclerView grid = grid(activity);

        assertEquals("English", ((TextView) activity.findViewById(R.id.videoname)).getText().toString());
        // Three .mp4 files give three tiles; the .jpg thumbnails the server names do not have to
        // exist.
        assertEquals(3, grid.getAdapter().getItemCount());
        for (Modelanimated entry : VideoListenglish.video_array) {
            // Names are "english N" with N counted from 1. For example, "english 2" gives index 1,
            // the letter 'b', so its URL must end in /files/english/b.mp4; this ties the numbering
            // to the server's sorted order.
            String file = "abc".charAt(Integer.parseInt(entry.getName().substring("english ".length())) - 1) + ".mp4";
            assertTrue(entry.getVideourl(), entry.getVideourl().endsWith("/files/english/" + file));
        }

        // The back arrow finishes the activity.
        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tappingATileOpensThePlayerAtItsPosition() throws Exception {
        VideoListenglish activity = open("english");
        // Position 2 is the third tile, c.mp4.
        grid(activity).findViewHolderForAdapterPosition(2).itemView.performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayanimated.class.getName(), started.getComponent().getClassName());
        // The player receives the index and the category, not the URL; it reads the entry from the
        // static video_array.
        assertEquals(2, started.getIntExtra("position", -1));
        assertEquals("english", started.getStringExtra("cat"));
    }

    @Test
    public void offlineAlertsAndNeitherRequestsNorOpens() throws Exception {
        VideoListenglish loaded = open("english");
        RecyclerView grid = grid(loaded);
        // The test goes offline only after loading, so it is the tap that meets the network check.
        Api.goOffline();
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // After the alert, no player intent was started.
        assertNull(shadowOf(loaded).getNextStartedActivity());

        // The earlier dialogs are forgotten, so the count below covers only the second activity.
        ShadowDialog.reset();
        VideoListenglish activity = open("english");
        // Exactly one dialog, the alert: an offline open shows no progress and sends no request,
        // so the grid never gets an adapter.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertNull(((RecyclerView) activity.findViewById(R.id.recyclerview)).getAdapter());
    }

    @Test
    public void unknownCategoryOrBodyWithoutRecordSetsNoAdapter() throws Exception {
        // The folder has no horror directory, so the server answers 404, and the activity then
        // sets no adapter.
        assertNull(grid(open("horror")).getAdapter());

        // A second server whose every path answers status 200 with the 2-byte body {}, which is
        // JSON with no Record array.
        HttpServer empty = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        empty.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 2);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write("{}".getBytes());
            }
        });
        empty.start();
        // Repointing api.url makes ApiClient build a new client for this server on the next
        // request.
        System.setProperty("api.url", "http://localhost:" + empty.getAddress().getPort() + "/");
        try {
            assertNull(grid(open("english")).getAdapter());
        } finally {
            // Stopping the server in finally means a failed assert does not leave it running.
            empty.stop(0);
        }
    }
}
