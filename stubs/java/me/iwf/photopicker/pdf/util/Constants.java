// Stand-in for the PhotoPicker fork (me.iwf.photopicker.pdf.util.Constants, not served): the
// folder, under a storage root, that downloaded documents go to.
package me.iwf.photopicker.pdf.util;

public class Constants {
    public static final String PDF_DIR = "/pdf";
}
