/*
 * Bottom dialog that hosts an ItemMenuView and turns its selections into callbacks that carry the
 * dialog. Both constructors call initUI, which makes the window full width, content height and
 * bottom aligned, then sets the menu view as the content. A selection notifies the listener, if
 * one is set, and then dismisses; a cancel from the view only dismisses.
 */
package com.caltarel.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.caltarel.R;
import com.caltarel.ui.view.ItemMenuView;

import java.util.List;

public class ItemMenuDialog<T> extends Dialog {

    private ItemMenuView<T> view;

    public ItemMenuDialog(Context context) {
        super(context, R.style.AppDialog);
        initUI(context);
    }

    public ItemMenuDialog(Context context, int themeResId) {
        super(context, themeResId);
        initUI(context);
    }


    private void initUI(Context context) {
        Window window = getWindow();
        window.getDecorView()
                .setPadding(0, 0, 0, 0);
        window.setWindowAnimations(R.style.dialogWindowAnim);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);

        view = new ItemMenuView<>(context);
        view.setOnMenuListener(new ItemMenuView.OnMenuListener() {
            @Override
            public void onSelected(ItemMenuView<?> itemMenu, ItemMenuView.MenuItem<?> item) {
                if (onMenuListener != null) {
                    // The listener receives this dialog instead of the inner view, so callers can
                    // tell dialogs apart.
                    onMenuListener.onSelected(ItemMenuDialog.this, item);
                }
                dismiss();
            }

            @Override
            public void onCancel(ItemMenuView<?> itemMenu) {
                dismiss();
            }
        });
        setContentView(view);
    }

    public void isShowCancel(boolean isVisible) {
        if (view != null)
            view.setCancelVisible(isVisible);
    }

    private OnMenuListener onMenuListener;

    public void setOnMenuListener(OnMenuListener onMenuListener) {
        this.onMenuListener = onMenuListener;
    }

    public void setCancelMenuVisible(boolean show){
        view.setCancelMenuVisible(show);
    }

    /**
     * Items go straight to the inner view, which is created during construction and so is present
     * for every setter here.
     */
    public void setItems(List<ItemMenuView.MenuItem<T>> items) {
        view.setItems(items);
    }

    public interface OnMenuListener {
        void onSelected(ItemMenuDialog<?> dialog, ItemMenuView.MenuItem<?> item);
    }
}
