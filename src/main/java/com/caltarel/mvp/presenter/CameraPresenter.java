/*
 * Computes a rectangle of a given size centred over a camera preview.
 */
package com.caltarel.mvp.presenter;

import android.graphics.RectF;
import android.support.annotation.NonNull;

import com.google.android.cameraview.CameraView;
import com.caltarel.base.BaseActivity;
import com.caltarel.mvp.BasePresenter;
import com.caltarel.mvp.contract.camera.ICameraContract;

import org.jetbrains.annotations.NotNull;

public class CameraPresenter extends BasePresenter<ICameraContract.View> {

    public CameraPresenter(@NotNull ICameraContract.View rootView) {
        super(rootView);
    }

    /**
     * Uses integer halves of the measured sizes. Example: a 1080×1920 view and an 800×600 frame
     * give left 140 and top 660, so the rect is (140, 660, 940, 1260). A frame larger than the
     * view gives a negative left or top.
     */
    public @NonNull
    RectF calculateCenteredRect(@NonNull BaseActivity activity, @NonNull CameraView cameraView, int expectedWidth, int expectedHeight) {
        int viewWidth = cameraView.getMeasuredWidth();
        int viewHeight = cameraView.getMeasuredHeight();
        int left = (viewWidth / 2 - expectedWidth / 2);
        int top = (viewHeight / 2 - expectedHeight / 2);
        return new RectF(left, top, left + expectedWidth, top + expectedHeight);
    }
}
