/*
 * Copies haarcascade_frontalface_alt.xml from the assets into the app-private cascade directory
 * unless it is already there, and returns the file's absolute path.
 */
package com.example.photoseg.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GetHaarcascadeFrontalfaceXmlUtils {
    /**
     * This tag is borrowed from GetHaarcascadeEyeXmlUtils, so log lines from this class carry that
     * name.
     */
    private static final String TAG = GetHaarcascadeEyeXmlUtils.class.getSimpleName();
    public static String getHaarcascadeFrontalfaceXmlPath(Context context){
        String cascadeFileName = "haarcascade_frontalface_alt.xml";
        InputStream is = null;
        FileOutputStream os = null;
        File cascadeDir = null;
        File cascadeFile = null;
        try {
            // load from assets
            cascadeDir = context.getDir("cascade", Context.MODE_PRIVATE);
            cascadeFile = new File(cascadeDir, cascadeFileName);
            if(cascadeFile.exists()) {
                return cascadeFile.getAbsolutePath();
            }
            is = context.getResources().getAssets().open(cascadeFileName);
            os = new FileOutputStream(cascadeFile);
            byte[] buffer = new byte[4096];
            int bytesRead;
            // Stream copy loop: read fills up to 4096 bytes and returns -1 at the end, and the
            // write uses bytesRead so a short final chunk is copied exactly.
            while ((bytesRead = is.read(buffer)) != -1) {
                os.write(buffer, 0, bytesRead);
            }

        } catch (IOException e) {
            // A failed copy is logged and its partial file deleted, yet the method goes on to
            // return the path of that missing file.
            Log.e(TAG, "face cascade not found");
            if (cascadeFile != null) {
                cascadeFile.delete();
            }
        } finally {
            if(is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return cascadeFile == null? null: cascadeFile.getAbsolutePath();
    }
}
