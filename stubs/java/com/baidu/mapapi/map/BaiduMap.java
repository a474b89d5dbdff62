// Stand-in for the Baidu map SDK (com.baidu.mapapi), not rebuilt here: the map a MapView shows. There are no map tiles here, so overlays and camera moves
// are taken and nothing is drawn.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;

    BaiduMap() {
    }

    public void setMapType(int type) {
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
    }

    public void addOverlay(MarkerOptions options) {
    }

    public void animateMapStatus(MapStatusUpdate update) {
    }

    public void clear() {
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        boolean onMapPoiClick(MapPoi poi);
    }
}
