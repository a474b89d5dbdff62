/*
 * Builds, in code, a frame holding one 80dp square tile with a grey "+" centred on it and a 16dp
 * margin on every side. No click handling is set here, so the tap must be attached by whoever
 * hosts the view.
 */
package com.caltarel.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.caltarel.R;

/**
 * The footer of the refusal-proof applicant list: the tile where the refusal letter's pictures are
 * added.
 */
public class RefusalVisaProofAddPicView extends FrameLayout {

    public RefusalVisaProofAddPicView(Context context) {
        this(context, null);
    }

    public RefusalVisaProofAddPicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both sizes are converted from dp to pixels for the screen density.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics());
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        TextView addTile = new TextView(context);
        addTile.setGravity(Gravity.CENTER);
        addTile.setText("+");
        addTile.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        addTile.setTextColor(0xFF999999);
        addTile.setBackgroundResource(R.drawable.refusal_proof_add_pic_bg);
        LayoutParams params = new LayoutParams(size, size);
        // The margins are part of the layout params, so when the frame wraps its content it
        // measures as the tile plus 32dp in each direction.
        params.setMargins(margin, margin, margin, margin);
        addView(addTile, params);
    }
}
