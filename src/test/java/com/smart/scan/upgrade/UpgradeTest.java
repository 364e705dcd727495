/*
 * Exercises the upgrade library against a local com.sun HttpServer. /upgrade/check returns the
 * JSON in served and records the request's query string in asked, and /files/app.apk returns a
 * small zip built in setUp. setUp builds the apk bytes, starts the server, and only then builds
 * served, because offer() reads base and apk. It also points the check URL at the server and
 * reports a connected Wi-Fi network. Tests start work through UpgradeSdkHelper, UpgradeManager or
 * DownloadEngine and wait with await(). callback appends what the library reports to events.
 */
package com.smart.scan.upgrade;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.jaltetor.commonlib.interfacz.IUpgradeCallback;
import com.jaltetor.commonlib.utils.MD5;
import com.jaltetor.upgradecore.bean.UnityUpdateResponse;
import com.jaltetor.upgradecore.manager.UpgradeManager;
import com.jaltetor.upgradecore.ui.DialogAppInstallForUpdateActivity;
import com.jaltetor.upgradecore.update.CallBackHelper;
import com.jaltetor.upgradecore.update.DownloadEngine;
import com.smart.scan.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The upgrade flow against a local stand-in of the upgrade server. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
    /**
     * JUnit creates a new instance for each test, so these fields start fresh in every test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;
    private String base;
    private byte[] apk;
    /**
     * Read by the check handler on each request, so a test may replace it before checking.
     */
    private String served;
    /**
     * volatile because the server's handler thread writes it and the test thread reads it.
     */
    private volatile String asked;
    private final List<String> events = new ArrayList<>();

    /**
     * Each callback adds one string to events: "start", "finish", the code and message of an
     * error, or "dismiss" with the confirmed flag.
     */
    private final IUpgradeCallback callback = new IUpgradeCallback() {
        @Override public void onStartUpgrade() { events.add("start"); }
        @Override public void onFinishUpgrade() { events.add("finish"); }
        @Override public void onErrorUpgrade(int code, String message) { events.add(code + " " + message); }
        @Override public void onUpdateDialogDismiss(boolean confirmed, boolean apkReady) { events.add("dismiss " + confirmed); }
    };

    @Before
    public void setUp() throws Exception {
        UpgradeSdkHelper.init(org.robolectric.RuntimeEnvironment.getApplication()); // the app does it after consent
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // A zip with one entry is enough for ZipFile to open the downloaded apk later and read its
        // comment.
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write("new version".getBytes(StandardCharsets.UTF_8));
        }
        apk = bytes.toByteArray();
        // Port 0 lets the system pick a free port, and base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/upgrade/check", ex -> {
            asked = ex.getRequestURI().getQuery();
            reply(ex, served.getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/files/app.apk", ex -> reply(ex, apk));
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Must follow the line that sets base, because the download URL inside the offer is built
        // from it.
        served = offer(md5Of(apk));
        UpgradeSdkHelper.init(app); // the app does it once the privacy consent is given (app.init.AppInitializer)
        UpgradeManager.getUpgradeConfig().setCheckUrl(base + "/upgrade/check");
        // A connected Wi-Fi NetworkInfo, set as the active network through the shadow
        // ConnectivityManager.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
    }

    @After
    public void tearDown() {
        // Stops the server with no delay, so the next test can start its own.
        server.stop(0);
    }

    private static void reply(com.sun.net.httpserver.HttpExchange ex, byte[] body) throws java.io.IOException {
        // Sends the exact body length as the content length. Closing the response stream then ends
        // the exchange.
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Writes the bytes to a temp file because MD5.getFileMd5 takes a File. The first test also
     * uses it to predict the downloaded file's name.
     */
    private static String md5Of(byte[] data) throws Exception {
        File f = File.createTempFile("apk", ".bin");
        Files.write(f.toPath(), data);
        return MD5.getFileMd5(f);
    }

    /**
     * Builds the check response: version 140, user_version 1.4.0, the apk URL under base, the apk
     * length as filesize, the given md5, and new_channel store7. The dialog title "V1.4.0" and the
     * zip comment "store7" asserted later come from these values.
     */
    private String offer(String md5) {
        return "{\"code\":200,\"msg\":\"ok\",\"data\":{\"packname\":\"com.smart.scan\",\"version\":\"140\","
                + "\"user_version\":\"1.4.0\",\"updatelog\":\"Faster scans\",\"downurl\":\"" + base + "/files/app.apk\","
                + "\"filesize\":\"" + apk.length + "\",\"md5\":\"" + md5 + "\",\"new_channel\":\"store7\"}}";
    }

    /**
     * Polls up to 500 times, each round idling the main looper, probing, then sleeping 10 ms,
     * which is about 5 s in all. It returns the first non-null probe result and throws
     * AssertionError if none comes.
     */
    private static <T> T await(Supplier<T> probe) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = probe.get();
            if (value != null) {
                return value;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /**
     * Matches by action or by component class name. getNextStartedActivity removes each intent it
     * returns, so started intents that do not match are consumed and skipped.
     */
    private Intent nextStarted(String classOrAction) throws InterruptedException {
        return await(() -> {
            Intent intent = shadowOf(app).getNextStartedActivity();
            boolean match = intent != null && (classOrAction.equals(intent.getAction())
                    || intent.getComponent() != null && intent.getComponent().getClassName().equals(classOrAction));
            return match ? intent : null;
        });
    }

    @Test
    public void checkShowsDialogConfirmDownloadsVerifiesAndInstalls() throws Exception {
        UpgradeSdkHelper.getInstance().checkUpgrade();
        // The dialog is started as an activity from the check response. The test builds it from
        // the captured intent.
        Intent dialog = nextStarted(DialogAppInstallForUpdateActivity.class.getName());
        DialogAppInstallForUpdateActivity activity =
                Robolectric.buildActivity(DialogAppInstallForUpdateActivity.class, dialog).setup().get();
        // The title uses user_version 1.4.0 rather than version 140, and the content comes from
        // updatelog.
        assertEquals("发现新版本 V1.4.0", ((TextView) activity.findViewById(R.id.update2345_version)).getText().toString());
        assertEquals("Faster scans", ((TextView) activity.findViewById(R.id.update2345_content)).getText().toString());

        // Confirm leads to an ACTION_VIEW intent with the package-archive type for the downloaded
        // file.
        activity.findViewById(R.id.update2345_confirm).performClick();
        Intent install = nextStarted(Intent.ACTION_VIEW);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The download is expected under files/upgrade, named after the apk's MD5.
        File file = new File(app.getFilesDir(), "upgrade/" + md5Of(apk) + ".apk");
        assertTrue(install.getData().toString().endsWith("/upgrade/" + file.getName()));
        try (ZipFile zip = new ZipFile(file)) {
            // The saved zip carries the offer's new_channel value as its comment, which the served
            // zip did not have.
            assertEquals("store7", zip.getComment());
        }
    }

    @Test
    public void wrongMd5FailsAfterOneRetryWithTheCodesMessage() throws Exception {
        // Registered so that the library's failure report reaches events.
        CallBackHelper.setUpgradeCallback(callback);
        // Gson fills Answer.data from the offer's data object. The md5 given does not match the
        // served apk.
        UnityUpdateResponse response = new com.google.gson.Gson().fromJson(offer("0123456789abcdef0123456789abcdef"),
                Answer.class).data;
        response.setFromManualCheck(true);
        new DownloadEngine().startDownloadTask(app, response, 3);
        // Waits for the first event. The test then expects exactly one, the 606 error, plus a
        // failure toast.
        await(() -> events.isEmpty() ? null : events);
        assertEquals(List.of("606 md5校验失败"), events);
        assertEquals("新版本下载失败，请重试", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Gson fills data by field name; nothing else of the wrapper is needed.
     */
    static class Answer {
        UnityUpdateResponse data;
    }

    @Test
    public void ignoringAVersionStopsItsAutomaticDialog() throws Exception {
        // Called with false, unlike the true in upToDateManualCheckSaysSo.
        UpgradeManager.checkUpdate(app, false, callback, null);
        Intent dialog = nextStarted(DialogAppInstallForUpdateActivity.class.getName());
        DialogAppInstallForUpdateActivity activity =
                Robolectric.buildActivity(DialogAppInstallForUpdateActivity.class, dialog).setup().get();
        // Ignore closes the dialog. events is cleared so the second check is judged on its own
        // events.
        activity.findViewById(R.id.update2345_ignore).performClick();
        assertTrue(activity.isFinishing());
        events.clear();

        // lastRequestTime is static and was set by the first check. Zeroing it lets the second
        // check start as if no earlier request had been made.
        UpgradeManager.lastRequestTime = 0;
        UpgradeManager.checkUpdate(app, false, callback, null);
        // Once the second check reports finish, no dialog intent may have been started for the
        // ignored version.
        await(() -> events.contains("finish") ? events : null);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void checkOnlyKeepsTheOfferWithoutUi() throws Exception {
        UpgradeSdkHelper.getInstance().check();
        // check() only stores the offer, so await polls getNewVersion until it is non-null.
        assertEquals("1.4.0", await(() -> UpgradeSdkHelper.getInstance().getNewVersion()).userVersion);
        // asked must start with appkey taken from the upgrade_app_key string, followed by more
        // parameters. asked is also the failure message.
        assertTrue(asked, asked.startsWith("appkey=" + app.getString(R.string.upgrade_app_key) + "&"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void upToDateManualCheckSaysSo() throws Exception {
        // Served in place of the offer: version 130 and no download fields.
        served = "{\"code\":200,\"msg\":\"ok\",\"data\":{\"version\":\"130\"}}";
        UpgradeManager.checkUpdate(app, true, callback, null);
        await(() -> events.contains("finish") ? events : null);
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void delayedCheckShowsTheDialogLater() throws Exception {
        // Right after the call, no activity has started yet. The dialog only arrives during the
        // following await.
        UpgradeManager.checkUpdateDelay(app, 50, callback, null);
        assertNull(shadowOf(app).getNextStartedActivity());
        nextStarted(DialogAppInstallForUpdateActivity.class.getName());
        // The first callback reported is start.
        assertEquals("start", events.get(0));
    }
}
