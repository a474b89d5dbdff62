// Stand-in for the PhotoPicker fork (me.iwf.photopicker.pdf.util.PDFUtil, not served): names
// and paths for downloaded documents.
package me.iwf.photopicker.pdf.util;

import android.net.Uri;

import java.io.File;
import java.util.Locale;

public class PDFUtil {

    /** The last path segment of the url, query and fragment left out. */
    public static String getFileName(String url) {
        if (url == null) return "";
        String path = Uri.parse(url).getPath();
        if (path == null) path = url;
        int slash = path.lastIndexOf('/');
        return slash >= 0 ? path.substring(slash + 1) : path;
    }

    /** The url with its file name percent-encoded, so names with spaces or CJK download. */
    public static String getDownloadUrl(String url) {
        if (url == null) return "";
        Uri uri = Uri.parse(url);
        String name = getFileName(url);
        if (name.isEmpty()) return url;
        Uri.Builder builder = uri.buildUpon().path(null);
        for (int i = 0; i < uri.getPathSegments().size() - 1; i++) builder.appendPath(uri.getPathSegments().get(i));
        return builder.appendPath(name).build().toString();
    }

    /** The file's path under the documents folder; the url's file name when fileName is empty. */
    public static String getFilePath(String url, String fileName) {
        String name = fileName == null || fileName.isEmpty() ? getFileName(url) : fileName;
        return Constants.PDF_DIR + File.separator + name;
    }

    /** The file name's suffix with its dot, or "" when it has none. */
    public static String getFileSuffix(String url) {
        String name = getFileName(url);
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot) : "";
    }

    /** Bytes as B, KB or MB with one decimal. */
    public static String formatSize(long size) {
        if (size < 1024) return size + "B";
        if (size < 1024 * 1024) return String.format(Locale.US, "%.1fKB", size / 1024f);
        return String.format(Locale.US, "%.1fMB", size / 1024f / 1024f);
    }
}
