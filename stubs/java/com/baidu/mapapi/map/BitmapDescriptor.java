// Stand-in for the Baidu map SDK (com.baidu.mapapi), not rebuilt here: a marker image.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
