/*
 * Extracts the first entry of a zip archive to a given path and reports success as a boolean,
 * closing the streams and the archive in finally.
 */
package com.caltarel.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtils {

    private final static String TAG = "ZipUtils";

    /**
     * 复制Zip包中的第一个文件
     * @param zipPath Zip包路径
     * @param newFilePath 目标文件路径
     * @return 是否成功
     */
    public static boolean copyFirstEntry(String zipPath, String newFilePath) {
        InputStream is = null;
        ZipFile zf = null;
        OutputStream os = null;
        try {
            File zipFile = new File(zipPath);
            File newFile = new File(newFilePath);
            // The target file is created before the archive is opened, so it exists even when the
            // method then returns false.
            if (!newFile.exists()) {
                newFile.createNewFile();
            }
            zf = new ZipFile(zipFile);
            Enumeration entries = zf.entries();
            // Only the first entry in the archive's enumeration order is copied; an archive with
            // no entries returns false.
            if (entries.hasMoreElements()) {
                ZipEntry ze = (ZipEntry) entries.nextElement();
                is = zf.getInputStream(ze);
                os = new FileOutputStream(newFile);//输出流
                int len;
                // Copies one byte per read() call until it returns -1 at the end of the entry.
                while ((len = is.read()) != -1) {
                    os.write(len);
                }
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // The streams are passed to IoUtils.closeQuietly. The ZipFile is closed here, and an
            // error while closing it is only printed.
            IoUtils.closeQuietly(is);
            IoUtils.closeQuietly(os);
            if (zf != null) {
                try {
                    zf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
