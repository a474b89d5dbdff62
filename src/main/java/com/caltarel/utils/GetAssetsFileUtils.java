/*
 * Copies a named asset into the app-private "cascade" directory once and returns the copy's
 * absolute path. Later calls return the existing file without reading the asset again. On an
 * IOException the partial file is deleted and null is returned. The finally block closes each
 * stream in its own try, so a failure closing one still closes the other.
 */
package com.caltarel.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GetAssetsFileUtils {
    //将assets文件夹下的资源复制到手机内部硬盘上
    public static String copyAssetToFile(Context context, String fileName) {

        InputStream is = null;
        FileOutputStream fos = null;
        File cascadeFile = null;

        try {
            // load cascade file from application resources
            File cascadeDir = context.getDir("cascade", Context.MODE_PRIVATE);
            cascadeFile = new File(cascadeDir, fileName);

            // 文件已存在时直接返回路径
            if(cascadeFile.exists()){
                return cascadeFile.getAbsolutePath();
            }

            is = context.getResources().getAssets().open(fileName);
            fos = new FileOutputStream(cascadeFile);
            byte[] buffer = new byte[4096];
            int bytesRead;
            // read returns -1 at the end of the asset, and each chunk of up to 4096 bytes is
            // written as read.
            while ((bytesRead = is.read(buffer)) != -1) {
                fos.write(buffer, 0, bytesRead);
            }
        } catch (IOException e) {
            // On a read or write failure any incomplete file is removed and null is returned.
            Log.e("GetAssetsFileUtils", "face cascade not found");
            if (cascadeFile != null) {
                cascadeFile.delete();
            }
            return null;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Reached only after a complete copy. Every failure path has already returned null.
        return cascadeFile.getAbsolutePath();
    }
}
