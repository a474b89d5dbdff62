// Stand-in for the Baidu map SDK (com.baidu.mapapi), not rebuilt here: makes changes of the map's camera.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdateFactory {
    public static MapStatusUpdate newLatLng(LatLng latLng) {
        return new MapStatusUpdate();
    }
}
