// Stand-in for the Baidu location SDK (com.baidu.location), not rebuilt here: one location answer. The stand-in only ever gives "no fix": no province, and
// Double.MIN_VALUE for latitude and longitude and a location type that is none of the fix types, as the SDK reports a failed fix.
package com.baidu.location;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeOffLineLocation = 66;

    private int locType;
    private double latitude = Double.MIN_VALUE;
    private double longitude = Double.MIN_VALUE;
    private String province;

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvince() {
        return province;
    }
}
