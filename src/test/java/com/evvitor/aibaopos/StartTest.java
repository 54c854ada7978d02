/*
 * Exercises the program's start under Robolectric through AppRunner, in three tests. The first
 * checks that a first launch reaches the local/cloud choice with a POS_Store table in place. The
 * second checks that an update, fetched from a loopback HTTP server, installs only once the
 * package manager reports unknown sources as allowed. The third checks that a crash is already in
 * a logs_N.csv file when it is handed on to the default handler. Each test drives the app, then
 * reads the database, the shadowed package manager and application, or the log directory, and
 * restores any server or handler it changed in a finally block.
 */
package com.evvitor.aibaopos;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.evvitor.aibaopos.mvp.ui.activity.LocalCloudSelecterActivity;
import com.evvitor.aibaopos.storage.sql.base.PosHelper;
import com.evvitor.aibaopos.view.dialog.VersionActivityDialog;
import com.evvitor.baselibrary.base.log.CrashHandler;
import com.evvitor.baselibrary.util.SPUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1: a first launch creates the database and opens the local/cloud choice. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstLaunchCreatesTheDatabaseAndOffersLocalOrCloud() {
        AppRunner runner = AppRunner.launch();
        runner.settle(20000);
        // The exact class is compared, so a subclass of the selecter screen would not pass.
        assertEquals(LocalCloudSelecterActivity.class, runner.current.getClass());
        // sqlite_master lists the schema's objects, and moveToFirst is true only when a row named
        // POS_Store exists, so this proves the table was created without reading any store rows.
        assertTrue(PosHelper.instance().getReadableDatabase().rawQuery(
                "SELECT name FROM sqlite_master WHERE name='POS_Store'", null).moveToFirst());
    }

    /** A newer version downloaded before unknown sources are allowed: once the user allows them, it installs. */
    @Test
    public void updateInstallsOnceUnknownSourcesAreAllowed() throws Exception {
        // Port 0 lets the system pick a free port, which is read back from getAddress when
        // cloud_url is written; a backlog of 0 takes the system default.
        HttpServer cloud = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        cloud.createContext("/", exchange -> {
            // A path containing "/version/" gets the version answer; every other request gets the
            // bytes of "APK" as the download body.
            byte[] body = (exchange.getRequestURI().getPath().contains("/version/")
                    ? "{\"code\":0,\"data\":{\"id\":\"7\",\"versionNum\":\"999999\",\"verDesc\":\"new\"}}" : "APK")
                    .getBytes(StandardCharsets.UTF_8);
            // The length passed is the byte count of the body, so the response is sent with a
            // fixed length rather than chunked.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            // close ends the exchange, so the client is not left waiting for more body.
            exchange.close();
        });
        cloud.start();
        try {
            AppRunner runner = AppRunner.launch();
            runner.await(LocalCloudSelecterActivity.class);
            // cloud_url is written only once the local/cloud screen is showing, and it sends the
            // program's cloud requests to the loopback server.
            SPUtils.put("cloud_url", "http://127.0.0.1:" + cloud.getAddress().getPort() + "/");
            // With this set to false, canRequestPackageInstalls answers no, so the program has to
            // ask for the unknown-sources settings instead of installing.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(false);
            runner.click(R.id.btn_more);
            Activity dialog = runner.await(VersionActivityDialog.class);
            runner.click(R.id.btn_confirm);
            // Polls with 2000 ms settles for at most 120000 ms until the dialog has started an
            // activity for a result. If time runs out, the peek below returns null and reading
            // .intent throws, which fails the test.
            for (long end = System.currentTimeMillis() + 120000; shadowOf(dialog).peekNextStartedActivityForResult() == null
                    && System.currentTimeMillis() < end; ) {
                runner.settle(2000);
            }
            Intent settings = shadowOf(dialog).peekNextStartedActivityForResult().intent;
            assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());

            // the user allows unknown sources; the system answers the screen that asked, if it is still open
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
            // The result goes only to a dialog that is still open. It is RESULT_CANCELED, so the
            // install expected below can only follow from the permission now answering true.
            if (!dialog.isFinishing()) {
                shadowOf(dialog).receiveResult(settings, Activity.RESULT_CANCELED, null);
            }
            // The install intent is read from the application's queue of started activities, not
            // from the dialog's.
            Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull("no install started", install);
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
        } finally {
            // stop(0) does not wait for open exchanges, and it runs even when an assertion above
            // failed.
            cloud.stop(0);
        }
    }

    /** A crash is in the log file by the time it is handed on to the default handler, which kills the process. */
    @Test
    public void crashIsInTheLogFileWhenTheProcessIsKilled() {
        // Only the launch's effect on the application is needed; the runner is not kept.
        AppRunner.launch();
        Application app = RuntimeEnvironment.getApplication();
        File logger = new File(app.getExternalCacheDir(), "logger");
        // A one-element array because the lambda can capture only effectively final locals; the
        // handler records what it finds in the slot.
        boolean[] logged = {false};
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // This handler is the default in place when CrashHandler.init runs. When the crash is
        // handed on to it, it checks whether any log file already holds the message, instead of
        // ending the process.
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> {
            // Matches names such as logs_3.csv. listFiles returns null for a missing or unreadable
            // directory, which is then treated as no files.
            File[] logs = logger.listFiles((dir, name) -> name.matches("logs_\\d+\\.csv"));
            for (File log : logs == null ? new File[0] : logs) {
                try {
                    // |= keeps true once any file has matched, so a later file without the message
                    // cannot clear it.
                    logged[0] |= new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("the till crashed");
                } catch (IOException e) {
                    // The handler interface cannot throw checked exceptions, so a read failure is
                    // rethrown unchecked.
                    throw new IllegalStateException(e);
                }
            }
        });
        try {
            CrashHandler.getInstance().init(app);
            // The crash goes to whatever default handler is in place after init, instead of being
            // thrown on the test thread.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new RuntimeException("the till crashed"));
        } finally {
            // Puts the earlier default handler back, even if the crash handling threw.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // Stays false if no file held the message when the handed-on handler ran, or if that
        // handler never ran.
        assertTrue("crash not in the log file when handed on", logged[0]);
    }
}
