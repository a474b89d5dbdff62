/*
 * Shows a PDF from a URL passed in the Intent and lets the user ask for it to be deleted. The
 * screen deletes nothing itself. On confirmation it posts to EventBus a ResultEvent carrying the
 * caller's type and, when present, the Upload object, then closes, so the removal is left to
 * whichever subscriber handles that event. The viewer is started in onCreate and released in
 * onDestroy.
 */
package com.caltarel.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.caltarel.R;
import com.caltarel.bean.event.ResultEvent;
import com.caltarel.bean.result.user.applicant.material.Upload;
import com.caltarel.ui.dialog.PdvDialog;
import com.caltarel.ui.view.PDFViewer;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.greenrobot.eventbus.EventBus;

public class PDFPreViewActivity extends AppCompatActivity {

    private final String className = PDFPreViewActivity.class.getSimpleName();
    private PDFViewer pdfViewer;
    private String fileUrl;
    /**
     * Stays -1 only when the Intent has no extras; if extras exist but lack "type", getInt gives
     * 0.
     */
    private int type = -1;

    private PdvDialog deleteDialog;
    private Upload upload;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acti_pdf_preview);
        // Must run before the viewer is shown, since fileUrl is read from the extras here.
        readIntentExtras();
        ((ImageView) findViewById(R.id.iv_back)).setOnClickListener(this::onBackClick);
        ((ImageView) findViewById(R.id.iv_del)).setOnClickListener(this::onDeleteClick);

        pdfViewer = findViewById(R.id.pdf_view);

        // A null or empty URL leaves the viewer untouched and only shows a toast.
        if (fileUrl != null && fileUrl.length() > 0) {
            pdfViewer.show2(this, fileUrl);
        } else {
            Toast.makeText(this, "获取文件url出错了", Toast.LENGTH_SHORT).show();
        }
    }

    @SensorsDataInstrumented
    private void onBackClick(View v) {
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onDeleteClick(View v) {
        showDeleteDialog();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void readIntentExtras() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            fileUrl = getIntent().getExtras().getString("fileUrl");
            type = getIntent().getExtras().getInt("type");
            upload = (Upload) getIntent().getSerializableExtra("upload");
        }
    }

    private void showDeleteDialog() {
        // Built on the first delete tap and reused on later ones.
        if (deleteDialog == null) {
            deleteDialog = new PdvDialog.PdvDialogBuilder(this)
                    .title(R.string.tip)
                    .content("是否确认删除?")
                    .canOutSizeClickCancel(true)
                    .cancelClickListener(R.string.think_again)
                    .confirmClickListener(R.string.delete, this::onDeleteConfirmed)
                    .create();
        }
        deleteDialog.show();
    }

    /**
     * Receivers of the event tell which item to remove by type, and also by the Upload object when
     * one was passed; otherwise obj stays unset.
     */
    private void onDeleteConfirmed(PdvDialog dialog) {
        ResultEvent resultEvent = new ResultEvent(type);
        if (upload != null) {
            resultEvent.obj = upload;
        }
        EventBus.getDefault().post(resultEvent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The viewer is released when the activity is destroyed.
        pdfViewer.release();
    }
}
