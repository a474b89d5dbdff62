// Stand-in for the Baidu location SDK (com.baidu.location), not rebuilt here: one location answer. The stand-in only ever gives "no fix": no province, and
// Double.MIN_VALUE for latitude and longitude, as the SDK reports a failed fix.
package com.baidu.location;

public class BDLocation {
    private double latitude = Double.MIN_VALUE;
    private double longitude = Double.MIN_VALUE;
    private String province;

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
