package com.caltarel.qa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.caltarel.R;
import com.caltarel.host.AppHost;
import com.caltarel.ui.activity.archives.DMArchivesListAct;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.backend.BackendServer;

/** J76 saved applicants (add, list, delete) on the backend replacement; an empty name shows the code's message. */
@RunWith(RobolectricTestRunner.class)
public class ArchivesTest {
    private BackendServer backend;
    private Activity list;

    @Before
    public void setUp() {
        backend = QaFixture.backend();
        QaFixture.asUser(backend, "13800138101");
        Activity caller = QaFixture.caller();
        DMArchivesListAct.start(caller);
        list = AppHost.follow(caller);
        AppHost.idle(500);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private void add(String name) {
        AppHost.tap(list, "添加申请人");
        ((EditText) QaFixture.view(R.id.archives_name_edittext)).setText(name);
        QaFixture.view(R.id.confirm_add_archives_btn).performClick();
    }

    @Test
    public void addsListsAndDeletesAnApplicant() {
        add("李四");
        assertTrue(AppHost.waitFor(() -> QaFixture.shows("李四"), 5000));
        assertTrue(AppHost.waitFor(() -> "申请人信息添加成功".equals(ShadowToast.getTextOfLatestToast()), 5000));

        QaFixture.view(R.id.archives_item_bgview).performLongClick();
        AppHost.tap(list, "删除");
        AppHost.tap(list, "确定");
        assertTrue(AppHost.waitFor(() -> !QaFixture.shows("李四"), 5000));
    }

    @Test
    public void anEmptyNameShowsTheCodesMessage() {
        add("");
        AppHost.idle(300);
        assertEquals("请输入申请人姓名", ShadowToast.getTextOfLatestToast());
    }
}
