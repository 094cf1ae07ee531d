/*
 * Drives the download manager against a local test server that serves published APKs. It covers
 * resuming a partial file, skipping the download of a file that is already complete, removing
 * stale files, and refusing a failing or surplus task. Each request writes into the cache's apk
 * directory and reports to a listener that appends "success N" or "failure N" to results, where N
 * is the task id. Tests enqueue work, then poll with await until the list or the task count
 * changes.
 */
package app.download;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.StandInServer;
import stubs.UpdateRoutes;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    private static final String HOST = "https://api.gamestore.example";

    /**
     * Written by every request's listener in callback order; JUnit builds a new instance for each
     * test method, so each test starts with an empty list.
     */
    private final List<String> results = new ArrayList<>();
    private Application app;
    private StandInServer server;
    private String dir;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = StandInServer.start().route(new UpdateRoutes());
        dir = app.getCacheDir().getAbsolutePath() + "/apk/";
    }

    private DownloadRequest request(String appId) {
        DownloadRequest request = new DownloadRequest();
        request.setUrl(HOST + "/freeapp/" + appId + "/apk/" + appId + ".apk");
        request.setKey(appId);
        request.setTitle("Title " + appId);
        request.setFileName(appId + ".apk");
        request.setDirectory(dir);
        request.setListener(new DownloadCallback() {
            @Override
            public void onSuccess(DownloadRequest r) {
                results.add("success " + r.getTaskId());
            }

            @Override
            public void onFailure(DownloadRequest r) {
                results.add("failure " + r.getTaskId());
            }
        });
        return request;
    }

    /**
     * Polls every 5 ms for at most 30 seconds and fails with "timed out" once past the deadline.
     * Idling the main looper after each sleep is what lets callbacks posted to the main thread run
     * while the test thread waits.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(5);
            shadowOf(getMainLooper()).idle();
        }
    }

    private String path(String appId) {
        return "/freeapp/" + appId + "/apk/" + appId + ".apk";
    }

    /**
     * Seeds the target file as if an earlier download had stopped partway, creating the directory
     * first because nothing has made it yet.
     */
    private void writePartial(String appId, byte[] bytes) throws Exception {
        new File(dir).mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, appId + ".apk"))) {
            out.write(bytes);
        }
    }

    @Test
    public void resumeAppendsA206AndReplacesOnA200() throws Exception {
        byte[] apk;
        // Runs once with a server that honours Range and once with one that ignores it. Both
        // rounds must end with the full APK on disk, and both expect task id 1.
        for (boolean ranges : new boolean[] {true, false}) {
            UpdateRoutes.publish("dl3", "com.example.dl3", 2, 50_000, 0, ranges);
            apk = UpdateRoutes.apk("dl3");
            // Keeps the first 20,000 of the 50,000 bytes, so the resumed request must start at
            // offset 20000.
            writePartial("dl3", Arrays.copyOf(apk, 20_000));
            // Forgets earlier requests so the index below counts only this round's requests to the
            // APK path.
            server.clearReceived();
            DownloadManager.getInstance().enqueue(app, request("dl3"));
            await(() -> !results.isEmpty());

            assertEquals("success 1", results.remove(0));
            // The Range header is checked on the second request to the APK path, and the same
            // value is expected whether or not the server honours ranges.
            assertEquals("bytes=20000-50000", server.received(path("dl3")).get(1).header("Range"));
            // Byte-for-byte equality holds only if a 206 body was appended after the 20,000 local
            // bytes and a 200 body replaced them instead of being appended.
            assertArrayEquals(apk, Files.readAllBytes(new File(dir, "dl3.apk").toPath()));
            new File(dir, "dl3.apk").delete();
        }
    }

    @Test
    public void aCompleteFileOver2GbSucceedsWithoutADownload() throws Exception {
        // Answers only the big path, with a 200, an empty body and a Content-Length of three
        // billion, above the 2,147,483,647 an int can hold; returning null leaves other paths to
        // the earlier routes.
        server.route(r -> r.path.equals("/big/big.apk")
                ? new StandInServer.Reply(200, null, new byte[0]).header("Content-Length", "3000000000") : null);
        new File(dir).mkdirs();
        // setLength grows the file to the same three billion bytes without writing them, so the
        // local size equals the announced length.
        try (RandomAccessFile file = new RandomAccessFile(new File(dir, "big.apk"), "rw")) {
            file.setLength(3_000_000_000L);
        }
        server.clearReceived();
        DownloadRequest big = request("big");
        big.setUrl(HOST + "/big/big.apk");
        DownloadManager.getInstance().enqueue(app, big);
        await(() -> !results.isEmpty());

        assertEquals(Arrays.asList("success 1"), results);
        // Exactly one request reached the server, so success was reported with no second request
        // to fetch the file.
        assertEquals(1, server.received("/big/big.apk").size());
        new File(dir, "big.apk").delete();
    }

    @Test
    public void cleanupDeletesOnlyFilesUntouchedForFiveMinutes() throws Exception {
        writePartial("old", new byte[1]);
        writePartial("new", new byte[1]);
        // 301,000 ms puts old.apk one second past the five-minute (300,000 ms) limit, while
        // new.apk, written just now, stays inside it; setLastModified returns false if the time
        // could not be set, hence the assertion.
        assertTrue(new File(dir, "old.apk").setLastModified(System.currentTimeMillis() - 301_000));
        DownloadManager.getInstance().cleanStaleFiles(dir);
        assertFalse(new File(dir, "old.apk").exists());
        assertTrue(new File(dir, "new.apk").exists());
    }

    @Test
    public void refusedDownloadFailsWithConnectError() throws Exception {
        // a file longer than the APK asks for a range past its end: the server answers 416
        UpdateRoutes.publish("dl4", "com.example.dl4", 2, 1_000, 0, true);
        writePartial("dl4", new byte[1_500]);
        DownloadManager manager = DownloadManager.getInstance();
        manager.enqueue(app, request("dl4"));
        await(() -> !results.isEmpty());

        assertEquals(Arrays.asList("failure 1"), results);
        // The failure reaches the user as toasts: one names the request title, and the latest one
        // gives the connect-error text.
        assertTrue(ShadowToast.showedToast("Download of Title dl4 failed"));
        assertEquals("The download server could not be reached.", ShadowToast.getTextOfLatestToast());

        // a fourth live task is refused
        UpdateRoutes.publish("dl5", "com.example.dl5", 2, 8_000_000, 0, true);
        // Each copy gets its own file name, so the four are separate tasks for the same
        // 8,000,000-byte APK, large enough that the first three are still live when the fourth is
        // enqueued.
        int[] ids = new int[4];
        for (int i = 0; i < 4; i++) {
            DownloadRequest r = request("dl5");
            r.setFileName("dl5-" + i + ".apk");
            ids[i] = manager.enqueue(app, r);
        }
        // enqueue returns -1 instead of a task id when it refuses a task.
        assertEquals(-1, ids[3]);
        // Cancelling the three accepted tasks and waiting for the count to reach zero ends their
        // downloads before the test finishes.
        for (int i = 0; i < 3; i++) {
            manager.cancelTask(ids[i]);
        }
        await(() -> manager.getTaskCount() == 0);
    }
}
