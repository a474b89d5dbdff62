// Stand-in for the Baidu map SDK (com.baidu.mapapi), not rebuilt here: a point on the map.
package com.baidu.mapapi.model;

public class LatLng {
    public LatLng(double latitude, double longitude) {
    }
}
