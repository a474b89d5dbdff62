/*
 * Declares Java entry points to the native photoseg library; every method is native and takes or
 * returns Android bitmaps, int arrays or strings.
 */
package com.example.photoseg;

import android.graphics.Bitmap;

public class PhotoSeg {
    static {
        // Runs once when the class is initialized, before any native method here can be called.
        System.loadLibrary("photoseg");
    }

    public static final int PIPELINE_SUCCESS = 1;
    public static final int PIPELINE_FAUILE = 0;

    public native int pipelineProcess(Bitmap bitmap, int topheight, int btmheight, int topwidth, String haarcascadePath, String flandmarkmodelpath, int minfacesize, int segline);
    public native Bitmap getFinalResult(int redcolor, int gretcolor, int blucolor, int cmd, int dpi, int fixcmd);
    public native int[] qualityCheck(Bitmap bitmap, String h, String f, String e);
    public native Bitmap enhanceImg(Bitmap bitmap, float theta);
    public native int[] findCorners(Bitmap bitmap);
    public native Bitmap rectifyImg(Bitmap bitmap, int[] corners);
}
