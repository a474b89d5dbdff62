/*
 * Lets an Activity pick a PDF through the system document picker and turns the returned Uri into a
 * File. A file-scheme Uri maps straight to its path. A content-scheme Uri is copied into the app's
 * cache directory under a fixed name whose extension comes from the MIME type. resolveFileFromUri
 * expects the result Intent delivered for the picker request. Each content pick overwrites the
 * same cache file.
 */
package me.iwf.photopicker.pdf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.MimeTypeMap;

import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PDFSearch_API11 {

    /**
     * Uses request code 10000, so the caller's onActivityResult must check for that value.
     */
    public static void openPdfPicker(@NonNull Activity context) {
        openPdfPickerForResult(context, 10000);
    }

    public static void openPdfPickerForResult(@NonNull Activity context, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/pdf");
        context.startActivityForResult(intent, requestCode);
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static File resolveFileFromUri(@NonNull Context context, @NonNull Intent data) {
        String mime = null;
        File selectedFile = null;
        if (data.getData() == null) return selectedFile;

        Uri returnUri = data.getData();
        if (returnUri.getScheme().equals("file")) {
            selectedFile = new File(returnUri.getPath());
        } else if (returnUri.getScheme().equals("content")) {
            ContentResolver returnCursor = context.getContentResolver();
            MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();

            // For example, a type of application/pdf yields the extension pdf and the file name
            // local_pdf_cache.pdf; an unknown type yields null, and string concatenation then
            // produces local_pdf_cache.null.
            mime = mimeTypeMap.getExtensionFromMimeType(returnCursor.getType(returnUri));

            // The fixed name means every pick overwrites the previous copy, so a File returned
            // earlier will show the newer contents.
            String filename = "local_pdf_cache." + mime;
            InputStream in = null;
            FileOutputStream out = null;
            try {
                in = returnCursor.openInputStream(returnUri);
                File cacheFile = new File(context.getCacheDir().getAbsolutePath(), filename);
                out = new FileOutputStream(cacheFile);
                // Copies in 1024-byte chunks until read returns -1 at end of stream.
                byte[] by = new byte[1024];
                int len;
                while ((len = in.read(by)) != -1) {
                    out.write(by, 0, len);
                }
                // only a fully copied file is returned; on failure the result stays null
                selectedFile = cacheFile;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Each stream is closed in its own try block, so a failure closing the output does
                // not stop the input from being closed.
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return selectedFile;
    }


}
