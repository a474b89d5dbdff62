/*
 * The clipping screen's picture area: an ImageView drawn through a Matrix, with a ClipView on top.
 * setImageSrc decodes the picture, and reset then scales and centres it so it covers the overlay's
 * window. Drags and pinches change the same matrix. clip draws the bitmap through that matrix into
 * a new bitmap the size of the window. reset needs the view to have been laid out so the window
 * has a size, which is why loading defers it with post while the width is still zero.
 */
package com.caltarel.ui.view.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;

/**
 * The clipping screen's picture: it can be moved and pinched under a {@link ClipView} overlay,
 * and hands back the part inside the overlay's window.
 */
public class ClipViewLayout extends RelativeLayout {

    private final ImageView imageView;
    private final ClipView clipView;
    /**
     * Maps bitmap pixels to view coordinates. It is shared by display, gestures and clip, so the
     * output matches what is on screen.
     */
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private Bitmap bitmap;
    private float lastX;
    private float lastY;

    public ClipViewLayout(Context context) {
        this(context, null);
    }

    public ClipViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        clipView = new ClipView(context);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(clipView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scales about the fingers' focus point so the spot under them stays in place.
                // Each factor multiplies onto the current matrix.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
                        detector.getFocusX(), detector.getFocusY());
                imageView.setImageMatrix(matrix);
                return true;
            }
        });
    }

    public void setClipType(ClipView.ClipType clipType) {
        clipView.setClipType(clipType);
    }

    /** Loads the picture at uri, scaled down to about the screen's size. */
    public void setImageSrc(Uri uri) {
        // The larger screen side in pixels, used as the target size for the sampled decode.
        int maxSide = Math.max(getResources().getDisplayMetrics().widthPixels,
                getResources().getDisplayMetrics().heightPixels);
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the picture's dimensions and allocates no pixels.
            options.inJustDecodeBounds = true;
            // The stream is opened twice because the first decode consumes it.
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            options.inSampleSize = 1;
            // Doubles the sample size while the next halving would still be at least maxSide. For
            // example, with a 4000px side and a maxSide of 1920: 4000/2 = 2000 ≥ 1920 gives 2,
            // then 4000/4 = 1000 < 1920 stops, so a 2000px side is decoded.
            while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= maxSide) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException | RuntimeException e) {
            // A failed open or decode leaves no picture, and reset and clip then act on an empty
            // image.
            bitmap = null;
        }
        imageView.setImageBitmap(bitmap);
        // A width above zero means layout has already happened and the window's size is known.
        // Otherwise reset is queued on the UI thread to run later.
        if (getWidth() > 0) {
            reset();
        } else {
            post(this::reset);
        }
    }

    /** Back to the starting place: the picture covers the window, centred on it. */
    public void reset() {
        matrix.reset();
        if (bitmap != null) {
            Rect clip = clipView.getClipRect();
            // Taking the larger ratio makes the picture cover the window in both directions. For
            // example, a 2000×1000 picture and a 900px window give max(0.45, 0.9) = 0.9, so the
            // picture is 1800×900: the width overflows and the height fits exactly.
            float scale = Math.max(clip.width() / (float) bitmap.getWidth(), clip.height() / (float) bitmap.getHeight());
            matrix.postScale(scale, scale);
            // Moves the scaled picture's centre onto the window's centre. In the example above, x
            // shifts by the window's centre minus 900.
            matrix.postTranslate(clip.exactCenterX() - bitmap.getWidth() * scale / 2,
                    clip.exactCenterY() - bitmap.getHeight() * scale / 2);
        }
        imageView.setImageMatrix(matrix);
    }

    /** The part of the picture inside the window, or null when there is no picture. */
    public Bitmap clip() {
        if (bitmap == null) {
            return null;
        }
        Rect clip = clipView.getClipRect();
        // The output has the window's size in view pixels, not the picture's own resolution.
        Bitmap out = Bitmap.createBitmap(clip.width(), clip.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        // Shifts the window's top-left corner to the output's origin, then applies the same matrix
        // as the screen, so the output holds what showed inside the window. For the circle type
        // the output is still the full square, corners included.
        canvas.translate(-clip.left, -clip.top);
        canvas.concat(matrix);
        canvas.drawBitmap(bitmap, 0, 0, null);
        return out;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event goes to the scale detector first so it can follow pinches. A drag only moves
        // the picture when no pinch is in progress and one finger is down.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    imageView.setImageMatrix(matrix);
                }
                // Updated even when a pinch blocked the move, so the next drag step does not jump.
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When a finger lifts, tracking moves to a remaining finger (index 1 if the first
                // one lifted, else index 0), so a drag continues from that finger's position.
                int keep = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(keep);
                lastY = event.getY(keep);
                break;
            default:
                break;
        }
        // Consumes every touch so the gesture's later events keep arriving here.
        return true;
    }
}
