/*
 * Resolves cache directories, reads and copies files, and turns a Uri into a file path.
 * getCacheDirectory picks a base: the external app data path when storage is mounted, otherwise
 * the internal cache. It appends the child folder, creates it through ensureDirectoryExists, and
 * falls back to a fixed folder under the external storage root if that fails. APP_DATA_SUBDIR
 * reads BaseApplication.getAppContext() when the class initialises, so that context is needed as
 * soon as the class is first used.
 */
package com.caltarel.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;

import com.caltarel.base.BaseApplication;
import com.caltarel.base.config.Constants;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

    protected static final String TAG = "FileUtils";

    /**
     * 判断外部存储是否已加载
     */
    public static boolean isExternalStorageMounted() {
        try {
            // Any exception from the state query is reported as not mounted.
            return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        } catch (Exception e) {
            return false;
        }
    }

    @Nullable
    public static String readFileToString(String filePath) {
        BufferedReader br = null;
        try {
            File file = new File(filePath);
            String str = null;
            br = new BufferedReader(new FileReader(file));
            StringBuffer res = new StringBuffer();
            str = br.readLine();
            while (str != null) {
                res.append(str);
                str = br.readLine();
            }

            return res.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    public static String getDefaultCacheDirectory() {
        return getCacheDirectory("cache");
    }

    // 获取缓存目录，无法创建时退回到外部存储下的应用目录
    public static String getCacheDirectory(String child) {
        StringBuilder appCacheDir = new StringBuilder();

        if(isExternalStorageMounted()) {
            appCacheDir.append(getExternalAppDataDirectory());
        } else {
            appCacheDir.append(getInternalCacheDirectory());
        }
        // Both bases end with a separator, so the child becomes a subfolder and the returned path
        // ends with a separator.
        appCacheDir = appCacheDir.append(child).append(File.separator);

        if (!ensureDirectoryExists(appCacheDir.toString())) {
            // The fallback path, built from Constants.appDirName, has no trailing separator. It is
            // returned without checking or creating the folder.
            return new File(Environment.getExternalStorageDirectory(), Constants.appDirName + "/cache").getAbsolutePath();
        }

        return appCacheDir.toString();
    }

    public static String getExternalAppDataDirectory(){
        // Gives "<external root>/Android/data/<package>/" with a trailing separator.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + APP_DATA_SUBDIR + File.separator;
    }

    public static String getInternalCacheDirectory() {
        // getCacheDir returns the app-private internal cache folder. A "/" is appended to match
        // the external base.
        File cacheDirPath = BaseApplication.getAppContext().getCacheDir();
        if(cacheDirPath == null) {
            return null;
        }
        return cacheDirPath.getAbsolutePath() + "/";
    }

    public final static String APP_DATA_SUBDIR = "Android/data/" + BaseApplication.getAppContext().getPackageName();

    /**
     * mkdirs also creates missing parents. A plain file already at the path makes it fail, so this
     * returns false.
     */
    public static boolean ensureDirectoryExists(String cacheDirPath) {
        File cacheDir = new File(cacheDirPath);
        if (cacheDir.exists() && cacheDir.isDirectory()) {
            return true;
        }
        return cacheDir.mkdirs();
    }

    /**
     * A missing source or a directory source gives false before dest is touched. dest is created
     * or truncated, then filled in 1 KB chunks. A failure partway leaves a partial dest and
     * returns false.
     */
    public static boolean copyFile(File src, File dest, boolean deleteSrcIfSuccess) {
        if (!src.exists() || !src.isFile()) {
            return false;
        }
        boolean copySuc = false;
        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dest);
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
                out.flush();
            }
            // The source is deleted only after the whole copy, and the result of delete is
            // ignored. So true can be returned while the source still exists.
            copySuc = true;

            //  复制结束后，删除原有文件
            if (deleteSrcIfSuccess) {
                src.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed through IoUtils.closeQuietly, output first, whether or not
            // the copy succeeded.
            IoUtils.closeQuietly(out);
            IoUtils.closeQuietly(in);
        }
        return copySuc;
    }

    /**
     *  获取Uri对应的绝对路径
     */
    public static String getFilePathFromUri(Context context, Uri uri) {
        // With no scheme or the "file" scheme, the Uri path is used directly. With "content", the
        // MediaStore DATA column of the first row is read. Any other scheme, an empty result or a
        // missing column gives null.
        if (uri == null) {
            return null;
        }

        String filePath = null;
        String scheme = uri.getScheme();
        if (scheme == null) {
            filePath = uri.getPath();
        } else if ("file".equalsIgnoreCase(scheme)) {
            filePath = uri.getPath();
        } else if ("content".equalsIgnoreCase(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        filePath = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }

        return filePath;
    }

}
