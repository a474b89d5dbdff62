/*
 * Each test gets a fresh backend holding a tiny PDF, uploaded by HTTP PUT at
 * files/sample-passport.pdf, and the app is granted write-storage permission. Robolectric only
 * records started services, so runStartedService takes the next recorded intent and runs
 * DownloadPdfService with it, once per start. The tests cover a product's template opened in
 * GeneralPdfAct and a missing file leaving the retry button. They also check that start2 reports
 * success or failure to the listener of each caller. recorder writes each outcome into a
 * one-element array that the tests poll.
 */
package com.caltarel.browse;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.caltarel.R;
import com.caltarel.host.AppHost;
import com.caltarel.service.DownloadFile;
import com.caltarel.service.DownloadPdfService;
import com.caltarel.ui.activity.document.GeneralPdfAct;
import com.caltarel.utils.SPUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stub.backend.BackendServer;

/**
 * A material's template offered on the product's materials, downloaded and opened in the document screen, and a
 * PDF missing on the server reported as failed; the download service doing its work when its intent arrives.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentTest {
    /**
     * A minimal PDF header and end marker; the download test compares the saved file with these
     * bytes exactly.
     */
    private static final byte[] PDF = "%PDF-1.4\n%%EOF\n".getBytes(StandardCharsets.UTF_8);
    private BackendServer backend;
    private String url;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(0);
        SPUtil.getInstance().putStringByResId(R.string.sp_custom_host, backend.baseUrl().replaceAll("/$", ""));
        // Kept for the download tests; baseUrl is joined to the path with no separator added.
        url = backend.baseUrl() + "files/sample-passport.pdf";
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("PUT");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(PDF);
        }
        // Reading the response code completes the upload and waits for the server's answer, so the
        // file exists before the test starts.
        c.getResponseCode();
        // Grants the storage permission the app's download needs.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** What the system does with the service the app asked for. */
    private static void runStartedService() {
        // Each call takes the next recorded start, so two calls handle two starts in the order
        // they were made.
        Intent started = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService();
        // create() and then startCommand with flags 0 and start id 1 deliver the intent as the
        // system would.
        Robolectric.buildService(DownloadPdfService.class, started).create().startCommand(0, 1);
    }

    @Test
    public void aMaterialsTemplateIsOfferedDownloadedAndOpened() throws Exception {
        Activity detail = ProductDetailTest.openProduct(101, "¥ 399");
        AppHost.tap(detail, "材料详情");
        // Both links appear only after the materials section has loaded from the backend.
        assertTrue(AppHost.waitFor(() -> AppHost.texts().containsAll(java.util.List.of("查看样例", "查看模板")), 5000));
        Activity doc = AppHost.tap(detail, "查看模板");
        assertTrue(doc instanceof GeneralPdfAct);
        runStartedService();
        // The activity's private pdfPath field, read by reflection, is where the download is
        // saved.
        File file = new File(ReflectionHelpers.<String>getField(doc, "pdfPath"));
        assertTrue(AppHost.waitFor(() -> file.length() > 0, 5000));
        // The saved bytes, read as ASCII, must contain the template's path.
        assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.US_ASCII).contains("template/employment.pdf"));
    }

    @Test
    public void aPdfMissingOnTheServerShowsTheRetry() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // No file was ever uploaded under this name, so the download fails.
        GeneralPdfAct.start(from, "日本单次旅游签证", "在职", "护照", backend.baseUrl() + "files/missing.pdf");
        Activity doc = AppHost.follow(from);
        runStartedService();
        assertTrue(AppHost.waitFor(() -> AppHost.find("重新加载") != null, 5000));
        // Checks again after another 500 ms so that a later state change cannot have replaced the
        // failure display.
        AppHost.idle(500);
        assertTrue("still reported as failed", AppHost.find("重新加载") != null);
    }

    @Test
    public void theDownloadServiceWritesTheFileAndReports() throws Exception {
        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "download.pdf");
        // A one-element array so the anonymous listener can store into it and the polling lambda
        // can read it.
        String[] done = {null};
        DownloadPdfService.start2(RuntimeEnvironment.getApplication(), target.getPath(), url, recorder(done));
        runStartedService();
        assertTrue(AppHost.waitFor(() -> done[0] != null, 5000));
        // The recorded value is the message, so a failure shows what arrived, such as "failed:
        // ..." text.
        assertTrue(done[0], target.getPath().equals(done[0]));
        assertArrayEquals(PDF, Files.readAllBytes(target.toPath()));
    }

    /** Two downloads started before the service handles either: each caller hears about its own. */
    @Test
    public void twoStartedDownloadsEachReportToTheirOwnCaller() {
        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "first.pdf");
        String[] first = {null}, second = {null};
        DownloadPdfService.start2(RuntimeEnvironment.getApplication(), target.getPath(), url, recorder(first));
        // The "2" suffix keeps the second download from writing to the first one's file.
        DownloadPdfService.start2(RuntimeEnvironment.getApplication(), target.getPath() + "2", backend.baseUrl() + "files/missing.pdf", recorder(second));
        runStartedService();
        runStartedService();
        assertTrue(AppHost.waitFor(() -> first[0] != null && second[0] != null, 5000));
        assertTrue(first[0], target.getPath().equals(first[0]));
        // The missing file comes back through onFailure, which recorder stores with its "failed"
        // prefix.
        assertTrue(second[0], second[0].startsWith("failed"));
    }

    /**
     * Success stores the destination path; failure stores "failed: " plus the exception.
     */
    private static DownloadFile.Listener recorder(String[] done) {
        return new DownloadFile.Listener() {
            @Override
            public void onSuccess(String u, String destinationPath) {
                done[0] = destinationPath;
            }

            @Override
            public void onFailure(Exception e) {
                done[0] = "failed: " + e;
            }

            // Progress is not recorded.
            @Override
            public void onProgressUpdate(int progress, int total) {
            }
        };
    }
}
