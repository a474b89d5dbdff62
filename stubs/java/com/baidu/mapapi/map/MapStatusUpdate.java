// Stand-in for the Baidu map SDK (com.baidu.mapapi), not rebuilt here: a change of the map's camera.
package com.baidu.mapapi.map;

public class MapStatusUpdate {
    MapStatusUpdate() {
    }
}
