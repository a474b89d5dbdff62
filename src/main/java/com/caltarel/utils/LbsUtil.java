package com.caltarel.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * Hands a place on to a map app on the device for navigation.
 */
public class LbsUtil {

    /**
     * Opens a map app of the device on the given point, labelled with its name; with none
     * installed the user is told so.
     */
    public static void openMapApp(Activity activity, double lat, double lng, String name) {
        Uri uri = Uri.parse("geo:" + lat + "," + lng + "?q=" + lat + "," + lng + "(" + Uri.encode(name) + ")");
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "未安装地图应用", Toast.LENGTH_SHORT).show();
        }
    }
}
