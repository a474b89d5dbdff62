package com.caltarel.qa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.caltarel.R;
import com.caltarel.host.AppHost;
import com.caltarel.ui.activity.archives.DMApplicantArchivesDetailAct;
import com.caltarel.ui.activity.archives.DMArchivesListAct;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.backend.BackendServer;

/**
 * J77: an applicant's item opens its documents page, which lists the documents to fill; a
 * document opens its upload page. Parked: the page's BaseLoadPager is set to state 1 but keeps
 * showing its loading view (the tab pager with the documents stays GONE), see the lead's
 * load-state work on BaseLoadMvpFragment.
 */
@RunWith(RobolectricTestRunner.class)
public class ArchivesDocumentsTest {
    private BackendServer backend;

    @Before
    public void setUp() {
        backend = QaFixture.backend();
        QaFixture.asUser(backend, "13800138105");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void anApplicantOpensItsDocuments() {
        Activity caller = QaFixture.caller();
        DMArchivesListAct.start(caller);
        Activity list = AppHost.follow(caller);
        AppHost.tap(list, "添加申请人");
        ((EditText) QaFixture.view(R.id.archives_name_edittext)).setText("王五");
        QaFixture.view(R.id.confirm_add_archives_btn).performClick();
        assertTrue(AppHost.waitFor(() -> QaFixture.shows("王五"), 5000));

        Activity detail = AppHost.tap(list, "王五");
        assertTrue(detail instanceof DMApplicantArchivesDetailAct);
        assertEquals("王五", ((DMApplicantArchivesDetailAct) detail).getArchives().getFullName());
        assertTrue(AppHost.waitFor(() -> QaFixture.shows("护照首页") && QaFixture.shows("身份证"), 5000));
        AppHost.tap(detail, "护照首页");
        assertTrue(AppHost.waitFor(() -> detail.findViewById(R.id.takePassportBtn) != null && detail.findViewById(R.id.takePassportBtn).isShown(), 5000));
    }
}
