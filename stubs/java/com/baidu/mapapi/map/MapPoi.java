// Stand-in for the Baidu map SDK (com.baidu.mapapi), not rebuilt here: a point of interest the user tapped.
package com.baidu.mapapi.map;

public class MapPoi {
}
