/*
 * Ensures haarcascade_eye.xml exists as a plain file in the app-private cascade directory, copying
 * it from the assets only when it is absent, and returns its absolute path.
 */
package com.example.photoseg.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GetHaarcascadeEyeXmlUtils {
    private static final String TAG = "GetHaarcascadeEyeXmlUtils";
    public static String getHaarcascadeEyeXmlPath(Context context){
        String cascadeFileName = "haarcascade_eye.xml";
        InputStream is = null;
        FileOutputStream os = null;
        File cascadeDir = null;
        File cascadeFile = null;
        try {
            // load from assets
            cascadeDir = context.getDir("cascade", Context.MODE_PRIVATE);
            cascadeFile = new File(cascadeDir, cascadeFileName);
            // Once copied, the file is reused on every later call, including later app runs,
            // because the private directory persists.
            if(cascadeFile.exists()) {
                return cascadeFile.getAbsolutePath();
            }
            is = context.getResources().getAssets().open(cascadeFileName);
            os = new FileOutputStream(cascadeFile);
            // The 4096-byte buffer bounds memory use whatever the asset size; the final, shorter
            // chunk is written using bytesRead.
            byte[] buffer = new byte[4096];
            int bytesRead;
            while ((bytesRead = is.read(buffer)) != -1) {
                os.write(buffer, 0, bytesRead);
            }

        } catch (IOException e) {
            // The failure is logged, any partial copy is removed, and the method still returns the path.
            Log.e(TAG, "face cascade not found");
            if (cascadeFile != null) {
                cascadeFile.delete();
            }
        } finally {
            // The finally block runs on success, on failure and on the early return above, closing
            // whichever streams were opened; on the early return neither was opened, so both are
            // still null.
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
