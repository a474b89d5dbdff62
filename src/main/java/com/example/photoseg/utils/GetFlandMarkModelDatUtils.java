/*
 * Makes flandmark_model.dat available as a file by copying it from the assets into the app-private
 * cascade directory on first use, then returns its absolute path; the directory is shared with the
 * other asset copiers, which use different file names.
 */
package com.example.photoseg.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GetFlandMarkModelDatUtils {
    /**
     * Messages logged here appear under the GetHaarcascadeEyeXmlUtils tag, not this class's own
     * name.
     */
    private static final String TAG = GetHaarcascadeEyeXmlUtils.class.getSimpleName();
    public static String getFlandMarkModelDatPath(Context context){
        String cascadeFileName = "flandmark_model.dat";
        InputStream is = null;
        FileOutputStream os = null;
        File cascadeDir = null;
        File cascadeFile = null;
        try {
            // load from assets
            cascadeDir = context.getDir("cascade", Context.MODE_PRIVATE);
            cascadeFile = new File(cascadeDir, cascadeFileName);
            // A file already present ends the call at once, with no copy and no check of its
            // contents.
            if(cascadeFile.exists()) {
                return cascadeFile.getAbsolutePath();
            }
            is = context.getResources().getAssets().open(cascadeFileName);
            os = new FileOutputStream(cascadeFile);
            byte[] buffer = new byte[4096];
            int bytesRead;
            // The loop ends when read returns -1; each pass writes only the bytes just read.
            while ((bytesRead = is.read(buffer)) != -1) {
                os.write(buffer, 0, bytesRead);
            }

        } catch (IOException e) {
            // The error is logged, any partial copy is removed, and the path is still returned below.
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
