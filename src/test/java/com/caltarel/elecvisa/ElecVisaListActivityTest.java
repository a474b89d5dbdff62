/*
 * Checks the e-visa file list that ElecVisaListActivity.start opens for an order's ElecVisa files.
 * Each test lets start record its intent on a plain caller, reads that intent back from the
 * Robolectric shadow and builds the list activity from it, so the list receives exactly the extras
 * that start puts in. The first test checks the names shown for the files. The second checks that
 * a DownloadManager request goes to the file tapped last.
 */
package com.caltarel.elecvisa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.caltarel.R;
import com.caltarel.bean.result.user.applicant.ElecVisa;
import com.caltarel.host.AppHost;
import com.caltarel.ui.activity.ElecVisaListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import org.robolectric.shadows.ShadowDownloadManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The older e-visa list (no entry in the app): started by its own start call with an order's
 * e-visa files, it lists each file under the name built from the applicant, country and position.
 */
@RunWith(RobolectricTestRunner.class)
public class ElecVisaListActivityTest {

    @Test
    public void listsTheOrdersElecVisaFiles() {
        Activity orderPage = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<ElecVisa> visas = new ArrayList<>(Arrays.asList(
                new ElecVisa("visa/a.pdf", 1), new ElecVisa("visa/b.jpg", 2)));
        // start only records an intent on the caller; nothing is shown until the activity is built
        // from that intent.
        ElecVisaListActivity.start(orderPage, 1, 42, "张三", "日本", "a@b.cn", visas);
        Intent started = shadowOf(orderPage).getNextStartedActivity();

        ElecVisaListActivity act = Robolectric.buildActivity(ElecVisaListActivity.class, started).setup().get();
        RecyclerView list = act.findViewById(R.id.rv_elec_visa_list);
        // The idle lets the RecyclerView lay out its rows before their texts are read.
        AppHost.idle(100);

        assertEquals(2, list.getAdapter().getItemCount());
        List<String> texts = AppHost.texts();
        // The list of all texts on screen is the failure message, so a missing name can be told
        // from a misspelt one.
        assertTrue(texts.toString(), texts.contains("张三-日本-1.pdf"));
        assertTrue(texts.toString(), texts.contains("张三-日本-2.jpg"));
        assertTrue(texts.contains("电子签文件"));
    }

    @Test
    public void downloadsTheWordFileLastTapped() {
        Activity orderPage = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<ElecVisa> visas = new ArrayList<>(Arrays.asList(
                new ElecVisa("http://localhost/visa/a.doc", 1), new ElecVisa("http://localhost/visa/b.doc", 2)));
        ElecVisaListActivity.start(orderPage, 1, 42, "张三", "日本", "a@b.cn", visas);
        ElecVisaListActivity act = Robolectric.buildActivity(ElecVisaListActivity.class,
                shadowOf(orderPage).getNextStartedActivity()).setup().get();
        AppHost.idle(100);

        AppHost.tap(act, "张三-日本-1.doc");
        // Cancelling the first file's prompt is expected to queue no download for it.
        AppHost.tap(act, "取消");
        AppHost.tap(act, "张三-日本-2.doc");
        AppHost.tap(act, "下载");

        DownloadManager downloads = (DownloadManager) act.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadow = shadowOf(downloads);
        // Only the second tap was confirmed with 下载, so exactly one request is expected and its
        // URI must be the second file's path.
        assertEquals(1, shadow.getRequestCount());
        DownloadManager.Request request = shadow.getRequest(0);
        assertEquals("http://localhost/visa/b.doc", shadowOf(request).getUri().toString());
    }
}
