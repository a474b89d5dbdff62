/*
 * Copies the face_frontal.xml asset into the app-private cascade directory the first time it is
 * needed and returns the copy's absolute path, so callers get a real file instead of an asset
 * stream; later calls find the file and skip copying.
 */
package com.example.photoseg.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GetFaceXmlUtils {
    private static final String TAG = "GetFaceXmlUtils";

    public static String getFaceXmlPath(Context context){
        String cascadeFileName = "face_frontal.xml";
        InputStream is = null;
        FileOutputStream os = null;
        File cascadeDir = null;
        File cascadeFile = null;
        try {
            // load from assets
            cascadeDir = context.getDir("cascade", Context.MODE_PRIVATE);
            cascadeFile = new File(cascadeDir, cascadeFileName);
            // Only existence is tested, so an existing file is returned as is without reading the
            // asset again.
            if(cascadeFile.exists()) {
                return cascadeFile.getAbsolutePath();
            }
            is = context.getResources().getAssets().open("face_frontal.xml");
            os = new FileOutputStream(cascadeFile);
            // Copies in 4096-byte chunks; read returns -1 at end of stream, and each pass writes
            // only the bytesRead bytes it filled.
            byte[] buffer = new byte[4096];
            int bytesRead;
            while ((bytesRead = is.read(buffer)) != -1) {
                os.write(buffer, 0, bytesRead);
            }

        } catch (IOException e) {
            // The error is logged and the incomplete copy is removed; the path is still returned.
            Log.e(TAG, "face cascade not found");
            if (cascadeFile != null) {
                cascadeFile.delete();
            }
        } finally {
            // Each stream is closed in its own try, so a failure closing one still lets the other
            // close.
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
