// Stand-in for the PhotoPicker fork (me.iwf.photopicker.utils.PhotoPickerIntent, not served;
// the gallery is a device feature): the intent for the picker activity, which answers with the
// chosen paths in the "SELECTED_PHOTOS" extra. No picker activity ships here; a test answers for
// it. setTitle (fork-only) sets the picker's title.
package me.iwf.photopicker.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class PhotoPickerIntent extends Intent {
    public static final String PICKER_ACTIVITY = "me.iwf.photopicker.PhotoPickerActivity";
    public static final String EXTRA_MAX_COUNT = "MAX_COUNT";
    public static final String EXTRA_SHOW_CAMERA = "SHOW_CAMERA";
    public static final String EXTRA_SHOW_GIF = "SHOW_GIF";
    public static final String EXTRA_TITLE = "TITLE";

    public PhotoPickerIntent(Context packageContext) {
        setComponent(new ComponentName(packageContext.getPackageName(), PICKER_ACTIVITY));
    }

    public void setPhotoCount(int photoCount) {
        putExtra(EXTRA_MAX_COUNT, photoCount);
    }

    public void setShowCamera(boolean showCamera) {
        putExtra(EXTRA_SHOW_CAMERA, showCamera);
    }

    public void setTitle(String title) {
        putExtra(EXTRA_TITLE, title);
    }

    public void setShowGif(boolean showGif) {
        putExtra(EXTRA_SHOW_GIF, showGif);
    }
}
