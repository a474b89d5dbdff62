package com.caltarel.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caltarel.R;

/**
 * des:拍照指引，"我知道了"关闭
 */
public class TakePhotoGuideDialog extends Dialog {

    public TakePhotoGuideDialog(@NonNull Context context) {
        super(context, R.style.full_screen_dialog);
        setContentView(R.layout.dialog_take_photo_guide);
        // The binding looks up tv_know in the window's decor view, so the content is set first.
        ButterKnife.bind(this);
    }

    @OnClick(R.id.tv_know)
    public void dialogClose() {
        dismiss();
    }
}
