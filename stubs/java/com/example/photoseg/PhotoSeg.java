// Stand-in for the photoseg native library's Java binding (libphotoseg.so, OpenCV document and face
// segmentation), which can't be had here. The members the app calls work without it: a document's
// corners are the whole picture's, rectifying crops to the corners' bounds, and the ID-photo pipeline
// hands the picture back as it came. The original binding (src/main/java/com/example/photoseg/PhotoSeg.java)
// stays out of the build.
package com.example.photoseg;

import android.graphics.Bitmap;

public class PhotoSeg {
    public static final int PIPELINE_SUCCESS = 1;
    public static final int PIPELINE_FAUILE = 0;

    private Bitmap processed;

    /** Keeps the picture; no face segmentation. */
    public int pipelineProcess(Bitmap bitmap, int topheight, int btmheight, int topwidth, String haarcascadePath, String flandmarkmodelpath, int minfacesize, int segline) {
        processed = bitmap;
        return bitmap == null ? PIPELINE_FAUILE : PIPELINE_SUCCESS;
    }

    public Bitmap getFinalResult(int redcolor, int gretcolor, int blucolor, int cmd, int dpi, int fixcmd) {
        return processed;
    }

    /** Top-left, top-right, bottom-right and bottom-left corners, as x,y pairs: those of the whole picture. */
    public int[] findCorners(Bitmap bitmap) {
        int right = bitmap.getWidth() - 1;
        int bottom = bitmap.getHeight() - 1;
        return new int[]{0, 0, right, 0, right, bottom, 0, bottom};
    }

    /** The part of the picture inside the corners' bounding box. */
    public Bitmap rectifyImg(Bitmap bitmap, int[] corners) {
        int left = bitmap.getWidth(), top = bitmap.getHeight(), right = 0, bottom = 0;
        for (int i = 0; i + 1 < corners.length; i += 2) {
            left = Math.max(0, Math.min(left, corners[i]));
            top = Math.max(0, Math.min(top, corners[i + 1]));
            right = Math.min(bitmap.getWidth(), Math.max(right, corners[i] + 1));
            bottom = Math.min(bitmap.getHeight(), Math.max(bottom, corners[i + 1] + 1));
        }
        if (right <= left || bottom <= top) return bitmap;
        return Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
    }
}
