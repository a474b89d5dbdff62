/*
 * A title-less dialog that asks for an archive name. The constructors inflate the layout and bind
 * the views through ButterKnife. Cancel dismisses the dialog. Confirm posts an AddArchivesEvent on
 * the default EventBus, carrying the typed text and the dialog itself. Confirm never dismisses the
 * dialog, so the subscriber decides whether to close it or call clearArchivesNameEdittext.
 */
package com.caltarel.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caltarel.R;

import org.greenrobot.eventbus.EventBus;

public class AddArchivesDialog extends Dialog {
    @BindView(R.id.archives_name_edittext)
    EditText mArchivesNameEditText;
    @BindView(R.id.cancel_add_archives_btn)
    Button mCancelAddArchivesBtn;
    @BindView(R.id.confirm_add_archives_btn)
    Button mConfirmAddArchivesBtn;

    public AddArchivesDialog(Context context) {
        super(context);
        init(context);
    }

    public AddArchivesDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    /**
     * requestWindowFeature has to come before setContentView, or Android throws. Binding runs last
     * so the ids can be found in the content that was just set.
     */
    private void init(Context context){
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(View.inflate(context, R.layout.dialog_add_archives,null));
        ButterKnife.bind(this);
    }

    @OnClick(R.id.cancel_add_archives_btn)
    protected void cancelClick(){
        dismiss();
    }

    @OnClick(R.id.confirm_add_archives_btn)
    protected void confirmClick(){
        // The text is sent as typed, even when empty or blank, so the subscriber has to validate
        // it.
        String archivesName = mArchivesNameEditText.getText().toString();
        EventBus.getDefault().post(new AddArchivesEvent(archivesName,this));
    }

    public void clearArchivesNameEdittext(){
        this.mArchivesNameEditText.setText("");
    }

    public static class AddArchivesEvent {
        public String archivesName;
        public AddArchivesDialog dialog;

        public AddArchivesEvent(String archivesName,AddArchivesDialog dialog) {
            this.archivesName = archivesName;
            this.dialog = dialog;
        }
    }

}
