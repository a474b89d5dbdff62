/*
 * Hands a location to an installed map app. Package checks scan the installed packages,
 * convertCoordinate applies a fixed offset-and-correction formula to a coordinate pair, and two
 * methods open a point or marker in one app through its URI scheme. The open methods call
 * startActivity on an intent bound to one package, and Android throws ActivityNotFoundException
 * when nothing matches, so callers check installation first.
 */
package com.caltarel.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import android.support.annotation.NonNull;

import java.util.List;

public class MapUtil {

    public static boolean isAmapInstalled(@NonNull Context context) {
        return isPackageInstalled(context, "com.autonavi.minimap");
    }

    public static boolean isBaiduMapInstalled(@NonNull Context context) {
        return isPackageInstalled(context, "com.baidu.BaiduMap");
    }

    /**
     * Linear scan of every installed package's name; returns false when the list is null or holds
     * no exact match.
     */
    public static boolean isPackageInstalled(@NonNull Context context, String packageName) {
        boolean installed = false;
        List<PackageInfo> packages = context.getPackageManager()
                .getInstalledPackages(0);
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                if (packages.get(i).packageName.equals(packageName)) {
                    installed = true;
                    break;
                }
            }
        }
        return installed;
    }

    /**
     * 百度经纬度转火星经纬度
     *
     * @param latitude  纬度
     * @param longitude 经度
     * @return [经度, 纬度]
     */
    public static double[] convertCoordinate(double latitude, double longitude) {
        // Example: latitude 0.006 and longitude 0.0065 give x = y = 0, so z = 0 and the result is
        // [0.0, 0.0] whatever theta is.
        double[] result = new double[2];
        double myLattude, myLongitude;
        double xPi = 52.35987755982988;
        // The offsets are subtracted before converting to polar form; z and theta then get small
        // sine and cosine corrections before the point goes back to Cartesian form.
        double x = longitude - 0.0065;
        double y = latitude - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * xPi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * xPi);
        myLongitude = z * Math.cos(theta);
        myLattude = z * Math.sin(theta);
        // Output order is longitude then latitude, the reverse of the argument order.
        result[0] = myLongitude;//longitude
        result[1] = myLattude;//latitude
        return result;
    }


    /**
     * 跳转到高德地图并显示指定的POI
     *
     * @param context
     */
    public static void openAmapPoi(@NonNull Context context, double lat, double lng, String poiname) {
        StringBuilder stringBuilder = new StringBuilder();
        // Query values are appended as given, with lat and lon in Java's default double-to-string
        // form.
        stringBuilder.append("androidamap://viewMap")//协议启动地图
                .append("?sourceApplication=" + "andr.piaopiao.pdv")//应用名称
                .append("&poiname=" + poiname)//poi名称
                .append("&lat=" + lat)//lat维度
                .append("&lon=" + lng)//lng经度
                .append("&dev=0");
        Uri uri = Uri.parse(stringBuilder.toString());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Binding the intent to this package keeps other apps from handling the URI; if the
        // package is absent, startActivity throws.
        intent.setPackage("com.autonavi.minimap");
        context.startActivity(intent);
    }


    /**
     * 跳转百度地图并显示指定的marker
     *
     * @param context
     * @param lat     纬度
     * @param lng     经度
     */
    public static void openBaiduMarker(@NonNull Context context, double lat, double lng, String title, String content) {
        StringBuilder builder = new StringBuilder();
        builder.append("baidumap://map/marker")//协议启动地图
                .append("?location=" + lat + "," + lng)//location 纬度,经度
                .append("&title=" + title)//title 标题
                .append("&content=" + content)//content 内容
                .append("&traffic=on")
                .append("&src=andr.baidu.openAPIdemo");
        Uri uri = Uri.parse(builder.toString());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage("com.baidu.BaiduMap");
        context.startActivity(intent);
    }


}
