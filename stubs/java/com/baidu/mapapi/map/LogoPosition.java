// Stand-in for the Baidu map SDK (com.baidu.mapapi), not rebuilt here: where the map draws its logo.
package com.baidu.mapapi.map;

public enum LogoPosition {
    logoPostionleftBottom, logoPostionRightTop
}
