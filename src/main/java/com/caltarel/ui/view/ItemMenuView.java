/*
 * Builds a menu panel from the layout_item_menu layout. The panel holds a row container and a
 * cancel button. setItems stores a list of MenuItem and rebuilds the container, adding one
 * TextView row and a divider per item. Every row shares one click handler, which reads the
 * MenuItem stored as the row's tag and passes it to OnMenuListener.onSelected. The cancel button
 * reports onCancel instead. Both handlers also pass every click to SensorsDataAutoTrackHelper,
 * whether or not a listener is set.
 */
package com.caltarel.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltarel.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * Description: 列表菜单弹框
 */
public class ItemMenuView<T> extends FrameLayout {

    /**
     * Receives selection and cancel events. While it is null, clicks are only tracked.
     */
    private OnMenuListener listener;
    private TextView cancelButton;
    private LinearLayout container;
    private List<MenuItem<T>> items;

    public ItemMenuView(Context context) {
        super(context);
        initView(context, null,0);
    }

    public ItemMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public ItemMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        inflate(context, R.layout.layout_item_menu, this);
        container = findViewById(R.id.viewMenuContainer);
        cancelButton = findViewById(R.id.buttonCancel);
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel(ItemMenuView.this);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * GONE removes the cancel button from layout entirely, so the rows take its space.
     */
    public void setCancelVisible(boolean visible) {
        int visibility = visible ?
                View.VISIBLE : View.GONE;
        cancelButton.setVisibility(visibility);
    }

    public void setOnMenuListener(OnMenuListener listener) {
        this.listener = listener;
    }

    public void setCancelMenuVisible(boolean visible) {
        int visibility = visible ?
                View.VISIBLE : View.GONE;
        cancelButton.setVisibility(visibility);
    }

    /**
     * A single instance serves every row. Which item was clicked is known only from the tag that
     * refreshItems attaches under R.id.tagData.
     */
    private View.OnClickListener itemClickListener = new OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            if (listener != null) {
                // The key must match the one used in refreshItems' setTag, or the listener
                // receives null.
                final MenuItem tag = (MenuItem) v.getTag(R.id.tagData);
                listener.onSelected(ItemMenuView.this, tag);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * Replacing the list rebuilds the rows at once. A null list makes items.size() in refreshItems
     * throw.
     */
    public void setItems(List<MenuItem<T>> items) {
        this.items = items;
        refreshItems();
    }

    private void refreshItems() {
        Context context = getContext();
        //菜单item分割线大小
        int dividerWidth = context.getResources().getDimensionPixelSize(R.dimen.app_divider_size);
        // Clearing first means repeated setItems calls replace the rows instead of appending to
        // them.
        container.removeAllViews();
        for (int position = 0; position < items.size(); position++) {
            MenuItem item = items.get(position);
            // The row is inflated with no parent, so its size comes from the params passed to
            // addView below.
            View itemView = inflate(context, R.layout.layout_item_menu_item, null);

            // The cast relies on layout_item_menu_item having a TextView as its root.
            TextView tvItemView = (TextView) itemView;
            tvItemView.setText(item.text);
            tvItemView.setOnClickListener(itemClickListener);
            tvItemView.setTag(R.id.tagData, item);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            container.addView(itemView, params);

            // A divider follows every row, including the last. Three items leave six children in
            // the container.
            View divider = new View(context);

            divider.setBackgroundResource(R.color.app_second_divide_line_color);
            params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    dividerWidth);
            container.addView(divider, params);

        }
    }

    /**
     * A menu entry with a numeric code, display text and an optional payload of type T. The
     * two-argument constructor leaves value null.
     */
    public static class MenuItem<T> {
        public int code;
        public String text;
        public T value;

        public MenuItem(int code, String text) {
            this(code, text, null);
        }

        public MenuItem(int code, String text, T value) {
            this.code = code;
            this.text = text;
            this.value = value;
        }
    }

    /**
     * Implemented by the owner of the panel. onSelected receives the same MenuItem instance that
     * was passed to setItems.
     */
    public interface OnMenuListener {
        void onSelected(ItemMenuView<?> view, MenuItem<?> item);

        void onCancel(ItemMenuView<?> view);
    }


}
