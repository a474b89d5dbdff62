/*
 * Compound view that inflates an image-plus-label layout into itself and binds its two children
 * through ButterKnife. setImage and setText write straight to those children. In the layout editor
 * nothing is inflated or bound, so the fields stay unset there.
 */
package com.caltarel.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltarel.R;

public class AddImage extends LinearLayoutCompat {

    @BindView(R.id.image)
    ImageView mImage;
    @BindView(R.id.text)
    TextView mText;

    public AddImage(Context context) {
        // Passes null attrs so that both constructors share the same inflate-and-bind path.
        this(context, null);
    }

    public AddImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            initView(context);
        }
    }

    private void initView(Context context) {
        // Inflation must come before bind, because binding looks up the inflated children by id.
        inflate(context, R.layout.view_add_image, this);
        ButterKnife.bind(this);
    }

    public void setImage(Bitmap bitmap) {
        mImage.setImageBitmap(bitmap);
    }
    public void setText(String text){
        mText.setText(text);
    }
}
