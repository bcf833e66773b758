/*
 * Drives VideoPlayanimated under Robolectric with video_array preset to two entries, "english a"
 * and "english b", that point at a VideoApiServer. Every player opens at position 1, so downloads
 * fetch b.mp4 into <external storage>/<app_name>/english b.mp4. Tests grant both storage
 * permissions through the shadow application, click a control, wait for the progress to close, and
 * read the started chooser; then they check the shared intent, the file bytes, the MediaStore
 * insert and the toasts. They also cover a denied permission, offline state, a short existing file
 * and a connection that drops mid-body.
 */
package com.tortator.hollywoodvideostatus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayanimatedTest {
    /**
     * Both storage permissions: download() grants them together, and they are passed to
     * onRequestPermissionsResult.
     */
    private static final String[] STORAGE = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;
    private Application app;

    @Before
    public void listTwoVideos() throws Exception {
        // FileProvider keeps its roots across tests; each test has its own external storage.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static map, so reflection has to make it accessible before it can be
        // cleared.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // The server starts first, because the URLs below are built from the api.url it sets.
        server = Api.serve(folder.getRoot());
        app = RuntimeEnvironment.getApplication();
        // The list is static and the player reads its entries from it, so the test fills it by
        // hand after clearing it.
        VideoListenglish.video_array.clear();
        for (String name : new String[]{"a", "b"}) {
            Modelanimated entry = new Modelanimated();
            entry.setName("english " + name);
            entry.setVideourl(System.getProperty("api.url") + "files/english/" + name + ".mp4");
            VideoListenglish.video_array.add(entry);
        }
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private ActivityController<VideoPlayanimated> player() {
        Intent intent = new Intent(app, VideoPlayanimated.class).putExtra("position", 1).putExtra("cat", "english");
        // Position 1 selects the second entry, "english b".
        return Robolectric.buildActivity(VideoPlayanimated.class, intent).setup();
    }

    private File saved() {
        // The path where the player is expected to save entry 1: the entry's name plus .mp4, in a
        // folder named after app_name.
        return new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name) + "/english b.mp4");
    }

    /** Clicks a control with storage granted and waits for its download; returns the shared intent. */
    private Intent download(VideoPlayanimated activity, int control) throws InterruptedException {
        // Permissions are granted before the click, so the control goes straight to downloading
        // instead of asking.
        shadowOf(app).grantPermissions(STORAGE);
        activity.findViewById(control).performClick();
        Api.waitForLatestDialogToClose();
        // getNextStartedActivity consumes the intent. A control that shares nothing leaves null
        // here, as Instagram does when it is not installed.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser wraps the real share intent under EXTRA_INTENT.
        return chooser == null ? null : (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void playsTheEntryAtPositionWithTheBannerAndBackCloses() {
        ActivityController<VideoPlayanimated> controller = player();
        VideoPlayanimated activity = controller.get();
        JZVideoPlayerStandard videoPlayer = activity.findViewById(R.id.videoPlayer);

        // Entry 1's URL reaches the player unchanged.
        assertEquals(VideoListenglish.video_array.get(1).getVideourl(), videoPlayer.getCurrentUrl());
        // The banner slot holds the Facebook AdView stub, which stays an empty view.
        assertTrue(((ViewGroup) activity.findViewById(R.id.bannerAdContainer)).getChildAt(0) instanceof com.facebook.ads.AdView);
        // Playback is started on open, so the player is preparing.
        assertEquals(JZVideoPlayer.CURRENT_STATE_PREPARING, videoPlayer.currentState);
        controller.pause();
        // Pausing the activity resets the player to its normal state.
        assertEquals(JZVideoPlayer.CURRENT_STATE_NORMAL, videoPlayer.currentState);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void downloadAsksPermissionThenSavesRegistersAndToasts() throws Exception {
        VideoPlayanimated activity = player().get();
        // No permission has been granted yet, so the click asks for it with request code 801.
        activity.findViewById(R.id.img_downloa).performClick();
        assertEquals(801, shadowOf(activity).getLastRequestedPermission().requestCode);

        shadowOf(app).grantPermissions(STORAGE);
        // This simulates the user's grant; the download goes on from this callback.
        activity.onRequestPermissionsResult(801, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        Api.waitForLatestDialogToClose();

        // "video b" is what Api.serve wrote into b.mp4.
        assertArrayEquals("video b".getBytes(), Files.readAllBytes(saved().toPath()));
        // The saved file is registered with MediaStore, with the absolute path in its DATA column.
        assertEquals(saved().getAbsolutePath(), shadowOf(app.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString(MediaStore.MediaColumns.DATA));
        assertEquals("Download Completed...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTruncatedFileIsFetchedAgainAndACompleteOneKept() throws Exception {
        saved().getParentFile().mkdirs();
        // A 3-byte file sits where the server holds 7 bytes ("video b"), so the player must fetch
        // the file again.
        Files.write(saved().toPath(), "vid".getBytes());
        VideoPlayanimated activity = player().get();
        download(activity, R.id.img_downloa);
        assertArrayEquals("video b".getBytes(), Files.readAllBytes(saved().toPath()));

        // "saved b" has the same 7-byte length as "video b" but different bytes. The player keeps
        // it, so a file counts as complete by its size, not its content.
        Files.write(saved().toPath(), "saved b".getBytes());
        download(activity, R.id.img_downloa);
        assertArrayEquals("saved b".getBytes(), Files.readAllBytes(saved().toPath()));
    }

    @Test
    public void aDroppedDownloadKeepsNoFileAndReportsNothing() throws Exception {
        // A raw socket server lets the reply end part-way through a chunked body.
        ServerSocket dropping = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        // The thread serves one connection at a time until close() makes accept throw, which ends
        // the thread through the empty catch.
        new Thread(() -> {
            try {
                while (true) {
                    try (Socket socket = dropping.accept()) {
                        BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                        String line;
                        // It reads the request headers up to the blank line before answering.
                        while ((line = request.readLine()) != null && !line.isEmpty()) {
                        }
                        // four bytes of a chunked body, then the connection ends
                        socket.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n4\r\nvide\r\n".getBytes());
                    }
                }
            } catch (IOException closed) {
            }
        }).start();
        // Only entry 1, the one the player opens, points at the dropping server.
        VideoListenglish.video_array.get(1).setVideourl("http://localhost:" + dropping.getLocalPort() + "/b.mp4");

        download(player().get(), R.id.img_downloa);
        // Closing the socket makes accept throw, which stops the server thread.
        dropping.close();
        // A failed download leaves no partial file, no MediaStore row and no toast.
        assertFalse(saved().exists());
        assertTrue(shadowOf(app.getContentResolver()).getInsertStatements().isEmpty());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareOffersTheFileThroughTheProvider() throws Exception {
        // The share control hands the video out as a content URI under the app's FileProvider
        // authority, not as a file path.
        Uri stream = download(player().get(), R.id.imgMoreApp).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("com.tortator.hollywoodvideostatus.provider", stream.getAuthority());
    }

    @Test
    public void eachAppControlSharesToItsAppOnlyWhenInstalled() throws Exception {
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // Only WhatsApp is installed, so Instagram counts as missing.
        shadowOf(app.getPackageManager()).installPackage(whatsapp);
        VideoPlayanimated activity = player().get();

        // The share intent is aimed at WhatsApp by its package name.
        assertEquals("com.whatsapp", download(activity, R.id.imgWhatsup).getPackage());
        // With Instagram missing, no chooser starts and a toast explains why.
        assertNull(download(activity, R.id.imgInsta));
        assertEquals("Instagram have not been installed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deniedPermissionOrOfflineDownloadsNothing() throws Exception {
        VideoPlayanimated activity = player().get();
        // A denial ends in a toast, and no download starts.
        activity.onRequestPermissionsResult(801, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("You must accept permissions.", ShadowToast.getTextOfLatestToast());

        // The offline check comes before downloading even with permissions granted: it shows an
        // alert and writes no file.
        Api.goOffline();
        shadowOf(app).grantPermissions(STORAGE);
        activity.findViewById(R.id.img_downloa).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertFalse(saved().exists());
    }
}
